/*
 * Posts an order id to order_details.php and hands the server's reply body to the listener.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class OrderDetailsRequest extends PostRequest {
    public OrderDetailsRequest(String order_id, Response.Listener<String> listener) {
        super("order_details.php", listener, "order_id", order_id);
    }
}
