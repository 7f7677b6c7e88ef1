/*
 * Shows one order's items to a driver and lets the driver offer a delivery price, finish the
 * order, chat with the customer or open a rating dialog. onCreate reads the order id, status and
 * the customer and company ids from the launching Intent, sets button visibility from the status,
 * and calls getOrderDetails. That request's reply fills listitmes and values and writes the
 * delivery and total labels. onRefresh and the reply handler share those two lists and clear them
 * before refilling. makeOffer and finishOrder send their own requests keyed by the order_id read
 * in onCreate, so onCreate must have run first.
 */
package ms4host.wed.Screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ms4host.wed.Connection.MakeOfferRequest;
import ms4host.wed.Connection.OrderDetailsRequest;
import ms4host.wed.Connection.UpdateStatusRequest;
import ms4host.wed.Constant;
import ms4host.wed.Lists.listcart;
import ms4host.wed.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnRefreshListener lets the swipe layout call onRefresh when the user pulls the list
 * down.
 */
public class OrderDetailsDriver extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    ListView listView;
    TextView back, Sorry, DeliveryPrice, NoNotify, Total;
    /**
     * driver_id and delivery_price are overwritten by each successful item of the details reply,
     * so after parsing they hold the last item's values; a delivery_price of 0 selects the other
     * delivery label and leaves it out of the total.
     */
    int order_id,status,driver_id,delivery_price;
    ///////////////////////////Stop Refresh Activity////////////////////////////////
    @Override
    public void onRefresh() {
        // The Handler posts to the thread calling onRefresh, so the spinner stops and the list is
        // rebuilt only after a one-second delay.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                // Both lists are cleared before refetching.
                listitmes.clear();
                // The adapter holds the same listitmes object, so it is detached as that list
                // empties, leaving no attached adapter over changed data.
                listView.setAdapter(null);
                values.clear();
                getOrderDetails();
            }
        }, 1000);

    }

    /**
     * values keeps each item's price as a double in reply order for the total; listitmes keeps the
     * matching rows that the adapter shows.
     */
    ArrayList<Double> values= new ArrayList<Double>();
    ArrayList<listcart> listitmes = new ArrayList<>();
    LinearLayout NoOrders;
    Dialog rankDialog;
    RatingBar ratingBar;
    Button Rate,Offer,Finish,Chat;
    String user_id,company_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details_driver);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The launching Intent must carry these extras; getInt gives 0 for a missing key, so a
        // missing status matches neither branch below and the buttons keep their layout
        // visibility.
        order_id = getIntent().getExtras().getInt("id");
        status = getIntent().getExtras().getInt("status");
        user_id = getIntent().getExtras().getString("user_id");
        company_id = getIntent().getExtras().getString("company_id");

        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The pull distance is in pixels, so 30 makes a short pull enough to start a refresh.
        mSwipeRefreshLayout.setDistanceToTriggerSync(30);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);

        Total = (TextView) findViewById(R.id.Total);
        listView = (ListView)findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.emptyElement));
        NoOrders=(LinearLayout) findViewById(R.id.NoOrders);
        Sorry=(TextView)findViewById(R.id.Sorry);
        DeliveryPrice=(TextView)findViewById(R.id.DeliveryPrice);
        NoNotify=(TextView)findViewById(R.id.NoNotify);
        Rate = (Button) findViewById(R.id.Rate);
        Rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //---------custom dialog
                rankDialog = new Dialog(OrderDetailsDriver.this ,R.style.FullHeightDialog);
                rankDialog.setContentView(R.layout.rank_dialog);
                rankDialog.setCancelable(true);
                ratingBar = (RatingBar) rankDialog.findViewById(R.id.dialog_ratingbar);
                ratingBar.setRating(2);
                TextView text=(TextView)rankDialog.findViewById(R.id.rank_dialog_text1);
                text.setText("تقييم الطلب");
                Button updateButton = (Button) rankDialog.findViewById(R.id.rank_dialog_button);
                updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rankDialog.dismiss();
                    }
                });
                //now that the dialog is set up, it's time to show it
                rankDialog.show();
            }
        });

        Offer = (Button) findViewById(R.id.Offer);
        Finish = (Button) findViewById(R.id.Finish);
        Chat = (Button) findViewById(R.id.Chat);
        // Status 1 shows Finish and Chat; status 2 hides Offer, Finish and Chat and shows Rate,
        // the same layout finishOrder sets after sending status "2"; other statuses keep the
        // layout's own visibility.
        if (status==1){
            Finish.setVisibility(View.VISIBLE);
            Chat.setVisibility(View.VISIBLE);
        }
        else if (status==2){
            Offer.setVisibility(View.GONE);
            Finish.setVisibility(View.GONE);
            Chat.setVisibility(View.GONE);
            Rate.setVisibility(View.VISIBLE);
        }
        Chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(OrderDetailsDriver.this,ChatDetails.class);
                // The chat screen receives the customer's id from the Intent as the message
                // receiver.
                in.putExtra("receiver_id",user_id);
                startActivity(in);
            }
        });

        // The request runs asynchronously and Volley delivers its reply on the main thread, so the
        // listeners set below are in place long before the rows arrive.
        getOrderDetails();

        Offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeOffer();
            }
        });

        Finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishOrder();
            }
        });
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Wraps the list it is given, which is the activity's own listitmes rather than a copy;
     * getItem returns the row's id, not the listcart.
     */
    class listAdapter extends BaseAdapter { //order items
        ArrayList<listcart> listA=new ArrayList<listcart>();
        public listAdapter(ArrayList<listcart> list){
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
            // A fresh row is inflated on each call and convertView is ignored, so no recycled row
            // state carries over; the cart row's delete control is hidden because items can't be
            // removed here.
            View row = getLayoutInflater().inflate(R.layout.row_cart , null);
            TextView Date = (TextView) row.findViewById(R.id.Date);
            TextView Price = (TextView) row.findViewById(R.id.Price);
            TextView Name = (TextView) row.findViewById(R.id.Name);
            ImageView image = (ImageView)row.findViewById(R.id.imageView);
            TextView delete = (TextView)row.findViewById(R.id.delete);
            LinearLayout Linr = (LinearLayout)row.findViewById(R.id.Linr);

            Date.setText(listA.get(position).date);
            Price.setText("السعر: "+listA.get(position).price);
            Name.setText(listA.get(position).name);
            // Picasso fetches the full URL built in getOrderDetails and sets the image
            // asynchronously once it loads.
            Picasso.get().load(listA.get(position).img).into(image);
            delete.setVisibility(View.GONE);
            return row;
        }
    }

    /**
     * Queues an OrderDetailsRequest for order_id; the reply is a JSON array with one object per
     * item, each carrying its own success flag.
     */
    public void getOrderDetails() {
        // Response received from the server
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Each reply holds all the items, so it replaces an earlier reply's rows and prices.
                listitmes.clear();
                listView.setAdapter(null);
                values.clear();
                try {
                    JSONArray jsonResponse = new JSONArray(response);
                    for (int i=0;i<jsonResponse.length(); i++) {
                        JSONObject jsonObject = jsonResponse.getJSONObject(i);
                        // The flag is checked per element: a true element becomes a row and adds
                        // its price, a false one hides the empty view and shows NoOrders, and a
                        // mixed array does both.
                        boolean success = jsonObject.getBoolean("success");

                        if (success) {
                            int id=jsonObject.getInt("id");
                            int product_id=jsonObject.getInt("product_id");
                            String user_id=jsonObject.getString("user_id");
                            String name=jsonObject.getString("name");
                            String img=jsonObject.getString("img");
                            // The reply gives only a file name, which is prefixed with
                            // Constant.domain and "images/" to make the image URL.
                            img= Constant.domain+"images/"+img;

                            String price=jsonObject.getString("price");
                            driver_id=jsonObject.getInt("driver_id");
                            delivery_price=jsonObject.getInt("delivery_price");
                            String date=jsonObject.getString("date");

                            // user_id here is the reply's local value, which shadows the field of
                            // the same name; company_id is the field read from the Intent.
                            listitmes.add(new listcart(id, product_id, name, price, img, date,
                                    user_id, company_id));
                            // The adapter is reattached after each added item, so the list shows
                            // the rows parsed so far and all of them once the loop ends.
                            listAllItme();

                            // The price stays a String for display and is parsed for the sum; a
                            // non-numeric price throws NumberFormatException, which is not a
                            // JSONException and so passes the catch below.
                            values.add(Double.parseDouble(price));
                        }else {
                            findViewById(R.id.emptyElement).setVisibility(View.GONE);
                            NoOrders.setVisibility(View.VISIBLE);
                        }
                    }
                    //Adding all prices for total price
                    double sum = 0;
                    for(double d : values)
                        sum += d;
                    if (delivery_price==0){
                        DeliveryPrice.setText("سار التوصيل : سوف يتم تحديده من المندوب");
                        Total.setText("الإجمالي: "+(sum)+" ريال");
                    }else{
                        DeliveryPrice.setText("سعر التوصيل : "+delivery_price+" ريال");
                        Total.setText("الإجمالي: "+(sum+ delivery_price)+" ريال");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // sending the request to the server
        OrderDetailsRequest orderDetailsRequest = new OrderDetailsRequest(String.valueOf(order_id),responseListener);
        RequestQueue queue = Constant.queue(OrderDetailsDriver.this);
        queue.add(orderDetailsRequest);
    }
    /**
     * Wraps the shared listitmes in a new adapter and attaches it, replacing any earlier adapter.
     */
    public void listAllItme() {
        listAdapter adapter = new listAdapter(listitmes);
        listView.setAdapter(adapter);
    }

    /**
     * Shows a dialog with a text field; only the positive button sends a MakeOfferRequest with
     * order_id, the customer's user_id, Home.id and the trimmed text.
     */
    public void makeOffer() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("تقديم عرض سعر");
        builder.setMessage("سعر التوصيل");

        // The field is final so the button's listener can read its text when pressed rather than
        // when the dialog is built.
        final EditText input = new EditText(this);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        builder.setView(input);

        builder.setIcon(R.drawable.logo);
        builder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Response.Listener<String> responseListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonResponse = new JSONArray(response);
                            for (int i=0;i<jsonResponse.length(); i++) {
                                JSONObject jsonObject = jsonResponse.getJSONObject(i);
                                // Each array element's flag chooses the feedback: 1 shows a dialog
                                // and a toast, 0 shows a different dialog, and any other value
                                // shows nothing.
                                int flag = jsonObject.getInt("flag");

                                if (flag==1) {
                                    new AlertDialog.Builder(OrderDetailsDriver.this).setMessage("تم تقديم عرض السعر بنجاح")
                                            .setNegativeButton("موافق", null)
                                            .create().show();
                                    Toast.makeText(OrderDetailsDriver.this, "تم إرسال عرض السعر للعميل بنجاح", Toast.LENGTH_LONG).show();
                                }
                                else if (flag==0){
                                    new AlertDialog.Builder(OrderDetailsDriver.this).setMessage("تم تقديم عرض سعر علي هذا الطلب من قبل")
                                            .setNegativeButton("موافق", null)
                                            .create().show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };

                // sending the request to the server
                MakeOfferRequest makeOfferRequest = new MakeOfferRequest(String.valueOf(order_id),user_id,
                        Home.id,input.getText().toString().trim(),responseListener);
                RequestQueue queue = Constant.queue(OrderDetailsDriver.this);
                queue.add(makeOfferRequest);
            }
        });

        builder.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling closes the dialog without sending any request.
                dialog.cancel();
            }
        });
        // building the builder to a dialog, and showing it
        builder.show();
    }

    /**
     * Sends status "2" for order_id; a reply with success 1 switches the buttons to the finished
     * layout that onCreate gives status 2, without reloading the items, and any other reply leaves
     * them unchanged.
     */
    public void finishOrder() {
        // Response received from the server
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    int success =jsonResponse.getInt("success");
                    if (success==1) {
                        Toast.makeText(OrderDetailsDriver.this, "تم إنهاء الطلب بنجاح", Toast.LENGTH_LONG).show();
                        Offer.setVisibility(View.GONE);
                        Finish.setVisibility(View.GONE);
                        Chat.setVisibility(View.GONE);
                        Rate.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // sending the request to the server
        UpdateStatusRequest request = new UpdateStatusRequest(String.valueOf(order_id),"2",responseListener);
        RequestQueue queue = Constant.queue(OrderDetailsDriver.this);
        queue.add(request);
    }
}
