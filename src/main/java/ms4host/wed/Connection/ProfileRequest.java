/*
 * Posts an account id to profile.php; the listener receives the reply body.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class ProfileRequest extends PostRequest {
    public ProfileRequest(String id, Response.Listener<String> listener) {
        super("profile.php", listener, "id", id);
    }
}
