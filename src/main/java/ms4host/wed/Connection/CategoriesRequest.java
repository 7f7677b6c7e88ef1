/*
 * Posts an id and a type to categories.php; the listener receives the reply body as a string.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class CategoriesRequest extends PostRequest {
    public CategoriesRequest(String id, String type, Response.Listener<String> listener) {
        super("categories.php", listener, "id", id, "type", type);
    }
}
