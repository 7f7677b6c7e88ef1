/*
 * Posts a whole sign-up to signup.php, handing the reply body to the listener: contact details,
 * password, place as lat and lan, address, id and shop images, category and account type.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class SignUPRequest extends PostRequest {
    public SignUPRequest(String name, String email, String phone, String password, String lat, String lan,
                         String address, String id_name, String id_img, String shop_img, String cat_id,
                         String cat_name, String type, Response.Listener<String> listener) {
        // Each name precedes its value because PostRequest pairs the arguments two by two; there
        // are thirteen pairs.
        super("signup.php", listener, "name", name, "email", email, "phone", phone, "password", password,
                "lat", lat, "lan", lan, "address", address, "id_name", id_name, "id_img", id_img,
                "shop_img", shop_img, "cat_id", cat_id, "cat_name", cat_name, "type", type);
    }
}
