/*
 * Posts one receiver id to search_new_messages.php and hands the server's reply body to the
 * listener.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class SearchNewMessagesRequest extends PostRequest {
    public SearchNewMessagesRequest(String receiver_id, Response.Listener<String> listener) {
        super("search_new_messages.php", listener, "receiver_id", receiver_id);
    }
}
