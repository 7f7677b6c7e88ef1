/*
 * Shows a two-column grid of shops for one of five category tabs and switches the grid when a tab
 * is tapped. Each tab handler resets every tab through getDefault, highlights itself, stores its
 * category code in category_id and calls getShops. getShops sends a search request with that code
 * and fills the static comp_list from the reply. onCreate first loads code "1", which matches the
 * field's starting value. The cart and back labels open MyCart and close this screen.
 */
package ms4host.wed.Screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;

import ms4host.wed.Connection.SearchUsersRequest;
import ms4host.wed.Constant;
import ms4host.wed.Models.DataModel;
import ms4host.wed.Models.ThemesAdapter;
import ms4host.wed.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllMatgar extends Activity {
    TextView flower, gifts, perfums, sweets, all, cart, back;
    LinearLayout flower_lin, gifts_lin, perfums_lin, sweets_lin, all_lin, LinFlower, LinGifts, LinPerfums, LinSweets, LinAll;
    ImageView flower_img, gifts_img, perfums_img, sweets_img, all_img;
    RecyclerView recyclerview;
    /**
     * Because this list is static, every instance of this screen shares it and it outlives the
     * screen. getShops clears it before each load.
     */
    public static ArrayList<DataModel> comp_list = new ArrayList<>();
    ThemesAdapter adapter;
    /**
     * Codes 1 to 4 belong to the four single-category tabs and 0 to the all tab. getShops sends
     * whatever code is stored here.
     */
    String category_id = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_matgar);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        cart = findViewById(R.id.cart);
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AllMatgar.this, MyCart.class);
                startActivity(intent);
            }
        });

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        flower = (TextView) findViewById(R.id.flower);
        gifts = (TextView) findViewById(R.id.gifts);
        perfums = (TextView) findViewById(R.id.perfums);
        sweets = (TextView) findViewById(R.id.sweets);
        all = (TextView) findViewById(R.id.all);

        flower_lin = (LinearLayout) findViewById(R.id.flower_lin);
        gifts_lin = (LinearLayout) findViewById(R.id.gifts_lin);
        perfums_lin = (LinearLayout) findViewById(R.id.perfums_lin);
        sweets_lin = (LinearLayout) findViewById(R.id.sweets_lin);
        all_lin = (LinearLayout) findViewById(R.id.all_lin);

        flower_img = (ImageView) findViewById(R.id.flower_img);
        gifts_img = (ImageView) findViewById(R.id.gifts_img);
        perfums_img = (ImageView) findViewById(R.id.perfums_img);
        sweets_img = (ImageView) findViewById(R.id.sweets_img);
        all_img = (ImageView) findViewById(R.id.all_img);

        LinFlower = (LinearLayout) findViewById(R.id.LinFlower);
        // Every tab handler follows the same order: reset all tabs, highlight this one, set its
        // code, then load.
        LinFlower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDefault();
                flower.setTextColor(Color.parseColor("#2976a0"));
                flower_lin.setBackgroundResource(R.drawable.circle);
                flower_img.setImageResource(R.drawable.flower_white);
                category_id = "1";
                getShops();
            }
        });

        LinGifts = (LinearLayout) findViewById(R.id.LinGifts);
        LinGifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDefault();
                gifts.setTextColor(Color.parseColor("#2976a0"));
                gifts_lin.setBackgroundResource(R.drawable.circle);
                gifts_img.setImageResource(R.drawable.gift_box_white);
                category_id = "2";
                getShops();
            }
        });

        LinPerfums = (LinearLayout) findViewById(R.id.LinPerfums);
        LinPerfums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDefault();
                perfums.setTextColor(Color.parseColor("#2976a0"));
                perfums_lin.setBackgroundResource(R.drawable.circle);
                perfums_img.setImageResource(R.drawable.perfume_white);
                category_id = "3";
                getShops();
            }
        });

        LinSweets = (LinearLayout) findViewById(R.id.LinSweets);
        LinSweets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDefault();
                sweets.setTextColor(Color.parseColor("#2976a0"));
                sweets_lin.setBackgroundResource(R.drawable.circle);
                sweets_img.setImageResource(R.drawable.sweet_white);
                category_id = "4";
                getShops();
            }
        });

        LinAll = (LinearLayout) findViewById(R.id.LinAll);
        LinAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDefault();
                all.setTextColor(Color.parseColor("#2976a0"));
                all_lin.setBackgroundResource(R.drawable.circle);
                all_img.setImageResource(R.drawable.all_white);
                category_id = "0";
                getShops();
            }
        });

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        GridLayoutManager manager = new GridLayoutManager(AllMatgar.this, 2, RecyclerView.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        // The grid has no adapter until shops arrive, so it starts empty.
        recyclerview.setAdapter(null);
        getShops();
    }

    ArrayList<Double> values = new ArrayList<>();

    /**
     * Sets all five tabs back to grey text, the plain icon and no circle background. Only the tab
     * highlighted after this call then stands out.
     */
    public void getDefault() {
        flower.setTextColor(Color.parseColor("#808080"));
        gifts.setTextColor(Color.parseColor("#808080"));
        perfums.setTextColor(Color.parseColor("#808080"));
        sweets.setTextColor(Color.parseColor("#808080"));
        all.setTextColor(Color.parseColor("#808080"));

        flower_img.setImageResource(R.drawable.flower);
        gifts_img.setImageResource(R.drawable.gift_box);
        perfums_img.setImageResource(R.drawable.perfume);
        sweets_img.setImageResource(R.drawable.sweet);
        all_img.setImageResource(R.drawable.all);

        flower_lin.setBackground(null);
        gifts_lin.setBackground(null);
        perfums_lin.setBackground(null);
        sweets_lin.setBackground(null);
        all_lin.setBackground(null);
    }

    public void getShops() {
        // Clearing before the request empties the grid while the reply is awaited.
        comp_list.clear();
        recyclerview.setAdapter(null);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply replaces the shops of one that came before it, so quick taps on two
                // tabs do not mix their shops.
                comp_list.clear();
                recyclerview.setAdapter(null);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int usersID = jsonObject.getInt("id");
                        String usersName = jsonObject.getString("name");
                        String shop_img = jsonObject.getString("shop_img");
                        // The image URL is Constant.domain followed by "images/" and the file
                        // name, so a shop_img of "a.png" becomes the domain followed by
                        // "images/a.png".
                        String usersImage = Constant.domain + "images/" + shop_img;
                        comp_list.add(new DataModel(usersID, usersName, usersImage));
                        // A new adapter is set after every element. If a later element throws
                        // JSONException, the shops parsed before it stay on screen; an empty array
                        // leaves the grid with no adapter.
                        adapter = new ThemesAdapter(AllMatgar.this, comp_list);
                        recyclerview.setAdapter(adapter);
                        recyclerview.setHasFixedSize(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The first argument "2" is passed as it stands, and the tab's category code goes second.
        SearchUsersRequest companiesRequest = new SearchUsersRequest("2", category_id, responseListener);
        RequestQueue queue = Constant.queue(AllMatgar.this);
        queue.add(companiesRequest);
    }
}
