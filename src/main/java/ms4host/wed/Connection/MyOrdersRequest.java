/*
 * Posts a user id to my_orders.php; the listener receives the server's reply body.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class MyOrdersRequest extends PostRequest {
    public MyOrdersRequest(String user_id, Response.Listener<String> listener) {
        super("my_orders.php", listener, "user_id", user_id);
    }
}
