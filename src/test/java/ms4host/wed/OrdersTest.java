/*
 * Drives the order screens end to end under Robolectric. Each test places an order from customer 1
 * at shop 2 through the test server's make_order.php, and some also move its status or add driver
 * offers the same way. Each then opens MyOrders or OrderDetails from Home as one account and
 * checks which rows, texts and buttons appear, and what the server's orders and offers rows hold
 * afterwards. Network answers arrive through the main looper, so each check that follows a request
 * waits with await.
 */
package ms4host.wed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.Map;

import ms4host.wed.Screens.ChatDetails;
import ms4host.wed.Screens.MyOrders;
import ms4host.wed.Screens.OrderDetails;
import ms4host.wed.Screens.OrdersOffers;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class OrdersTest extends ScreenTest {

    /**
     * Used to check which of the details screen's buttons the account and the order's status leave
     * shown.
     */
    static int visibility(OrderDetails screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void customerFollowsAnOrderToItsDetails() throws IOException {
        placeOrder();
        MyOrders orders = myOrders("1");
        // The list fills only once the Volley answer comes, so rows is polled rather than read at
        // once.
        await(() -> rows(orders) == 1);
        assertEquals("رقم الطلب: 1", ((TextView) row(orders, 0).findViewById(R.id.OrderNum)).getText().toString());
        row(orders, 0).performClick();
        // peek leaves the intent in place, so next(orders) below still finds and opens it.
        Intent opened = shadowOf(orders).peekNextStartedActivity();
        assertEquals(1, opened.getIntExtra("id", 0));
        assertEquals("2", opened.getStringExtra("company_id"));
        OrderDetails details = next(orders);
        // The details come in their own request, so the total is awaited; it is the order's 270.0,
        // with no delivery price chosen yet.
        await(() -> text(details, R.id.Total).equals("الإجمالي: 270.0 ريال"));
        assertEquals(2, rows(details));
        assertEquals("سار التوصيل : سوف يتم تحديده من المندوب", text(details, R.id.DeliveryPrice));
        // Opened by the customer, so the offers button shows and the shop's Accept stays hidden.
        assertEquals(View.VISIBLE, visibility(details, R.id.offers));
        assertEquals(View.GONE, visibility(details, R.id.Accept));

        // Back starts MyOrders anew rather than only finishing, which next checks.
        details.onBackPressed();
        assertTrue(next(details) instanceof MyOrders);
    }

    @Test
    public void rowsMarkTheStatusAndNoOrdersShowsTheEmptyPanel() throws IOException {
        // Each pass places one more order and gives order n status n, so orders 1, 2 and 3 end
        // with statuses 1, 2 and 3.
        for (String status : new String[]{"1", "2", "3"}) {
            placeOrder();
            setStatus(status, status);
        }
        MyOrders orders = myOrders("1");
        await(() -> rows(orders) == 3);
        int blue = Color.parseColor("#2976a0");
        // Row 0 (status 1) marks only its prepared step in blue; row 1 (status 2) also marks its
        // finished step; row 2 (status 3) shows the cancelled text where finished would be.
        TextView prepared = row(orders, 0).findViewById(R.id.Tprepared);
        TextView finished = row(orders, 0).findViewById(R.id.Tfinished);
        assertEquals(blue, prepared.getCurrentTextColor());
        assertFalse(blue == finished.getCurrentTextColor());
        assertEquals(blue, ((TextView) row(orders, 1).findViewById(R.id.Tfinished)).getCurrentTextColor());
        assertEquals("ملغي", ((TextView) row(orders, 2).findViewById(R.id.Tfinished)).getText().toString());

        // Account 3 has placed no orders, so the list stays empty and the empty panel is shown in
        // its place.
        MyOrders none = myOrders("3");
        await(() -> none.findViewById(R.id.NoOrders).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shopAcceptsThenFinishes() throws IOException {
        placeOrder();
        // Opened as shop 2, the order shows Cancel and Accept but no offers button.
        OrderDetails details = details("2");
        assertEquals(View.GONE, visibility(details, R.id.offers));
        assertEquals(View.VISIBLE, visibility(details, R.id.Cancel));
        click(details, R.id.Accept);
        // Accept sets status 1 on the server and brings up Finish in its place; Finish then sets 2
        // and brings up Rate.
        await(() -> visibility(details, R.id.Finish) == View.VISIBLE);
        assertEquals("1", server.find("orders", "1").get("status"));
        assertEquals(View.GONE, visibility(details, R.id.Accept));
        click(details, R.id.Finish);
        await(() -> visibility(details, R.id.Rate) == View.VISIBLE);
        assertEquals("2", server.find("orders", "1").get("status"));
    }

    @Test
    public void shopCancelsWithAReason() throws IOException {
        placeOrder();
        OrderDetails details = details("2");
        click(details, R.id.Cancel);
        // Cancel asks for the reason in an alert whose custom view is an EditText.
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(reason).getView()).setText("نفدت الكمية");
        press(reason, AlertDialog.BUTTON_POSITIVE);
        // Waiting on the server row covers the request's delay; the same cancel sets status 3 and
        // hides Cancel.
        await(() -> "نفدت الكمية".equals(server.find("orders", "1").get("reason")));
        assertEquals("3", server.find("orders", "1").get("status"));
        assertEquals(View.GONE, visibility(details, R.id.Cancel));
    }

    @Test
    public void customerRefusesOneOfferAndAcceptsAnother() throws IOException {
        placeOrder();
        // Two drivers offer on order 1: offer 1 from driver 3 at 25, then offer 2 from driver 9 at
        // 30, listed in that order.
        server.answer("make_offer.php", Map.of("order_id", "1", "user_id", "1", "driver_id", "3", "price", "25"));
        server.answer("make_offer.php", Map.of("order_id", "1", "user_id", "1", "driver_id", "9", "price", "30"));
        OrderDetails details = details("1");
        OrdersOffers offers = tap(details, R.id.offers);
        await(() -> rows(offers) == 2);
        assertEquals("سعر التوصيل : 30 ريال", ((TextView) row(offers, 1).findViewById(R.id.Price)).getText().toString());
        // Refusing row 1 deletes offer 2 on the server and leaves one row.
        row(offers, 1).findViewById(R.id.refuse).performClick();
        await(() -> rows(offers) == 1);
        assertNull(server.find("offers", "2"));
        // Accepting the remaining offer writes its driver and price into the order and closes the
        // offers screen.
        row(offers, 0).findViewById(R.id.accept).performClick();
        await(offers::isFinishing);
        assertEquals("3", server.find("orders", "1").get("driver_id"));
        assertEquals("25", server.find("orders", "1").get("delivery_price"));

        // onRefresh fetches the order again: 270.0 plus the accepted 25 gives 295.0, and with a
        // driver chosen the offers button is hidden.
        details.onRefresh();
        await(() -> text(details, R.id.Total).equals("الإجمالي: 295.0 ريال"));
        assertEquals("سعر التوصيل : 25 ريال", text(details, R.id.DeliveryPrice));
        assertEquals(View.GONE, visibility(details, R.id.offers));
    }

    @Test
    public void chatWhileAcceptedAndRateOnceFinished() throws IOException {
        placeOrder();
        // Status 1 shows Chat, which opens ChatDetails addressed to the shop, id 2.
        setStatus("1", "1");
        OrderDetails accepted = details("1");
        click(accepted, R.id.Chat);
        Intent chat = shadowOf(accepted).getNextStartedActivity();
        assertEquals(ChatDetails.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("receiver_id"));

        setStatus("1", "2");
        // At status 2 the shop's view hides Chat and shows Rate; the rating dialog's button closes
        // it at once, with no looper run needed.
        OrderDetails finished = details("2");
        assertEquals(View.GONE, visibility(finished, R.id.Chat));
        click(finished, R.id.Rate);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("تقييم الطلب", ((TextView) rating.findViewById(R.id.rank_dialog_text1)).getText().toString());
        rating.findViewById(R.id.rank_dialog_button).performClick();
        assertFalse(rating.isShowing());
    }
}
