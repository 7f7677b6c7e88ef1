/*
 * Checks the cart against the test server as customer "1", whose two rows total 270.0, and as
 * customer "3", whose cart is empty. It covers the list, the total and Home's badge, deleting a
 * row, a refresh while the delete's own reload is pending, and submitting the cart as an order.
 * The stored order, its items and the emptied cart are then read back.
 */
package ms4host.wed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import ms4host.wed.Screens.Home;
import ms4host.wed.Screens.MakeOrder;
import ms4host.wed.Screens.MyCart;
import ms4host.wed.Screens.MyOrders;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends ScreenTest {

    @Test
    public void cartListsItsRowsWithTotalAndBadge() {
        MyCart screen = tap(home("1"), R.id.Cart);
        await(() -> text(screen, R.id.Total).equals("الإجمالي: 270.0 ريال"));
        assertEquals(2, rows(screen));
        assertEquals("باقة ورد أحمر", ((TextView) row(screen, 0).findViewById(R.id.Name)).getText().toString());
        // The badge lives in Home's static views, so the Home opened by home("1") shows MyCart's
        // count.
        assertEquals("2", Home.num.getText().toString());
        assertEquals(View.VISIBLE, Home.LinNum.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Submit).getVisibility());
    }

    @Test
    public void emptyCartShowsNoOrdersAndHidesSubmitTotalAndBadge() {
        MyCart screen = tap(home("3"), R.id.Cart);
        await(() -> screen.findViewById(R.id.NoOrders).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.Submit).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.Total).getVisibility());
        assertEquals(View.GONE, Home.LinNum.getVisibility());
    }

    /** Opens the customer's cart and deletes its first row, as far as the toast that tells of it. */
    MyCart deleteFirstRow() {
        MyCart screen = tap(home("1"), R.id.Cart);
        await(() -> rows(screen) == 2);
        row(screen, 0).findViewById(R.id.delete).performClick();
        // Returns once the toast appears and before the list has reloaded, so callers can act
        // while that reload is still due.
        await(() -> "تم مسح المنتج من السلة".equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    @Test
    public void deletedItemLeavesTheCart() {
        MyCart screen = deleteFirstRow();
        // 270.0 less the deleted row leaves 120.0, so that row cost 150.0.
        await(() -> text(screen, R.id.Total).equals("الإجمالي: 120.0 ريال"));
        assertEquals(1, rows(screen));
        assertNull(server.find("cart", "1"));
        assertEquals("1", Home.num.getText().toString());
    }

    @Test
    public void refreshWhileADeletesReloadIsDueListsEachRowOnce() {
        MyCart screen = deleteFirstRow();
        screen.onRefresh();
        // Runs the posts due within the next second so both the refresh and the delete's reload
        // can land; if both appended their rows, the count would pass 1.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(() -> rows(screen) == 1);
        settle();
        assertEquals(1, rows(screen));
        assertEquals("الإجمالي: 120.0 ريال", text(screen, R.id.Total));
    }

    @Test
    public void submitTurnsTheCartIntoAnOrder() {
        MyCart screen = tap(home("1"), R.id.Cart);
        await(() -> text(screen, R.id.Total).equals("الإجمالي: 270.0 ريال"));
        MakeOrder order = tap(screen, R.id.Submit);
        assertEquals("الإجمالي: 270.0 ريال", text(order, R.id.Total));
        type(order, R.id.Notes, "التوصيل مساءً");
        click(order, R.id.Send);
        // The screen finishes only on a flag of 1 in the reply, so this waits until the order has
        // been placed.
        await(order::isFinishing);
        MyOrders orders = next(order);

        Map<String, String> placed = server.find("orders", "1");
        assertEquals("1", placed.get("user_id"));
        assertEquals("أحمد علي", placed.get("user_name"));
        assertEquals("2", placed.get("company_id"));
        assertEquals("270.0", placed.get("total"));
        assertEquals("التوصيل مساءً", placed.get("notes"));
        // New orders start at status 0, which is the status the driver's waiting list shows.
        assertEquals("0", placed.get("status"));
        assertEquals(2, server.where("items", r -> "1".equals(r.get("order_id"))).size());
        assertTrue(server.where("cart", r -> true).isEmpty());
        await(() -> rows(orders) == 1);
    }
}
