/*
 * Posts a name, phone, title, message and type to send_message.php, a different script from
 * send_messages.php; the listener receives the reply body.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class SendMessageRequest extends PostRequest {
    public SendMessageRequest(String name, String phone, String title, String message, String type, Response.Listener<String> listener) {
        super("send_message.php", listener, "name", name, "phone", phone, "title", title, "message", message, "type", type);
    }
}
