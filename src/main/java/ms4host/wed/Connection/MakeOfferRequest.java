/*
 * Posts an order id, the customer's and the driver's ids and the offered price to make_offer.php;
 * the listener receives the reply body.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class MakeOfferRequest extends PostRequest {
    public MakeOfferRequest(String order_id, String user_id, String driver_id, String price, Response.Listener<String> listener) {
        super("make_offer.php", listener, "order_id", order_id, "user_id", user_id, "driver_id", driver_id, "price", price);
    }
}
