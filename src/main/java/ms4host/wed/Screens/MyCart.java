/*
 * Shows the current user's cart, totals its prices and lets the user delete items or go on to
 * place an order. getMyCart sends a MyCartRequest for Home.id. Its listener rebuilds listitmes and
 * values from the JSON array, rebinds the adapter, writes the total, and updates the cart count
 * and badge reached through Home. It also wires Submit to open MakeOrder. Pull-to-refresh and a
 * successful delete both go through onRefresh, which waits one second and then reloads. The
 * adapter wraps the activity's own listitmes, so clearing that list also empties the rows the
 * adapter reports.
 */
package ms4host.wed.Screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ms4host.wed.Connection.DeleteItemRequest;
import ms4host.wed.Connection.MyCartRequest;
import ms4host.wed.Constant;
import ms4host.wed.Lists.listcart;
import ms4host.wed.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCart extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    TextView back,Total,NoNotify,Sorry,Submit;
    ListView listView;
    /**
     * Prices of the successful rows, in the same order as listitmes; their sum becomes the total
     * and their count becomes Home.num.
     */
    ArrayList<Double> values =new ArrayList<Double>();
    /**
     * Overwritten by every successful row, so after a reply it holds the last row's company; a
     * reply with no successful rows leaves the earlier value in place.
     */
    String company_id;
    /**
     * The same object is handed to every listAdapter, so changes here are what the list shows.
     */
    ArrayList<listcart> listitmes=new ArrayList<>();
    LinearLayout NoOrders;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);
        // Forces left-to-right layout whatever the device locale's direction.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The pull distance, in pixels, needed before onRefresh fires.
        mSwipeRefreshLayout.setDistanceToTriggerSync(30);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        Total=(TextView)findViewById(R.id.Total);
        listView = (ListView) findViewById(R.id.listView);
        // emptyElement is shown whenever the adapter is null or has no rows, including the moment
        // after a reload clears it.
        listView.setEmptyView(findViewById(R.id.emptyElement));
        NoOrders =(LinearLayout)findViewById(R.id.NoOrders);
        Sorry = (TextView) findViewById(R.id.Sorry);
        NoNotify = (TextView) findViewById(R.id.NoNotify);
        Submit = (TextView) findViewById(R.id.Submit);
        getMyCart();
    }

//Get my cart by user id

    public void getMyCart() {
        Response.Listener<String> Listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Each reply holds the whole cart, so it replaces the rows and prices of any
                // earlier reply; two reloads that overlap show each row once.
                listitmes.clear();
                listView.setAdapter(null);
                values.clear();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each element carries its own success flag; a false one switches the
                        // screen to the empty-cart state by hiding Submit, Total and the Home
                        // badge and showing NoOrders.
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            int id = jsonObject.getInt("id");
                            int product_id = jsonObject.getInt("product_id");
                            String user_id = jsonObject.getString("user_id");
                            String name = jsonObject.getString("name");
                            String img = jsonObject.getString("img");
                            img = Constant.domain + "images/" + img;
                            String price = jsonObject.getString("price");
                            String date = jsonObject.getString("date");
                             company_id = jsonObject.getString("company_id");
                            listitmes.add(new listcart(id, product_id, name, price, img, date, user_id, company_id));
                            // A new adapter is set after every added row; each wraps the same
                            // list, so the last one shows all rows.
                            listAllItme();
                            // The row is already in listitmes before its price is parsed; a
                            // non-numeric price throws NumberFormatException, which the
                            // JSONException handler does not catch.
                            values.add(Double.parseDouble(price));
                            Submit.setVisibility(View.VISIBLE);
                            Home.LinNum.setVisibility(View.VISIBLE);
                        }else{
                            findViewById(R.id.emptyElement).setVisibility(View.GONE);
                            NoOrders.setVisibility(View.VISIBLE);
                            Submit.setVisibility(View.GONE);
                            Total.setVisibility(View.GONE);
                            Home.LinNum.setVisibility(View.GONE);
                        }
                    }
                    // Example: prices "10.5" and "20" give values [10.5, 20.0], sum 30.5 and
                    // Home.num "2"; an empty array gives 0.0 and "0".
                    double sum = 0.0;
                        for (Double value : values) {
                            sum += value ;
                        }
                    Total.setText("الإجمالي: "+sum + " ريال");
                    Home.num.setText(String.valueOf(values.size()));
                    // sum changes in the loop, so it cannot be captured by the click listener;
                    // this final copy can.
                    final double finalSum = sum;
                    Submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i =new Intent(MyCart.this,MakeOrder.class);
                            // company_id is read from the field at click time, so a later reply
                            // changes what is sent.
                            i.putExtra("company_id",company_id);
                            i.putExtra("total",String.valueOf(finalSum));
                            startActivity(i);
                            // Closing the cart keeps it off the back stack once an order is
                            // started.
                            finish();
                        }
                    });
                } catch (JSONException e) {
                    // On malformed JSON, the lists stay cleared and the total and Submit listener
                    // keep their earlier state.
                    e.printStackTrace();
                }

            }
        };
        // The user is taken from Home.id when the call is made.
        MyCartRequest myCartRequest = new MyCartRequest(Home.id, Listener);
        RequestQueue queue = Constant.queue(MyCart.this);
        queue.add(myCartRequest);
    }


 // listview adatper
    public void listAllItme() {
        // The adapter gets the list itself, not a copy.
        final listAdapter myAdapter = new listAdapter(listitmes);
        listView.setAdapter(myAdapter);
    }
// referesh layout
    @Override
    public void onRefresh() {
        // The refresh spinner keeps turning for this delay before the reload starts.
        int mInterval = 1000; // 1 second
        // A Handler made with no arguments posts to the Looper of the thread that calls onRefresh.
        Handler mHandler = new Handler();
        Runnable mStatusChecker = new Runnable() {
            @Override
            public void run() {
                // Both lists are cleared and the adapter detached before re-fetching, so the
                // list is blank until the reply comes.
                mSwipeRefreshLayout.setRefreshing(false);
                listitmes.clear();
                listView.setAdapter(null);
                values.clear();
                getMyCart();
            }
        };
        mHandler.postDelayed(mStatusChecker, mInterval);
    }

    // class for adapede listview

    class listAdapter extends BaseAdapter {
        /**
         * This starting list is replaced by the constructor argument.
         */
        ArrayList<listcart> listA = new ArrayList<listcart>();

        // Constructor
        public listAdapter(ArrayList<listcart> listA) {
            this.listA = listA;
        }

        @Override
        public int getCount() {
            return listA.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the row's server id rather than the listcart object.
            return listA.get(i).id;
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            // A fresh row is inflated on every call and the recycled view is ignored, so no
            // earlier row's state carries over.
            View myView = getLayoutInflater().inflate(R.layout.row_cart, null);
            TextView Date = (TextView) myView.findViewById(R.id.Date);
            TextView Price = (TextView) myView.findViewById(R.id.Price);
            TextView Name = (TextView) myView.findViewById(R.id.Name);
            ImageView imageView = (ImageView) myView.findViewById(R.id.imageView);
            TextView delete = (TextView) myView.findViewById(R.id.delete);
            LinearLayout Linr = (LinearLayout) myView.findViewById(R.id.Linr);
            Date.setText(listA.get(i).date);
            Price.setText("الإجمالي: "+listA.get(i).price);
            Name.setText(listA.get(i).name);
            // Picasso loads the image asynchronously into the row's ImageView.
            Picasso.get().load(listA.get(i).img).into(imageView);
            // Delete sends the row's id to the server and reloads through onRefresh only when the
            // reply's success value is 1.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Response.Listener<String> Listener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The delete reply carries success as an integer, unlike the
                                // boolean in the cart listing; a missing field or malformed reply
                                // only prints a stack trace.
                                int success_id = jsonObject.getInt("success");
                                if (success_id == 1) {
                                    Toast.makeText(MyCart.this, "تم مسح المنتج من السلة", Toast.LENGTH_LONG).show();
                                    onRefresh();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    };
                    // The id is read at click time from the adapter's list at position i.
                    String m_id=String.valueOf(listA.get(i).id);
                    DeleteItemRequest deleteItemRequest = new DeleteItemRequest(m_id, Listener);
                    RequestQueue queue = Constant.queue(MyCart.this);
                    queue.add(deleteItemRequest);
                }
            });
            return myView;
        }
    }
}
