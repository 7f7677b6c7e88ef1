/*
 * Posts an order id with a cancel reason to add_cancel.php; the listener receives the reply body
 * as text.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class AddCancelRequest extends PostRequest {
    public AddCancelRequest(String order_id, String reason, Response.Listener<String> listener) {
        super("add_cancel.php", listener, "order_id", order_id, "reason", reason);
    }
}
