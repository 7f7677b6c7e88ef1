/*
 * Posts an order id to order_offers.php and hands the server's reply body to the listener.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class OrderOffersRequest extends PostRequest {
    public OrderOffersRequest(String order_id, Response.Listener<String> listener) {
        super("order_offers.php", listener, "order_id", order_id);
    }
}
