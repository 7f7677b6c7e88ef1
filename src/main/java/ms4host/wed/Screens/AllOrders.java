/*
 * Lists delivery orders for one status and lets the user navigate to an order's customer or
 * company location or open its details. onCreate reads the "status" extra, sets the title and
 * calls getOrders. getOrders queues a DeleviryOrdersRequest with Home.id and that status, and its
 * listener parses the JSON array into listitmes and binds a listAdapter over that same list.
 * Pull-to-refresh waits one second, blanks the list and calls getOrders again. The listener,
 * onRefresh and the adapter all read or reset the one listitmes ArrayList.
 */
package ms4host.wed.Screens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import ms4host.wed.Connection.DeleviryOrdersRequest;
import ms4host.wed.Connection.ProfileRequest;
import ms4host.wed.Constant;
import ms4host.wed.Lists.listorder;
import ms4host.wed.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own SwipeRefreshLayout listener, so onRefresh below is the pull-to-refresh
 * callback registered in onCreate.
 */
public class AllOrders extends Activity implements SwipeRefreshLayout.OnRefreshListener {

    ListView listView;

    /**
     * Rows behind the list; the adapter holds this same reference, so clearing it here also
     * empties what the adapter shows.
     */
    ArrayList<listorder> listitmes = new ArrayList<listorder>();

    TextView back , title;


    /**
     * Status code from the launching Intent, sent to the server unchanged; "0", "1" and "2" each
     * pick a title in onCreate.
     */
    String status;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    LinearLayout NoOrders;
    TextView Sorry , NoNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_orders);
        // Forces left-to-right layout whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        back = (TextView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The caller must put a "status" string in the extras; with no extras getExtras() returns
        // null and this line throws, and with no "status" key the equals checks below throw.
        status = this.getIntent().getExtras().getString("status");

        title = (TextView)findViewById(R.id.title);
      // Only "0", "1" and "2" set a title; any other value keeps the title from the layout. The
      // third check is a separate if, but the values exclude each other, so at most one text is
      // set.
      if (status.equals("0")){
          title.setText("الطلبات المنتظرة");
      }else if (status.equals("1")){
          title.setText("الطلبات الحالية");
      }
        if (status.equals("2")){
            title.setText("الطلبات السابقة");
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Pull distance, in pixels, needed before onRefresh fires.
        mSwipeRefreshLayout.setDistanceToTriggerSync(30);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        listView = (ListView)findViewById(R.id.listView);
        // While the adapter is null or empty, the list view shows emptyElement instead of rows.
        listView.setEmptyView(findViewById(R.id.emptyElement));

        // The NoOrders panel is shown only when the server reports a failed entry; see the
        // listener's else branch.
        NoOrders = (LinearLayout)findViewById(R.id.NoOrders);
        Sorry = (TextView)findViewById(R.id.Sorry);
        NoNotify = (TextView)findViewById(R.id.NoNotify);

        // First load; later loads come only from onRefresh.
        getOrders();
    }

    /**
     * Replaces the rows of listitmes with the returned orders, so replies that overlap do not
     * repeat rows.
     */
    public void getOrders(){

        // Response received from the server
        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Detaching first means a reply that fails to parse leaves an empty list showing
                // emptyElement, not the previous rows.
                listitmes.clear();
                listView.setAdapter(null);

                try {

                    // The reply must be a JSON array of objects that each carry a "success" flag;
                    // a reply that is not an array throws JSONException and the list stays empty.
                    JSONArray jsonResponse = new JSONArray(response);
                    for (int i = 0 ; i < jsonResponse.length() ; i++){
                        JSONObject aObject = jsonResponse.getJSONObject(i);

                        // getBoolean throws if "success" is missing, which ends the loop; rows
                        // parsed before that point stay visible because the adapter is rebound
                        // after each add.
                        boolean success = aObject.getBoolean("success");

                        if (success) {

                            int id = aObject.getInt("id");
                            String user_id = aObject.getString("user_id");
                            String user_name = aObject.getString("user_name");
                            String user_lat = aObject.getString("user_lat");
                            String user_lan = aObject.getString("user_lan");
                            String user_address = aObject.getString("user_address");
                            String user_phone = aObject.getString("user_phone");
                            String notes = aObject.getString("notes");
                            String total = aObject.getString("total");
                            String company_id = aObject.getString("company_id");
                            // This int shadows the status field; it is the order's own status,
                            // later passed to OrderDetailsDriver.
                            int status = aObject.getInt("status");
                            String date = aObject.getString("date");



                            listitmes.add(new listorder(id,user_id,user_name,user_lat,user_lan,user_address,user_phone,notes,total,company_id,status,date));



                            // Builds and binds a new adapter after every added row, so a reply
                            // with three orders binds the list three times, the last time showing
                            // all three.
                            listAllItme();

                        }else{
                            // A failed entry hides the generic empty view and shows the NoOrders
                            // panel; successful entries in the same array are still added.
                            findViewById(R.id.emptyElement).setVisibility(View.GONE);
                            NoOrders.setVisibility(View.VISIBLE);
                        }



                    }

                }  catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        };

        // Creating a request
        DeleviryOrdersRequest request = new DeleviryOrdersRequest(Home.id,status, responseListener);
        // Constant.queue supplies the RequestQueue; Volley runs the listener on the main thread,
        // so it can touch views directly.
        RequestQueue queue = Constant.queue(this);
        queue.add(request);

    }

    /**
     * The new adapter wraps listitmes itself, not a copy.
     */
    public void listAllItme(){
        listAdapter adapter = new listAdapter(listitmes);
        listView.setAdapter(adapter);

    }

    @Override
    public void onRefresh() {


        // The Handler is created on the main thread that calls onRefresh, so the reset and reload
        // below also run on the UI thread after one second.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                // Stop animation
                mSwipeRefreshLayout.setRefreshing(false);

                // Detaching the adapter blanks the list until the response arrives.
                listitmes.clear();
                listView.setAdapter(null);

                getOrders();

            }
        }, 1000); // Delay in millis




    }


    /**
     * Reads rows straight from the list it was given; getItem returns the order id rather than the
     * row object, and getItemId is just the position.
     */
    class listAdapter extends BaseAdapter {


        ArrayList<listorder> listA = new ArrayList<>();


        public listAdapter(ArrayList<listorder> list) {

            // Keeps the caller's list reference in place of the empty list created at the field.
            listA = list;

        }

        @Override
        public int getCount() {
            return listA.size();
        }

        @Override
        public Object getItem(int i) {
            return listA.get(i).id;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the passed view is ignored, so the
            // listeners attached below always belong to this position.
            view = getLayoutInflater().inflate(R.layout.row_order_mandoob, null);

            TextView Date = (TextView) view.findViewById(R.id.Date);
            TextView OrderNum = (TextView) view.findViewById(R.id.OrderNum);
            TextView Total = (TextView) view.findViewById(R.id.Total);
            TextView AgentPlace = (TextView) view.findViewById(R.id.AgentPlace);
            TextView TagerPlace = (TextView) view.findViewById(R.id.TagerPlace);
            TextView Name = (TextView) view.findViewById(R.id.Name);
            TextView Phone = (TextView) view.findViewById(R.id.Phone);
            LinearLayout Linr = (LinearLayout) view.findViewById(R.id.Linr);

            // Starts Google Maps navigation to the customer coordinates stored in the row, written
            // as "lat,lan".
            AgentPlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String uri = "google.navigation:q=" + listA.get(position).user_lat + "," + listA.get(position).user_lan;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    intent.setPackage("com.google.android.apps.maps");
                    startActivity(intent);
                }
            });

            // Fetches the company's coordinates with a ProfileRequest for this row's company_id,
            // then navigates there; if the reply's "success" is false nothing happens.
            TagerPlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Response received from the server
                    Response.Listener<String> responseListener = new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {


                            try {


                                JSONObject jsonResponse = new JSONObject(response);

                                boolean success = jsonResponse.getBoolean("success");

                                if (success) {

                                    String lat = jsonResponse.getString("lat");
                                    String lan = jsonResponse.getString("lan");

                                    String uri = "google.navigation:q=" + lat + "," + lan;
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                    intent.setPackage("com.google.android.apps.maps");
                                    startActivity(intent);




                                }

                            }  catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    };

                    // Creating a request
                    ProfileRequest request = new ProfileRequest(listA.get(position).company_id, responseListener);
                    RequestQueue queue = Constant.queue(AllOrders.this);
                    queue.add(request);


                }
            });

            Name.setText(listA.get(position).user_name);
            Phone.setText(listA.get(position).user_phone);
            // Prefixing "" turns the int id into a String; an int passed to setText would be taken
            // as a string resource id.
            OrderNum.setText("" + listA.get(position).id);
            Date.setText(listA.get(position).date);
            // The total is shown with a currency word appended.
            Total.setText("" + listA.get(position).total + " ريال");

            // Tapping the row body opens OrderDetailsDriver with the order's id, status, user_id
            // and company_id, then finishes this screen so it leaves the back stack.
            Linr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AllOrders.this, OrderDetailsDriver.class);
                    intent.putExtra("id",listA.get(position).id);
                    intent.putExtra("status",listA.get(position).status);
                    intent.putExtra("user_id",listA.get(position).user_id);
                    intent.putExtra("company_id",listA.get(position).company_id);
                    startActivity(intent);
                    finish();
                }
            });


            return view;
        }


    }
}
