/*
 * Reads the signed-in account from the intent's extras into static fields that other screens read,
 * as MakeOrder reads Home.id, and exposes the cart badge views statically so MyCart can update
 * them. It then shows and wires the menu entries: five for every account, AddProduct for type "2",
 * and the waiting, current and past order lists for type "1".
 */
package ms4host.wed.Screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ms4host.wed.R;

/**
 * The signed-in account's menu. It keeps the account's fields statically for the other screens
 * and holds the cart badge that MyCart sets.
 */
public class Home extends Activity {
    public static String id, name, email, phone, password, lat, lan, address, type, date_reg;
    public static LinearLayout LinNum;
    public static TextView num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // getExtras returns null when the intent carries no extras, and type.equals needs type to
        // be set, so the caller must pass every field.
        Bundle extras = getIntent().getExtras();
        id = extras.getString("id");
        name = extras.getString("name");
        email = extras.getString("email");
        phone = extras.getString("phone");
        password = extras.getString("password");
        lat = extras.getString("lat");
        lan = extras.getString("lan");
        address = extras.getString("address");
        type = extras.getString("type");
        date_reg = extras.getString("date_reg");

        LinNum = (LinearLayout) findViewById(R.id.LinNum);
        num = (TextView) findViewById(R.id.num);

        open(R.id.Shops, new Intent(this, AllMatgar.class));
        open(R.id.Cart, new Intent(this, MyCart.class));
        open(R.id.Orders, new Intent(this, MyOrders.class));
        open(R.id.CallUs, new Intent(this, CallUs.class));
        // Receiver "0" is the thread that ChatTest reaches through its administration helper.
        open(R.id.Chat, new Intent(this, ChatDetails.class).putExtra("receiver_id", "0"));
        if (type.equals("2")) {
            open(R.id.AddProduct, new Intent(this, AddProduct.class));
        }
        if (type.equals("1")) {
            // Statuses "0", "1" and "2" open the waiting, current and past lists; DeliveryTest's
            // account "3" uses all three.
            open(R.id.Waiting, new Intent(this, AllOrders.class).putExtra("status", "0"));
            open(R.id.Current, new Intent(this, AllOrders.class).putExtra("status", "1"));
            open(R.id.Past, new Intent(this, AllOrders.class).putExtra("status", "2"));
        }
    }

    /**
     * Shows a menu entry and has it start the given screen.
     */
    void open(int entry, final Intent intent) {
        // An entry that is never passed here keeps whatever visibility the layout gives it.
        View view = findViewById(entry);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }
}
