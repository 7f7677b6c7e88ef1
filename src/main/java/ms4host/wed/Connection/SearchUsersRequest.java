/*
 * Posts an account type and a category id to search_users.php; the listener receives the reply
 * body.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class SearchUsersRequest extends PostRequest {
    public SearchUsersRequest(String type, String category_id, Response.Listener<String> listener) {
        super("search_users.php", listener, "type", type, "category_id", category_id);
    }
}
