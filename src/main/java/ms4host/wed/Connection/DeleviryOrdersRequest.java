/*
 * Posts a driver id and an order status to delivery_orders.php; the listener receives the server's
 * reply body as text.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class DeleviryOrdersRequest extends PostRequest {
    public DeleviryOrdersRequest(String driver_id, String status, Response.Listener<String> listener) {
        super("delivery_orders.php", listener, "driver_id", driver_id, "status", status);
    }
}
