/*
 * Posts an order id and a new status to update_status.php; the listener receives the reply body.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class UpdateStatusRequest extends PostRequest {
    public UpdateStatusRequest(String order_id, String status, Response.Listener<String> listener) {
        super("update_status.php", listener, "order_id", order_id, "status", status);
    }
}
