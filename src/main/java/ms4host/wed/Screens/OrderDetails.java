/*
 * Shows one order's rows with their total, and lets the user move the order through its statuses.
 * onCreate reads the order id, status and two party ids from the launching intent. It picks which
 * buttons to show from the status and from whether company_id equals Home.id, wires their
 * handlers, then calls getOrderDetails, whose reply rebuilds the list and the total. acceptOrder,
 * finishOrder and cancelOrder each send an UpdateStatusRequest with code "1", "2" or "3" and, when
 * the reply has success 1, change the buttons locally without fetching again. Swipe-to-refresh
 * waits one second, then fetches again.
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

import ms4host.wed.Connection.AddCancelRequest;
import ms4host.wed.Connection.OrderDetailsRequest;
import ms4host.wed.Connection.UpdateStatusRequest;
import ms4host.wed.Constant;
import ms4host.wed.Lists.listcart;
import ms4host.wed.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetails extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    TextView back;
    /**
     * status comes from the intent; driver_id and delivery_price are overwritten by each
     * successful row of the details reply, so the last such row decides them, and they stay 0
     * until a reply sets them.
     */
    int order_id, driver_id, status, delivery_price;
    TextView Total, NoNotify, Sorry, DeliveryPrice;
    String  user_id, company_id;
    ListView listView;
    LinearLayout NoOrders;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    Button Rate, Chat, Cancel, Finish, offers, Accept;
    Dialog rankDialog;
    RatingBar ratingBar;
    /**
     * Parsed prices, added in the same order as the rows in listitmes, and summed for the total.
     */
    ArrayList<Double> values = new ArrayList<>();
    /**
     * The listAdapter built by listAllItme keeps this same list object, not a copy, so clearing it
     * also empties the adapter's data.
     */
    ArrayList<listcart> listitmes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Forces left-to-right layout for the whole window, whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetails.this, MyOrders.class);
                startActivity(intent);
                OrderDetails.this.finish();
            }
        });
        // getExtras() must not be null here, so the launching intent has to carry these extras;
        // user_id and company_id are read as strings and must be non-null for the equals checks
        // below.
        order_id = getIntent().getExtras().getInt("id");
        status = getIntent().getExtras().getInt("status");
        user_id = getIntent().getExtras().getString("user_id");
        company_id = getIntent().getExtras().getString("company_id");
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The SwipeRefreshLayout API takes this pull distance in pixels.
        mSwipeRefreshLayout.setDistanceToTriggerSync(30);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        Total = (TextView) findViewById(R.id.Total);
        listView = (ListView) findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.emptyElement));
        NoOrders = (LinearLayout) findViewById(R.id.NoOrders);
        Sorry = (TextView) findViewById(R.id.Sorry);
        NoNotify = (TextView) findViewById(R.id.NoNotify);
        DeliveryPrice = findViewById(R.id.DeliveryPrice);
        Rate = findViewById(R.id.Rate);
        Rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, and ratingBar is re-pointed at that dialog's
                // bar.
                rankDialog = new Dialog(OrderDetails.this, R.style.FullHeightDialog);
                rankDialog.setContentView(R.layout.rank_dialog);
                rankDialog.setCancelable(true);
                ratingBar = (RatingBar) rankDialog.findViewById(R.id.dialog_ratingbar);

                ratingBar.setRating(2);

                TextView text = (TextView) rankDialog.findViewById(R.id.rank_dialog_text1);
                text.setText("تقييم الطلب");

                Button updateButton = (Button) rankDialog.findViewById(R.id.rank_dialog_button);
                updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button only closes the dialog; nothing reads ratingBar afterwards.
                        rankDialog.dismiss();
                    }
                });
                //now that the dialog is set up, it's time to show it
                rankDialog.show();
            }
        });



        Accept = (Button) findViewById(R.id.Accept);
        Cancel = (Button) findViewById(R.id.Cancel);
        Finish = (Button) findViewById(R.id.Finish);
        Chat = findViewById(R.id.Chat);
        offers = (Button) findViewById(R.id.offers);
        // Buttons are shown by status: 0 shows Cancel and Accept, 1 shows Finish and Chat, and 2
        // shows Rate. Cancel, Accept and Finish appear only when company_id equals Home.id.
        // Buttons that are not set here keep their layout visibility. Any other status leaves all
        // of them as the layout has them.
        if (status == 0) {
            if (company_id.equals(Home.id)) {
                Cancel.setVisibility(View.VISIBLE);
                Accept.setVisibility(View.VISIBLE);
            }
        } else if (status == 1) {
            if (company_id.equals(Home.id)) {
                Cancel.setVisibility(View.GONE);
                Accept.setVisibility(View.GONE);
                Finish.setVisibility(View.VISIBLE);
                Chat.setVisibility(View.VISIBLE);
            } else {
                Chat.setVisibility(View.VISIBLE);
            }
        } else if (status == 2) {
            if (company_id.equals(Home.id)) {
                Cancel.setVisibility(View.GONE);
                Accept.setVisibility(View.GONE);
                Finish.setVisibility(View.GONE);
                Chat.setVisibility(View.GONE);
                Rate.setVisibility(View.VISIBLE);
            } else {
                Rate.setVisibility(View.VISIBLE);
            }
        }
        // Chat opens ChatDetails addressed to the other party: user_id when company_id equals
        // Home.id, company_id otherwise.
        if (company_id.equals(Home.id)) {
            Chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(OrderDetails.this, ChatDetails.class);
                    in.putExtra("receiver_id", user_id);
                    startActivity(in);
                }
            });
        } else {
            Chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(OrderDetails.this, ChatDetails.class);
                    in.putExtra("receiver_id", company_id);
                    startActivity(in);
                }
            });
        }

        // Sent before the Cancel, Accept, Finish and offers listeners are attached, but the reply
        // comes back later on the main thread, so the order makes no difference.
        getOrderDetails();
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrder();
            }
        });
        Accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptOrder();
            }
        });
        Finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishOrder();
            }
        });
        offers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(OrderDetails.this, OrdersOffers.class);
                in.putExtra("id", order_id);
                startActivity(in);
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Behaves like the back TextView: it opens MyOrders as a new activity and closes this one,
        // instead of just popping the stack.
        startActivity(new Intent(this, MyOrders.class));
        finish();
    }

    /**
     * Fetches the order's rows, fills the list, and computes the total including delivery. Each
     * reply replaces what listitmes and values held, so replies that overlap count rows once.
     */
    public void getOrderDetails() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clears the list, values and adapter first, so a reply that fails to parse leaves
                // an empty list with the old total text still shown.
                listitmes.clear();
                listView.setAdapter(null);
                values.clear();
                try {
                    JSONArray arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject object = arr.getJSONObject(i);
                        // A row whose success is false makes no item; it hides the empty view and
                        // shows NoOrders instead.
                        if (object.getBoolean("success")) {
                            int id = object.getInt("id");
                            int product_id = object.getInt("product_id");
                            // This local user_id hides the field inside the loop; the field taken
                            // from the intent, which Chat uses, is not changed.
                            String user_id = object.getString("user_id");
                            String name = object.getString("name");
                            String img = object.getString("img");
                            // Turns the stored file name into a full URL under Constant.domain,
                            // which Picasso loads in getView.
                            img = Constant.domain + "images/" + img;
                            String price = object.getString("price");
                            driver_id = object.getInt("driver_id");
                            delivery_price = object.getInt("delivery_price");
                            String date = object.getString("date");
                            listitmes.add(new listcart(id, product_id, name, price, img, date, user_id, company_id));
                            // Builds a new adapter after every added row; the adapter left after
                            // the loop holds all rows.
                            listAllItme();
                            values.add(Double.parseDouble(price));
                        } else {
                            findViewById(R.id.emptyElement).setVisibility(View.GONE);
                            NoOrders.setVisibility(View.VISIBLE);
                        }
                    }
                    // Example: rows priced "10.5" and "4" give sum 14.5; with delivery_price 5 the
                    // total shows 19.5, and with delivery_price 0 it shows 14.5 plus a message in
                    // place of a delivery price.
                    double sum = 0;
                    for (double x : values)
                        sum = sum + x;

                    // offers is shown only when the last row had no driver (driver_id 0) and
                    // company_id differs from Home.id. With a driver it is hidden. With no driver
                    // and a matching company_id its visibility is left as it was.
                    if (driver_id == 0) {
                        if (!company_id.equals(Home.id))
                            offers.setVisibility(View.VISIBLE);

                    } else {
                        offers.setVisibility(View.GONE);

                    }
                    if (delivery_price == 0) {
                        DeliveryPrice.setText("سار التوصيل : سوف يتم تحديده من المندوب");
                        Total.setText("الإجمالي: " + sum + " ريال");
                    } else {
                        DeliveryPrice.setText("سعر التوصيل : " + delivery_price + " ريال");
                        Total.setText("الإجمالي: " + (sum + delivery_price) + " ريال");

                    }


                } catch (JSONException e) {
                    // A missing key or malformed JSON stops the loop here, so the rows added so
                    // far stay and the total is not updated.
                    e.printStackTrace();
                }
            }
        };

        // The order id is sent as text; the reply is expected to be a JSON array with one object
        // per row.
        OrderDetailsRequest orderDetailsRequest = new OrderDetailsRequest(String.valueOf(order_id), responseListener);
        RequestQueue queue = Constant.queue(this);
        queue.add(orderDetailsRequest);
    }

    /**
     * Gives the list a fresh listAdapter over listitmes.
     */
    public void listAllItme() {
        listAdapter adapter = new listAdapter(listitmes);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Clearing happens inside the delayed task, right before the new fetch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the spinner before the fetch starts, so it is not shown while the request
                // runs.
                mSwipeRefreshLayout.setRefreshing(false);
                listitmes.clear();
                listView.setAdapter(null);
                values.clear();
                getOrderDetails();
            }
        }, 1000);

    }

    /**
     * Asks for a reason in a dialog. On confirm, it first sets the status to "3". Only when that
     * reply has success 1 does it send the trimmed reason with AddCancelRequest.
     */
    public void cancelOrder() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("إلغاء الطلب");
        builder.setMessage("سبب الإلغاء");
        // final so the confirm callback can read the typed reason after the dialog closes.
        final EditText input = new EditText(this);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        builder.setView(input);
        builder.setIcon(R.drawable.logo);
        builder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Response.Listener<String> responseListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Any other success value does nothing visible; the buttons stay as
                            // they were.
                            if (object.getInt("success") == 1) {

                                Response.Listener<String> responseListener2 = new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONArray array = new JSONArray(response);
                                            for (int i = 0; i < array.length(); i++) {
                                                // Reads flag from each element; a row without flag
                                                // throws here and is only logged.
                                                array.getJSONObject(i).getInt("flag");

                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                AddCancelRequest addCancelRequest = new AddCancelRequest(String.valueOf(order_id), input.getText().toString().trim(), responseListener2);
                                RequestQueue queue = Constant.queue(OrderDetails.this);
                                queue.add(addCancelRequest);


                                // Runs right after the cancel request is queued, without waiting
                                // for its reply, so the toast and hidden buttons depend only on
                                // the status update.
                                Toast.makeText(OrderDetails.this, "تم إلغاء الطلب بنجاح", Toast.LENGTH_LONG).show();
                                Cancel.setVisibility(View.GONE);
                                Accept.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                UpdateStatusRequest updateStatusRequest = new UpdateStatusRequest(String.valueOf(order_id), "3", responseListener);
                RequestQueue queue = Constant.queue(OrderDetails.this);
                queue.add(updateStatusRequest);
            }
        });
        builder.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog and sends nothing.
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Sets the status to "1". On success 1 it swaps Accept and Cancel for Finish and Chat, the
     * same layout onCreate gives status 1 when company_id equals Home.id.
     */
    public void acceptOrder() {

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("success") == 1) {
                        Toast.makeText(OrderDetails.this, "تم قبول الطلب بنجاح", Toast.LENGTH_LONG).show();
                        Accept.setVisibility(View.GONE);
                        Finish.setVisibility(View.VISIBLE);
                        Cancel.setVisibility(View.GONE);
                        Chat.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        UpdateStatusRequest updateStatusRequest = new UpdateStatusRequest(String.valueOf(order_id), "1", responseListener);
        RequestQueue queue = Constant.queue(this);
        queue.add(updateStatusRequest);
    }

    /**
     * Sets the status to "2". On success 1 it hides Finish and Chat and shows Rate, as onCreate
     * does for status 2.
     */
    public void finishOrder() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A reply without an integer success throws JSONException and is only logged,
                    // so the buttons do not change.
                    if (object.getInt("success") == 1) {
                        Toast.makeText(OrderDetails.this, "تم إنهاء الطلب بنجاح", Toast.LENGTH_LONG).show();
                        Finish.setVisibility(View.GONE);
                        Chat.setVisibility(View.GONE);
                        Rate.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        UpdateStatusRequest updateStatusRequest = new UpdateStatusRequest(String.valueOf(order_id), "2", responseListener);
        RequestQueue queue = Constant.queue(this);
        queue.add(updateStatusRequest);
    }

    /**
     * Shows the rows of listA, which is the activity's listitmes list, in the row_cart layout.
     */
    class listAdapter extends BaseAdapter {

        ArrayList<listcart> listA = new ArrayList<>();

        public listAdapter(ArrayList<listcart> listA) {

            this.listA = listA;


        }


        @Override
        public int getCount() {
            return listA.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the row's id field, not the listcart object, so callers of getItem get that
            // id.
            return listA.get(i).id;
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id, so ids are not stable after the list is rebuilt.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A new row is inflated on every call; the view passed in is not reused.
            view = getLayoutInflater().inflate(R.layout.row_cart, null);


            TextView Date = (TextView) view.findViewById(R.id.Date);
            TextView Price = (TextView) view.findViewById(R.id.Price);
            TextView Name = (TextView) view.findViewById(R.id.Name);

            ImageView imgV = (ImageView) view.findViewById(R.id.imageView);
            TextView delete = view.findViewById(R.id.delete);
            LinearLayout Linr = view.findViewById(R.id.Linr);
            Date.setText(listA.get(i).date);
            Price.setText("السعر: " + listA.get(i).price);
            Name.setText(listA.get(i).name);
            Picasso.get().load(listA.get(i).img).into(imgV);
            // The row layout has a delete control, but it is always hidden on this screen, so rows
            // cannot be removed here.
            delete.setVisibility(View.GONE);
            return view;
        }
    }


}
