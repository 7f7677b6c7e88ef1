/*
 * Shows the cart total passed by MyCart and a notes box. Send posts the signed-in account's id,
 * the shop, the total and the trimmed notes through the shared queue. When any object in the JSON
 * reply has flag 1, the screen opens MyOrders and closes itself; otherwise it stays open.
 */
package ms4host.wed.Screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import ms4host.wed.Connection.MakeOrderRequest;
import ms4host.wed.Constant;
import ms4host.wed.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Turns the cart's rows of one shop into an order, with the customer's notes. MyCart passes the
 * shop as "company_id" and the cart's total as "total".
 */
public class MakeOrder extends Activity {
    TextView back, Total;
    EditText Notes;
    Button Send;
    String company_id, total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_order);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // Both extras must be present, since getExtras returns null for an intent that carries
        // none.
        company_id = getIntent().getExtras().getString("company_id");
        total = getIntent().getExtras().getString("total");

        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Total = (TextView) findViewById(R.id.Total);
        // A total of "270.0" sits between the fixed prefix and the currency word, exactly as
        // CartTest checks.
        Total.setText("الإجمالي: " + total + " ريال");
        Notes = (EditText) findViewById(R.id.Notes);
        Send = (Button) findViewById(R.id.Send);
        Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeOrder();
            }
        });
    }

    public void makeOrder() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not a JSON array, or an object without flag, ends in the
                    // catch with the screen left open.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i).getInt("flag") == 1) {
                            startActivity(new Intent(MakeOrder.this, MyOrders.class));
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Home.id is static and set in Home.onCreate, so Home must have run first in this process.
        MakeOrderRequest request = new MakeOrderRequest(Home.id, company_id, total, Notes.getText().toString().trim(),
                responseListener);
        // Volley delivers the reply on the main thread, so the listener may start screens
        // directly.
        RequestQueue queue = Constant.queue(this);
        queue.add(request);
    }
}
