/*
 * Posts a user id to my_cart.php; the listener receives the server's reply body as text.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class MyCartRequest extends PostRequest {
    public MyCartRequest(String user_id, Response.Listener<String> listener) {
        super("my_cart.php", listener, "user_id", user_id);
    }
}
