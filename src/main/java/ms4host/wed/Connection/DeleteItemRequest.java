/*
 * Posts one id to delete_item.php and passes the server's reply body to the listener.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class DeleteItemRequest extends PostRequest {
    public DeleteItemRequest(String id, Response.Listener<String> listener) {
        super("delete_item.php", listener, "id", id);
    }
}
