/*
 * Posts a new product's name, price, image, details, category and owner to add_product.php and
 * hands the server's reply body to the listener.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class AddProductRequest extends PostRequest {
    public AddProductRequest(String name, String price, String img, String details, String cat_id, String cat_name,
                             String user_id, String user_name, String cat_type, Response.Listener<String> listener) {
        // Names and values alternate because PostRequest pairs its trailing arguments two by two;
        // there are nine pairs here.
        super("add_product.php", listener, "name", name, "price", price, "img", img, "details", details,
                "cat_id", cat_id, "cat_name", cat_name, "user_id", user_id, "user_name", user_name,
                "cat_type", cat_type);
    }
}
