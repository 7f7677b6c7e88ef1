/*
 * Covers sign-up and what follows it under Robolectric. It checks the launcher's SignUP form and
 * its field checks, the SMS code sent through the test server's outbox and its resend timer. It
 * also checks the account type panels, a seller's photos and category, the address picked in
 * GetLocation, and the Home menu each account type gets. Registration runs in two steps, submit
 * then register, so a test can stop between sending the code and confirming it. Several tests read
 * SignUP's and Home's static fields, which the screens set as they run.
 */
package ms4host.wed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ms4host.wed.Screens.AddProduct;
import ms4host.wed.Screens.AllOrders;
import ms4host.wed.Screens.ChatDetails;
import ms4host.wed.Screens.GetLocation;
import ms4host.wed.Screens.Home;
import ms4host.wed.Screens.SignUP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class SignUpTest extends ScreenTest {

    /** Fills the form and submits it, as a new user does; gives the code the SMS stand-in sent. */
    String submit(SignUP screen, String email) {
        // Every field is filled and both passwords match, so Submit passes its checks and sends
        // one SMS.
        type(screen, R.id.Name, "سعد");
        type(screen, R.id.Email, email);
        type(screen, R.id.Phone, "0511111111");
        type(screen, R.id.Password, "secret");
        type(screen, R.id.RPassword, "secret");
        click(screen, R.id.Submit);
        // The SMS goes out in a request, so the outbox is polled; each entry pairs a phone with a
        // message, and stripping every non-digit from the message leaves what is used as the code.
        await(() -> server.outbox.size() == 1);
        assertEquals("0511111111", server.outbox.get(0)[0]);
        return server.outbox.get(0)[1].replaceAll("\\D", "");
    }

    void register(SignUP screen, String email) {
        // Confirms with the code just sent; nothing here waits, so callers await the account or
        // the next screen.
        type(screen, R.id.Code, submit(screen, email));
        click(screen, R.id.Confirm);
    }

    /** Picks a photo with the camera for the panel that offers it. */
    static void takePhoto(Activity screen, int panel) {
        // Tapping the panel offers a list dialog whose item 0 starts the camera; the result hands
        // back an 8 by 8 bitmap in the data extra, where a camera capture puts its thumbnail.
        // ShopsTest uses it too.
        click(screen, panel);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void launcherOpensTheSignUpForm() {
        Activity screen = launch();
        assertTrue(screen instanceof SignUP);
        assertTrue(screen.findViewById(R.id.Name).isShown());
        // The code panel stays hidden until a code has been sent.
        assertEquals(View.GONE, screen.findViewById(R.id.LinCode).getVisibility());
    }

    @Test
    public void customerConfirmsTheCodeAndLandsOnHome() {
        SignUP screen = (SignUP) launch();
        register(screen, "saad@example.com");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LinCode).getVisibility());
        // Registration is a request, so the test waits for Home to be started; the new account is
        // id 4, a customer of type 0, and its server row holds status 1.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        next(screen);
        assertEquals("4", Home.id);
        assertEquals("0", Home.type);
        assertEquals("saad@example.com", Home.email);
        assertEquals("1", server.find("users", "4").get("status"));
        // SignUP finishes once Home is started.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyFieldsAndUnequalPasswordsSendNothing() {
        SignUP screen = (SignUP) launch();
        type(screen, R.id.Email, "x@example.com");
        type(screen, R.id.Password, "one");
        type(screen, R.id.RPassword, "two");
        // Name and Phone are empty and the passwords differ, so those three fields get errors
        // while Email does not, and no code is sent.
        click(screen, R.id.Submit);
        assertNotNull(((EditText) screen.findViewById(R.id.Name)).getError());
        assertNotNull(((EditText) screen.findViewById(R.id.Phone)).getError());
        assertEquals("الرقم السري غير متطابق", ((EditText) screen.findViewById(R.id.RPassword)).getError().toString());
        assertNull(((EditText) screen.findViewById(R.id.Email)).getError());
        assertEquals(View.GONE, screen.findViewById(R.id.LinCode).getVisibility());
        assertTrue(server.outbox.isEmpty());
    }

    @Test
    public void wrongCodeAlertsAndSendsNothing() {
        SignUP screen = (SignUP) launch();
        submit(screen, "saad@example.com");
        // A code other than the one sent is rejected at once with an alert; a second of looper
        // time then shows that no account was added and no screen started.
        type(screen, R.id.Code, "000000");
        click(screen, R.id.Confirm);
        assertEquals("كود خاطئ من فضلك تأكد من كتابة الكود بشكل صحيح", alert());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(server.find("users", "4"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void timerSendsANewCodeOnceTheCountdownEnds() {
        SignUP screen = (SignUP) launch();
        submit(screen, "saad@example.com");
        // A tap before the countdown ends sends nothing; 61 seconds of the looper's clock run the
        // countdown out, the label changes, and a tap then sends a second code.
        click(screen, R.id.Timer);
        assertEquals(1, server.outbox.size());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("إعادة إرسال الكود مرة أخري", text(screen, R.id.Timer));
        click(screen, R.id.Timer);
        await(() -> server.outbox.size() == 2);
    }

    @Test
    public void unansweredRegistrationEndsInAFailure() {
        SignUP screen = (SignUP) launch();
        type(screen, R.id.Code, submit(screen, "saad@example.com"));
        // The code arrives first and the server stops after, so only the registration request
        // fails; the app's timeout is in real time, hence 30 seconds.
        server.stop();
        click(screen, R.id.Confirm);
        await(() -> !"انتظر قليلا ..".equals(alert()), 30);
        assertEquals("تعذر تسجيل الحساب", alert());
    }

    @Test
    public void typeShowsTheDriverAndSellerPanels() {
        SignUP screen = (SignUP) launch();
        Spinner type = screen.findViewById(R.id.Spinner);
        // Type 1 shows the shop panel without its photo or category; type 2 adds both; type 0
        // hides the panel. Each selection's callback is posted, so the looper is idled after it.
        type.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LinShop).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.LinShopImage).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.Cat).getVisibility());
        type.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LinShopImage).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Cat).getVisibility());
        type.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, screen.findViewById(R.id.LinShop).getVisibility());
    }

    @Test
    public void sellerRegistersWithShopCategoryAndPhotos() throws Exception {
        SignUP screen = (SignUP) launch();
        ((Spinner) screen.findViewById(R.id.Spinner)).setSelection(2);
        ShadowLooper.idleMainLooper();
        // gifts is the category the server then stores as cat_id 2 with its name.
        click(screen, R.id.gifts);
        type(screen, R.id.idName, "سعد خالد");
        // Each photo panel confirms its photo in its label once taken.
        takePhoto(screen, R.id.LinShopImage);
        takePhoto(screen, R.id.LinIDImage);
        assertEquals("تم إضافة صورة المتجر بنجاح", text(screen, R.id.Shop));
        assertEquals("تم إضافة صورة الهوية بنجاح", text(screen, R.id.ID));
        register(screen, "shop2@example.com");
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        next(screen);
        assertEquals("2", Home.type);
        Map<String, String> seller = server.find("users", "4");
        assertEquals("2", seller.get("cat_id"));
        assertEquals("هدايا", seller.get("cat_name"));
        assertEquals("سعد خالد", seller.get("id_name"));
        assertNotEquals("0", seller.get("id_img"));
        // The stored shop photo's file name is fetched from the server's images path; a 200 shows
        // the upload was kept.
        HttpURLConnection photo = (HttpURLConnection) new URL(Constant.domain + "images/" + seller.get("shop_img")).openConnection();
        assertEquals(200, photo.getResponseCode());
    }

    @Test
    public void takenEmailAlertsAndStays() {
        SignUP screen = (SignUP) launch();
        // This email belongs to an existing account, so registration alerts and neither opens Home
        // nor adds account 4.
        register(screen, "ahmed@example.com");
        await(() -> "البريد الإلكترونى مستخدم من قبل".equals(alert()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(server.find("users", "4"));
    }

    @Test
    public void addressComesFromTheLastKnownPlace() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's LocationManager hands this place back as the network provider's last known
        // location.
        Location place = new Location(LocationManager.NETWORK_PROVIDER);
        place.setLatitude(21.5);
        place.setLongitude(39.2);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, place);
        SignUP screen = (SignUP) launch();
        GetLocation location = tap(screen, R.id.AddressLin);
        // GetLocation starts with SignUP's address; Confirm writes the place as the strings 21.5
        // and 39.2 into SignUP's static lat and lan, puts the typed address into the form, and
        // finishes.
        assertEquals(SignUP.address, text(location, R.id.Address));
        type(location, R.id.Address, "جدة");
        click(location, R.id.Confirm);
        assertEquals("21.5", SignUP.lat);
        assertEquals("39.2", SignUP.lan);
        assertEquals("جدة", text(screen, R.id.Address));
        assertTrue(location.isFinishing());
    }

    @Test
    public void noKnownPlaceKeepsLatAndLan() {
        // With no last known place set, Confirm leaves lat and lan as they were; they are preset
        // so that any change would show.
        SignUP.lat = "1";
        SignUP.lan = "2";
        SignUP screen = (SignUP) launch();
        // The Address field itself opens GetLocation as well.
        GetLocation location = tap(screen, R.id.Address);
        click(location, R.id.Confirm);
        assertEquals("1", SignUP.lat);
        assertEquals("2", SignUP.lan);
    }

    @Test
    public void homeMenuFollowsTheAccountType() {
        // Customer 1 gets no AddProduct or Waiting entry, and Chat opens ChatDetails with receiver
        // 0.
        Home customer = home("1");
        assertEquals(View.GONE, customer.findViewById(R.id.AddProduct).getVisibility());
        assertEquals(View.GONE, customer.findViewById(R.id.Waiting).getVisibility());
        click(customer, R.id.Chat);
        Intent chat = shadowOf(customer).getNextStartedActivity();
        assertEquals(ChatDetails.class.getName(), chat.getComponent().getClassName());
        assertEquals("0", chat.getStringExtra("receiver_id"));

        Home seller = home("2");
        assertTrue(tap(seller, R.id.AddProduct) instanceof AddProduct);

        Home driver = home("3");
        // Driver 3's three lists each open AllOrders, with status 0, 1 and 2 in that order.
        int[] lists = {R.id.Waiting, R.id.Current, R.id.Past};
        for (int i = 0; i < lists.length; i++) {
            click(driver, lists[i]);
            Intent orders = shadowOf(driver).getNextStartedActivity();
            assertEquals(AllOrders.class.getName(), orders.getComponent().getClassName());
            assertEquals(String.valueOf(i), orders.getStringExtra("status"));
        }
        // Home.id is static and holds the id of the last Home opened, here the driver's.
        assertEquals("3", Home.id);
    }
}
