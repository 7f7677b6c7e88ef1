package ms4host.wed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ms4host.wed.Screens.Home;
import ms4host.wed.Screens.MyOrders;
import ms4host.wed.Screens.OrderDetails;
import ms4host.wed.stubs.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app under Robolectric against the server's stand-in, started afresh on a free port
 * for each test with the rows of stubs/data.txt, for a user who has granted the app's permissions.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected Server server;

    @Before
    public void startServer() throws IOException {
        server = new Server(Paths.get("stubs/data.txt"));
        Constant.domain = "http://localhost:" + server.start(0) + "/";
        Robolectric.setupContentProvider(PicassoProvider.class, "ms4host.wed.com.squareup.picasso");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the manifest's launcher activity, as tapping the app's icon does. */
    protected static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the screen that an intent names, as Android does. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen that the given one started last. */
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return open(intent);
    }

    /** Taps a view and starts the screen that the tap started. */
    protected static <T extends Activity> T tap(Activity from, int id) {
        click(from, id);
        return next(from);
    }

    /** Opens Home as SignUP does, with the extras of the stand-in's account of this id. */
    protected Home home(String id) {
        Map<String, String> account = server.find("users", id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home.class);
        for (String field : new String[]{"id", "name", "email", "phone", "password", "lat", "lan", "address",
                "type", "date_reg"}) {
            intent.putExtra(field, account.get(field));
        }
        return open(intent);
    }

    /** Places the customer's (1) cart at the shop (2) as an order, as MakeOrder does. */
    protected void placeOrder() throws IOException {
        server.answer("make_order.php", Map.of("user_id", "1", "company_id", "2", "total", "270.0", "notes", ""));
    }

    /** Sets an order's status, as the shop or the driver does. */
    protected void setStatus(String order, String status) throws IOException {
        server.answer("update_status.php", Map.of("order_id", order, "status", status));
    }

    protected MyOrders myOrders(String account) {
        return tap(home(account), R.id.Orders);
    }

    /** Opens the first order of the account's orders, once its items have come. */
    protected OrderDetails details(String account) {
        MyOrders orders = myOrders(account);
        await(() -> rows(orders) > 0);
        row(orders, 0).performClick();
        OrderDetails details = next(orders);
        await(() -> rows(details) > 0);
        return details;
    }

    /** Runs the main looper, with its clock, until the condition holds, as Volley's answers come. */
    protected static void await(BooleanSupplier condition) {
        await(condition, 15);
    }

    /** As await, for a condition that a screen's own timer of real time brings about. */
    protected static void await(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for half a second, so that answers still on their way come. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a dialog's button, whose click Android hands on through the main looper. */
    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert shown last. */
    protected static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** How many rows the screen's list shows. */
    protected static int rows(Activity screen) {
        ListView list = screen.findViewById(R.id.listView);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The view of one row of the screen's list, as the list makes it. */
    protected static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.listView);
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
