/*
 * Checks the driver side as account "3" against one placed order. It covers the waiting, current
 * and past lists as the order is assigned and finished, navigation to the customer and to the
 * shop, a single delivery offer per order, and the chat link and finish button of an assigned
 * order.
 */
package ms4host.wed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.Map;

import ms4host.wed.Screens.AllOrders;
import ms4host.wed.Screens.Home;
import ms4host.wed.Screens.OrderDetailsDriver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DeliveryTest extends ScreenTest {

    static boolean noOrders(AllOrders screen) {
        return screen.findViewById(R.id.NoOrders).getVisibility() == View.VISIBLE;
    }

    /**
     * Posts straight to update_driver.php, giving order 1 to driver 3 at a delivery price of 20.
     */
    void assignToDriver() throws IOException {
        server.answer("update_driver.php", Map.of("order_id", "1", "driver_id", "3", "price", "20"));
    }

    @Test
    public void driverListsWaitingCurrentAndPastOrders() throws IOException {
        placeOrder();
        Home home = home("3");
        AllOrders waiting = tap(home, R.id.Waiting);
        assertEquals("الطلبات المنتظرة", text(waiting, R.id.title));
        await(() -> rows(waiting) == 1);
        View order = row(waiting, 0);
        assertEquals("أحمد علي", ((TextView) order.findViewById(R.id.Name)).getText().toString());
        assertEquals("0500000001", ((TextView) order.findViewById(R.id.Phone)).getText().toString());
        assertEquals("270.0 ريال", ((TextView) order.findViewById(R.id.Total)).getText().toString());

        AllOrders current = tap(home, R.id.Current);
        // Before the assignment the current list is empty; the refresh after it shows the order.
        await(() -> noOrders(current));
        assignToDriver();
        current.onRefresh();
        await(() -> rows(current) == 1);
        // Opening Waiting anew reloads it, and the assigned order has left that list.
        AllOrders waitingNow = tap(home, R.id.Waiting);
        await(() -> noOrders(waitingNow));

        // Status 2 moves order 1 to the past list.
        setStatus("1", "2");
        AllOrders past = tap(home, R.id.Past);
        assertEquals("الطلبات السابقة", text(past, R.id.title));
        await(() -> rows(past) == 1);
    }

    @Test
    public void placesStartNavigationToTheCustomerAndTheShop() throws IOException {
        placeOrder();
        AllOrders waiting = tap(home("3"), R.id.Waiting);
        await(() -> rows(waiting) == 1);
        View order = row(waiting, 0);
        order.findViewById(R.id.AgentPlace).performClick();
        Intent customer = shadowOf(waiting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, customer.getAction());
        // The customer's stored place goes into the navigation URI as lat, then lan.
        assertEquals("google.navigation:q=24.7136,46.6753", customer.getDataString());
        assertEquals("com.google.android.apps.maps", customer.getPackage());
        order.findViewById(R.id.TagerPlace).performClick();
        // This intent is not started at once as the customer's was, so the test waits for it.
        await(() -> shadowOf(waiting).peekNextStartedActivity() != null);
        assertEquals("google.navigation:q=24.6900,46.7000", shadowOf(waiting).getNextStartedActivity().getDataString());
    }

    @Test
    public void driverOffersADeliveryPriceOnlyOnce() throws IOException {
        placeOrder();
        AllOrders waiting = tap(home("3"), R.id.Waiting);
        await(() -> rows(waiting) == 1);
        row(waiting, 0).performClick();
        OrderDetailsDriver details = next(waiting);
        await(() -> text(details, R.id.Total).equals("الإجمالي: 270.0 ريال"));
        assertEquals(2, rows(details));
        // Each pair holds a price and the alert expected for it: the first offer is accepted, and
        // the second is refused because this driver already offered on the order.
        String[][] offers = {{"25", "تم تقديم عرض السعر بنجاح"}, {"20", "تم تقديم عرض سعر علي هذا الطلب من قبل"}};
        for (String[] price : offers) {
            click(details, R.id.Offer);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(offer).getView()).setText(price[0]);
            press(offer, AlertDialog.BUTTON_POSITIVE);
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
            assertEquals(price[1], alert());
        }
        Map<String, String> offer = server.find("offers", "1");
        assertEquals("1", offer.get("user_id"));
        assertEquals("3", offer.get("driver_id"));
        // The stored offer keeps the first price, 25, and the refused 20 left no second row.
        assertEquals("25", offer.get("price"));
        assertNull(server.find("offers", "2"));
    }

    @Test
    public void driverChatsWithTheCustomerAndFinishes() throws IOException {
        placeOrder();
        assignToDriver();
        setStatus("1", "1");
        AllOrders current = tap(home("3"), R.id.Current);
        await(() -> rows(current) == 1);
        row(current, 0).performClick();
        OrderDetailsDriver details = next(current);
        // The total of 290.0 is the order's 270.0 plus the delivery price of 20 set by
        // assignToDriver.
        await(() -> text(details, R.id.Total).equals("الإجمالي: 290.0 ريال"));
        assertEquals("سعر التوصيل : 20 ريال", text(details, R.id.DeliveryPrice));
        click(details, R.id.Chat);
        // The chat goes to receiver "1", the customer who placed the order.
        assertEquals("1", shadowOf(details).getNextStartedActivity().getStringExtra("receiver_id"));
        click(details, R.id.Finish);
        await(() -> details.findViewById(R.id.Rate).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.Finish).getVisibility());
        // Finishing sets status 2 and swaps the Finish button for Rate.
        assertEquals("2", server.find("orders", "1").get("status"));
    }
}
