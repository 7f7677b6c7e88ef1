/*
 * Posts an order id, a driver id and a delivery price to update_driver.php; DeliveryTest posts
 * these fields directly to give an order to a driver.
 */
package ms4host.wed.Connection;

import com.android.volley.Response;

public class UpdateDriverRequest extends PostRequest {
    public UpdateDriverRequest(String order_id, String driver_id, String price, Response.Listener<String> listener) {
        super("update_driver.php", listener, "order_id", order_id, "driver_id", driver_id, "price", price);
    }
}
