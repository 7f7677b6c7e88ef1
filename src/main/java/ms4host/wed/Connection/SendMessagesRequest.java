/*
 * Posts one chat message, with its sender, receiver, text and image, to send_messages.php;
 * ChatTest posts these same fields directly, with img "0".
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class SendMessagesRequest extends PostRequest {
    public SendMessagesRequest(String sender_id, String receiver_id, String message, String img, Response.Listener<String> listener) {
        super("send_messages.php", listener, "sender_id", sender_id, "receiver_id", receiver_id, "message", message, "img", img);
    }
}
