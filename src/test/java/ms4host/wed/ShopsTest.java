/*
 * Checks the shop grid and the product form under Robolectric. The grid test registers a second
 * shop through signup.php. It then taps each category tab in turn, checking that only the tapped
 * tab's icon turns white and that the grid lists just that category's shops. The product tests
 * open AddProduct as seller 2 and fill it through fill. They check what reaches the server's
 * products table on success, when the server is stopped and when the form is incomplete.
 */
package ms4host.wed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ms4host.wed.Screens.AddProduct;
import ms4host.wed.Screens.AllMatgar;
import ms4host.wed.Screens.Home;
import ms4host.wed.Screens.MyCart;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class ShopsTest extends ScreenTest {

    /** The shop names that the grid shows. */
    static List<String> cells(AllMatgar screen) {
        // Reads the RecyclerView's laid-out child views, not its adapter, so the names are the
        // cells actually shown.
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.Name)).getText().toString());
        }
        return names;
    }

    static int icon(AllMatgar screen, int id) {
        // Robolectric's shadow records the drawable resource an ImageView's image was made from,
        // which tells the plain icon from the white one.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachTabHighlightsItselfAndListsItsShops() throws IOException {
        // The new seller is a type 2 account in category 3, which the tabs below list under
        // perfumes only, and under all beside the existing shop.
        server.answer("signup.php", Map.of("name", "عطور الشرق", "email", "oud@example.com", "type", "2",
                "cat_id", "3"));
        AllMatgar screen = tap(home("1"), R.id.Shops);
        // Before any tab is tapped the grid shows only the existing shop.
        await(() -> cells(screen).equals(List.of("متجر الورود")));

        // These arrays and shops run in parallel: index i holds tab i's layout, icon view, plain
        // and white drawables and expected names; for example, index 2 expects only the new shop
        // and index 4 both shops.
        int[] tabs = {R.id.LinFlower, R.id.LinGifts, R.id.LinPerfums, R.id.LinSweets, R.id.LinAll};
        int[] images = {R.id.flower_img, R.id.gifts_img, R.id.perfums_img, R.id.sweets_img, R.id.all_img};
        int[] plain = {R.drawable.flower, R.drawable.gift_box, R.drawable.perfume, R.drawable.sweet, R.drawable.all};
        int[] white = {R.drawable.flower_white, R.drawable.gift_box_white, R.drawable.perfume_white,
                R.drawable.sweet_white, R.drawable.all_white};
        List<List<String>> shops = List.of(List.of("متجر الورود"), List.of(), List.of("عطور الشرق"), List.of(),
                List.of("متجر الورود", "عطور الشرق"));
        for (int tab = 0; tab < tabs.length; tab++) {
            click(screen, tabs[tab]);
            for (int i = 0; i < tabs.length; i++) {
                assertEquals(i == tab ? white[i] : plain[i], icon(screen, images[i]));
            }
            List<String> expected = shops.get(tab);
            // The grid refills after each tap's request, so the expected names are awaited rather
            // than read at once.
            await(() -> cells(screen).equals(expected));
        }

        assertTrue(tap(screen, R.id.cart) instanceof MyCart);
    }

    /** Opens AddProduct as the seller and fills its form, with the first category once the spinner shows them. */
    AddProduct fill() {
        AddProduct screen = tap(home("2"), R.id.AddProduct);
        Spinner categories = screen.findViewById(R.id.Spinner2);
        // The categories come from the server, so the spinner is polled until it holds 5 entries,
        // with item 1 the first category.
        await(() -> categories.getCount() == 5);
        assertEquals("باقات ورد", categories.getAdapter().getItem(1));
        // The spinner's selection callback is posted to the main looper, so the looper is idled
        // before typing.
        categories.setSelection(1);
        ShadowLooper.idleMainLooper();
        type(screen, R.id.Name, "علبة شوكولاتة");
        type(screen, R.id.Price, "80");
        type(screen, R.id.Details, "علبة فاخرة");
        return screen;
    }

    @Test
    public void sellerAddsAProduct() {
        AddProduct screen = fill();
        SignUpTest.takePhoto(screen, R.id.LinAddImage);
        click(screen, R.id.Submit);
        await(() -> "تم إضافة المنتج بنجاح".equals(alert()));

        // The new product gets id 3; its cat_id is 5, the id of the category at position 1 rather
        // than the position, and user_id and user_name are seller 2's.
        Map<String, String> product = server.find("products", "3");
        assertEquals("علبة شوكولاتة", product.get("name"));
        assertEquals("5", product.get("cat_id"));
        assertEquals("2", product.get("cat_type"));
        assertEquals("2", product.get("user_id"));
        assertEquals("متجر الورود", product.get("user_name"));
        // An img other than 0 shows that the photo went with the product.
        assertNotEquals("0", product.get("img"));

        // The success alert's negative button goes back to Home, started with the seller's id.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        Home back = next(screen);
        assertEquals("2", back.getIntent().getStringExtra("id"));
    }

    @Test
    public void unansweredProductEndsInAFailure() {
        AddProduct screen = fill();
        // With the server stopped the request fails; the app's timeout runs in real time, so the
        // wait allows 30 seconds and ends when the waiting alert is replaced.
        server.stop();
        click(screen, R.id.Submit);
        await(() -> !"من فضلك انتظر قليلا ..... ".equals(alert()), 30);
        assertEquals("تعذر إضافة المنتج", alert());
    }

    @Test
    public void emptyFieldOrNoCategorySendsNothing() {
        // Name is left empty and no category is picked: Name gets an error, Price none, and the
        // missing category is alerted.
        AddProduct screen = tap(home("2"), R.id.AddProduct);
        type(screen, R.id.Price, "80");
        type(screen, R.id.Details, "علبة فاخرة");
        click(screen, R.id.Submit);
        assertNotNull(((EditText) screen.findViewById(R.id.Name)).getError());
        assertNull(((EditText) screen.findViewById(R.id.Price)).getError());
        assertEquals("برجاء اختيار القسم", alert());
        // A second of looper time lets any request that went out arrive before checking that
        // product 3 was never created.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(server.find("products", "3"));
    }
}
