/*
 * Lists the current user's orders, each row showing its number, date and status, and opens an
 * order's details on tap. getOrders sends a MyOrdersRequest for Home.id, and its listener rebuilds
 * listitmes from the JSON array and rebinds the adapter. Pull-to-refresh waits one second, clears
 * the list and calls getOrders again. The adapter wraps the activity's own listitmes, so clearing
 * that list empties the rows it reports. The integer status chooses which stage markers of the row
 * layout are highlighted.
 */
package ms4host.wed.Screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;

import ms4host.wed.Connection.MyOrdersRequest;
import ms4host.wed.Constant;
import ms4host.wed.Lists.listorder;
import ms4host.wed.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrders extends Activity implements SwipeRefreshLayout.OnRefreshListener  {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    TextView back,title,NoNotify,Sorry;
    ListView listView;
    /**
     * The same object is passed to every listAdapter.
     */
    ArrayList<listorder> listitmes=new ArrayList<listorder>();
    LinearLayout NoOrders;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        // Forces left-to-right layout whatever the device locale's direction.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The pull distance, in pixels, needed before onRefresh fires.
        mSwipeRefreshLayout.setDistanceToTriggerSync(30);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        listView = (ListView) findViewById(R.id.listView);
        // emptyElement shows while the adapter is null or empty, as after a refresh clears it.
        listView.setEmptyView(findViewById(R.id.emptyElement));
        NoOrders =(LinearLayout)findViewById(R.id.NoOrders);
        Sorry = (TextView) findViewById(R.id.Sorry);
        NoNotify = (TextView) findViewById(R.id.NoNotify);
        getOrders();
    }

//Get my order by user id

    public void getOrders() {
        Response.Listener<String> Listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Each reply holds all the orders, so it replaces an earlier reply's rows.
                listitmes.clear();
                listView.setAdapter(null);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // A false flag hides emptyElement and shows NoOrders; rows already added
                        // from earlier elements stay listed.
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            int id = jsonObject.getInt("id");
                            String user_id = jsonObject.getString("user_id");
                            String user_name = jsonObject.getString("user_name");
                            String user_lat = jsonObject.getString("user_lat");
                            String user_lan = jsonObject.getString("user_lan");
                            String user_address = jsonObject.getString("user_address");
                            String user_phone = jsonObject.getString("user_phone");
                            String notes = jsonObject.getString("notes");
                            String total = jsonObject.getString("total");
                            String company_id = jsonObject.getString("company_id");
                            // Read as an integer; getView compares it with 1, 2 and 3.
                            int status = jsonObject.getInt("status");
                            String date = jsonObject.getString("date");
                            listitmes.add(new listorder(id, user_id, user_name, user_lat, user_lan, user_address, user_phone, notes, total, company_id, status, date));
                            // A new adapter is set after every added row; the last one covers them
                            // all.
                            listAllItme();
                        }else{
                            findViewById(R.id.emptyElement).setVisibility(View.GONE);
                            NoOrders.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // On malformed JSON, the list stays as far as it was filled before the error.
                    e.printStackTrace();
                }

            }
        };
        // Requests the orders of the user in Home.id, through the app's one request queue.
        MyOrdersRequest myOrdersRequest = new MyOrdersRequest(Home.id, Listener);
        RequestQueue queue = Constant.queue(MyOrders.this);
        queue.add(myOrdersRequest);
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
        // The spinner stays visible for this delay before the reload.
        int mInterval = 1000; // 1 second
        Handler mHandler = new Handler();
        Runnable mStatusChecker = new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                // The list is cleared and the adapter detached before re-fetching, so it is
                // blank until the reply comes.
                listitmes.clear();
                listView.setAdapter(null);
                getOrders();
            }
        };
        mHandler.postDelayed(mStatusChecker, mInterval);
    }

    // class for adapede listview

    class listAdapter extends BaseAdapter {
        /**
         * This starting list is replaced by the constructor argument.
         */
        ArrayList<listorder> listA = new ArrayList<listorder>();

        // Constructor
        public listAdapter(ArrayList<listorder> listA) {
            this.listA = listA;
        }

        @Override
        public int getCount() {
            return listA.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the order's server id rather than the listorder object.
            return listA.get(i).id;
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id.
            return i;
        }


        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Each call inflates a fresh row and ignores the recycled view, so a status outside 1
            // to 3 simply keeps the layout's default look.
            View myView = getLayoutInflater().inflate(R.layout.row_order, null);
            TextView Date = (TextView) myView.findViewById(R.id.Date);
            TextView OrderNum = (TextView) myView.findViewById(R.id.OrderNum);
            TextView Tordered = (TextView) myView.findViewById(R.id.Tordered);
            TextView Tprepared = (TextView) myView.findViewById(R.id.Tprepared);
            TextView Tfinished = (TextView) myView.findViewById(R.id.Tfinished);
            TextView prepared = (TextView) myView.findViewById(R.id.prepared);
            TextView finished = (TextView) myView.findViewById(R.id.finished);
            LinearLayout Linr = (LinearLayout) myView.findViewById(R.id.Linr);
            OrderNum.setText("رقم الطلب: "+listA.get(i).id);
            Date.setText(listA.get(i).date);

            // Status 1 highlights only the prepared stage; status 2 highlights both prepared and
            // finished.
            if(listA.get(i).status==1){
                prepared.setBackgroundResource(R.drawable.green);
                Tprepared.setTextColor(Color.parseColor("#2976a0"));
            }else if (listA.get(i).status==2){

                prepared.setBackgroundResource(R.drawable.green);
                Tprepared.setTextColor(Color.parseColor("#2976a0"));
                finished.setBackgroundResource(R.drawable.green);
                Tfinished.setTextColor(Color.parseColor("#2976a0"));
        }else if(listA.get(i).status==3){
            Tfinished.setText("ملغي");
            finished.setBackgroundResource(R.drawable.send);
            Tfinished.setTextColor(Color.parseColor("#f50606"));
        }


            // Tapping a row opens OrderDetails and closes this list.
            Linr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyOrders.this, OrderDetails.class);
                    // id and status are put as int extras and user_id and company_id as strings,
                    // so the receiver must read them with matching types.
                    intent.putExtra("id", listA.get(i).id);
                    intent.putExtra("status", listA.get(i).status);
                    intent.putExtra("user_id", listA.get(i).user_id);
                    intent.putExtra("company_id", listA.get(i).company_id);
                    startActivity(intent);
                    finish();
                }
            });
            return myView;
        }
    }
}
