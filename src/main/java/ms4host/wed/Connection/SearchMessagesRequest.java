/*
 * Posts a sender id and a receiver id to search_messages.php and hands the reply body to the
 * listener as text.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class SearchMessagesRequest extends PostRequest {
    public SearchMessagesRequest(String sender_id, String receiver_id, Response.Listener<String> listener) {
        super("search_messages.php", listener, "sender_id", sender_id, "receiver_id", receiver_id);
    }
}
