/*
 * Posts the customer id, shop id, total and notes to make_order.php; MakeOrder sends it and reads
 * a JSON flag from the reply.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class MakeOrderRequest extends PostRequest {
    public MakeOrderRequest(String user_id, String company_id, String total, String notes, Response.Listener<String> listener) {
        super("make_order.php", listener, "user_id", user_id, "company_id", company_id, "total", total, "notes", notes);
    }
}
