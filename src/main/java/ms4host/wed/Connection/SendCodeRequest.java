/*
 * Posts a phone number and a message text to send_code.php; the listener receives the server's
 * reply body.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class SendCodeRequest extends PostRequest {
    public SendCodeRequest(String phone, String message, Response.Listener<String> listener) {
        super("send_code.php", listener, "phone", phone, "message", message);
    }
}
