/*
 * Lists the delivery-price offers made on one order and lets the user accept or refuse each.
 * onCreate reads the order id from the launching Intent and calls getOrdersOffers, whose Volley
 * reply fills listitmes and attaches an adapter over it. A row's accept button sends that offer's
 * driver and price with the order id and closes the screen on success. A row's refuse button
 * deletes the offer by its own id and, on success, calls onRefresh to reload the list. The
 * adapter, the refresh handler and the reply handler all share the single listitmes list.
 */
package ms4host.wed.Screens;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;

import ms4host.wed.Connection.DeleteOfferRequest;
import ms4host.wed.Connection.OrderOffersRequest;
import ms4host.wed.Connection.UpdateDriverRequest;
import ms4host.wed.Constant;
import ms4host.wed.Lists.listoffer;
import ms4host.wed.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersOffers extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    ListView listView;
    TextView back, Sorry, NoNotify;
    String company_id;
    /**
     * order_id comes from the "id" extra, which gives 0 if missing, and keys both the offer list
     * request and the accept request.
     */
    int order_id;
    ///////////////////////////Stop Refresh Activity////////////////////////////////
    @Override
    public void onRefresh() {
        // The Handler posts to the calling thread; refuse's success path also calls this method,
        // so a refused offer leaves the list about a second later.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                // The adapter shares this list, so it is detached as the list is cleared.
                listitmes.clear();
                listView.setAdapter(null);
                getOrdersOffers();
            }
        }, 1000);

    }

    ArrayList<listoffer> listitmes = new ArrayList<>();
    LinearLayout NoOrders;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_offers);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        order_id=getIntent().getExtras().getInt("id");
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setDistanceToTriggerSync(30);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);

        listView = (ListView)findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.emptyElement));
        NoOrders=(LinearLayout) findViewById(R.id.NoOrders);
        Sorry=(TextView)findViewById(R.id.Sorry);
        NoNotify=(TextView)findViewById(R.id.NoNotify);

        getOrdersOffers();
    }

    /**
     * Wraps the listitmes object it is given rather than a copy; getItem returns the offer's id.
     */
    class listAdapter extends BaseAdapter { //delivery price offers
        ArrayList<listoffer> listA=new ArrayList<listoffer>();
        public listAdapter(ArrayList<listoffer> list){
            listA=list;}

        @Override
        public int getCount() {
            return listA.size();
        }
        @Override
        public Object getItem(int position) {
            return listA.get(position).id;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            // A fresh row is inflated on each call; its listeners capture position and read that
            // offer from listA only when clicked.
            View row = getLayoutInflater().inflate(R.layout.row_offer , null);
            TextView Price = (TextView) row.findViewById(R.id.Price);
            TextView accept = (TextView)row.findViewById(R.id.accept);
            TextView refuse = (TextView) row.findViewById(R.id.refuse);

            // The price is an int from the reply and is shown between the two labels.
            Price.setText("سعر التوصيل : "+listA.get(position).price+" ريال");
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Response received from the server
                    Response.Listener<String> responseListener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                int success =jsonResponse.getInt("success");
                                if (success==1) {
                                    Toast.makeText(OrdersOffers.this, "تم قبول العرض بنجاح بنجاح", Toast.LENGTH_LONG).show();
                                    // On success the screen closes, so the remaining offers are
                                    // not reloaded here.
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // sending the request to the server
                    UpdateDriverRequest request = new UpdateDriverRequest(String.valueOf(order_id),String.valueOf(listA.get(position).driver_id),
                            String.valueOf(listA.get(position).price),responseListener);
                    RequestQueue queue = Constant.queue(OrdersOffers.this);
                    queue.add(request);

                }
            });
            refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Response received from the server
                    Response.Listener<String> responseListener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                int success =jsonResponse.getInt("success");
                                if (success==1) {
                                    Toast.makeText(OrdersOffers.this, "تم رفض العرض", Toast.LENGTH_LONG).show();
                                    // onRefresh stops the spinner, clears the rows and refetches
                                    // after its delay.
                                    onRefresh();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // sending the request to the server
                    DeleteOfferRequest request = new DeleteOfferRequest(String.valueOf(listA.get(position).id) ,responseListener);
                    RequestQueue queue = Constant.queue(OrdersOffers.this);
                    queue.add(request);

                }
            });
            return row;
        }
    }
    /**
     * Queues an OrderOffersRequest for order_id; the reply is a JSON array with one object per
     * offer, each carrying its own success flag.
     */
    public void getOrdersOffers() {
        // Response received from the server
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Each reply holds all the offers, so it replaces an earlier reply's rows.
                listitmes.clear();
                listView.setAdapter(null);
                try {
                    JSONArray jsonResponse = new JSONArray(response);
                    for (int i=0;i<jsonResponse.length(); i++) {
                        JSONObject jsonObject = jsonResponse.getJSONObject(i);
                        // A true flag turns the element into a row; a false one hides the empty
                        // view and shows NoOrders, and a mixed array does both.
                        boolean success = jsonObject.getBoolean("success");

                        if (success) {
                            int id=jsonObject.getInt("id");
                            // This local order_id shadows the field and is only stored in the
                            // listoffer.
                            int order_id=jsonObject.getInt("order_id");
                            int user_id=jsonObject.getInt("user_id");
                            int driver_id=jsonObject.getInt("driver_id");
                            int price=jsonObject.getInt("price");
                            String date=jsonObject.getString("date");

                            listitmes.add(new listoffer(id,order_id,user_id,driver_id,price,date));
                            // The adapter is reattached after each added offer, so the list shows
                            // the rows parsed so far.
                            listAllItme();

                        }else {
                            findViewById(R.id.emptyElement).setVisibility(View.GONE);
                            NoOrders.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply or missing key stops parsing at that element, and rows
                    // already added stay shown.
                    e.printStackTrace();
                }
            }
        };

        // sending the request to the server
        OrderOffersRequest request = new OrderOffersRequest(String.valueOf(order_id),responseListener);
        RequestQueue queue = Constant.queue(OrdersOffers.this);
        queue.add(request);
    }
    /**
     * Wraps the shared listitmes in a new adapter and attaches it, replacing any earlier adapter.
     */
    public void listAllItme() {
        listAdapter adapter = new listAdapter(listitmes);
        listView.setAdapter(adapter);
    }

}
