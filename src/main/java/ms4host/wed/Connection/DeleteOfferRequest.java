/*
 * Posts one id to delete_offer.php and passes the server's reply body to the listener.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class DeleteOfferRequest extends PostRequest {
    public DeleteOfferRequest(String id, Response.Listener<String> listener) {
        super("delete_offer.php", listener, "id", id);
    }
}
