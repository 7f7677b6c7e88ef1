/*
 * Shows one conversation between Home.id and the receiver_id passed in the Intent, and sends text
 * messages to it. onCreate loads the whole thread with getMessages and starts a three-second poll
 * through handler and newMessages. The poll calls searchNewMessages, which appends the reply's
 * successful messages to listitmes and notifies chatAdapter. Sending posts a SendMessagesRequest
 * and, on success, reloads the full thread and clears the input. Every path shares listitmes with
 * the adapter, which holds the same list reference, and onDestroy removes the pending poll.
 */
package ms4host.wed.Screens;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;

import ms4host.wed.Connection.SearchMessagesRequest;
import ms4host.wed.Connection.SearchNewMessagesRequest;
import ms4host.wed.Connection.SendMessagesRequest;
import ms4host.wed.Constant;
import ms4host.wed.Lists.listmessages;
import ms4host.wed.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatDetails extends Activity {

    ListView listView;

    /**
     * This Send is the send button; getView declares its own local Send for the row bubble.
     */
    TextView back , Send;

    /**
     * The other party's id from the Intent; "0" gets a fixed title in onCreate.
     */
    String receiver_id;
    TextView title;
    ArrayList<listmessages> listitmes = new ArrayList<listmessages>();
    /**
     * Null until the first getMessages reply binds an adapter, which the poll checks before asking
     * for new messages.
     */
    listAdapter chatAdapter;

    EditText Message;

    String messageText;

    private static final int PICK_IMAGE = 100;

    /**
     * Request code for the camera permission prompt in onCreate.
     */
    private static final int CAMERA_REQUEST = 1000;

    /**
     * Asks for new messages every three seconds once the thread has shown, until the screen closes.
     */
    Handler handler = new Handler();
    /**
     * Reschedules itself on every run, including runs that skip the request, so polling continues
     * until the callback is removed.
     */
    Runnable newMessages = new Runnable() {
        @Override
        public void run() {
            // Skipping while chatAdapter is null keeps searchNewMessages from calling
            // notifyDataSetChanged on an adapter that does not exist yet.
            if (chatAdapter != null) {
                searchNewMessages();
            }
            handler.postDelayed(this, 3000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_details);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);


        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The camera permission is requested at startup only when it is not already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }

        // Requires a "receiver_id" string extra; with no extras getExtras() returns null and this
        // throws, and without the key the equals check below throws.
        receiver_id = this.getIntent().getExtras().getString("receiver_id");


        title = (TextView) findViewById(R.id.title);

        // Only the id "0" changes the title; other receivers keep the title from the layout.
        if (receiver_id.equals("0")) {
            title.setText("الطلب من الإدارة");
        }

        listView = (ListView) findViewById(R.id.listView);

        Message = (EditText) findViewById(R.id.Message);

        Send = (TextView) findViewById(R.id.Send);
        Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                send();
            }
        });
        getMessages();
        // The first poll runs three seconds after creation; polls that run before the first reply
        // simply skip.
        handler.postDelayed(newMessages, 3000);
    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops the self-rescheduling poll; without it the runnable would
        // keep firing after the screen is gone.
        handler.removeCallbacks(newMessages);
        super.onDestroy();
    }

    /**
     * Puts the whole conversation in listitmes in place of what it held, so replies that overlap
     * do not repeat messages.
     */
    public void getMessages() {

        // Response received from the server
        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                listitmes.clear();
                listView.setAdapter(null);

                try {

                    JSONArray jsonResponse = new JSONArray(response);
                    for (int i = 0; i < jsonResponse.length(); i++) {
                        JSONObject aObject = jsonResponse.getJSONObject(i);

                        // Unlike searchNewMessages, no "success" flag is read here; each array
                        // element becomes a message, and a missing key throws and ends the loop
                        // with earlier messages kept.
                        int id = aObject.getInt("id");
                        String sender_id = aObject.getString("sender_id");
                        // This local receiver_id hides the field inside the loop; the field still
                        // holds the conversation partner.
                        String receiver_id = aObject.getString("receiver_id");
                        String message = aObject.getString("message");
                        String img = aObject.getString("img");
                        String Date = aObject.getString("Date");
                        int seen = aObject.getInt("seen");


                        listitmes.add(new listmessages(id, sender_id, receiver_id, message, img, Date, seen));
                        // The adapter is rebuilt after each message, so chatAdapter is set once at
                        // least one message arrives; an empty first reply leaves it null and the
                        // poll stays idle.
                        listAllItme();


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        };

        // Creating a request
        SearchMessagesRequest request = new SearchMessagesRequest(Home.id, receiver_id, responseListener);
        RequestQueue queue = Constant.queue(this);
        queue.add(request);

    }

    public void listAllItme() {
        // Binds a new adapter over listitmes itself, so later appends to listitmes appear after
        // notifyDataSetChanged.
        chatAdapter = new listAdapter(listitmes);
        listView.setAdapter(chatAdapter);
    }

    public void send() {
        // intialize must run first because validate reads messageText.
        intialize();

        if (validate()) {
            sendMessage();
        }

    }

    /**
     * A reply with success false or one that fails to parse changes nothing, so the typed text
     * stays in the input.
     */
    public void sendMessage() {


        // Response received from the server
        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    boolean success = jsonResponse.getBoolean("success");

                    if (success) {


                        // Blanks the list at once; getMessages then clears again in its own
                        // listener and rebinds the thread.
                        listitmes.clear();
                        listView.setAdapter(null);

                        getMessages();

                        Message.setText("");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        };

        // Creating a request
        SendMessagesRequest request = new SendMessagesRequest(Home.id, receiver_id, messageText , "0" , responseListener);
        RequestQueue queue = Constant.queue(ChatDetails.this);
        queue.add(request);

    }

    public boolean validate() {

        boolean valid = true;


        // Input made only of spaces is empty after the trim in intialize and is rejected.
        if (messageText.isEmpty()) {
            Message.setError("قم بكتابة محتوي الرسالة");
            valid = false;
        }


        return valid;


    }


    public void intialize() {

        messageText = Message.getText().toString().trim();


    }

    /**
     * The request carries only Home.id, not receiver_id; each successful element in the reply is
     * appended to listitmes and the adapter is notified.
     */
    public void searchNewMessages() {

        // Response received from the server
        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                try {

                    JSONArray jsonResponse = new JSONArray(response);
                    for (int i = 0; i < jsonResponse.length(); i++) {
                        JSONObject aObject = jsonResponse.getJSONObject(i);

                        boolean success = aObject.getBoolean("success");

                        if (success) {

                            int id = aObject.getInt("id");
                            String sender_id = aObject.getString("sender_id");
                            String receiver_id = aObject.getString("receiver_id");
                            String message = aObject.getString("message");
                            String img = aObject.getString("img");
                            String Date = aObject.getString("Date");
                            int seen = aObject.getInt("seen");

                            listitmes.add(new listmessages(id, sender_id, receiver_id, message, img, Date, seen));

                            // Works because the adapter reads the same ArrayList; it is notified
                            // once per appended message.
                            chatAdapter.notifyDataSetChanged();


                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        };

        // Creating a request
        SearchNewMessagesRequest request = new SearchNewMessagesRequest(Home.id, responseListener);
        RequestQueue queue = Constant.queue(this);
        queue.add(request);

    }


    /**
     * Adapter over the shared message list; getItem returns the message id and getItemId the
     * position.
     */
    class listAdapter extends BaseAdapter {


        ArrayList<listmessages> listA = new ArrayList<>();


        public listAdapter(ArrayList<listmessages> list) {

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
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row is inflated for every position, so visibility set below never carries over
            // from a recycled row.
            view = getLayoutInflater().inflate(R.layout.row_chat_details, null);

            TextView Send = (TextView) view.findViewById(R.id.Send);
            TextView Recive = (TextView) view.findViewById(R.id.Recive);
            TextView DateRight = (TextView) view.findViewById(R.id.DateRight);
            TextView DateLeft = (TextView) view.findViewById(R.id.DateLeft);

            LinearLayout LinSend = (LinearLayout) view.findViewById(R.id.LinSend);
            LinearLayout LinReceive = (LinearLayout) view.findViewById(R.id.LinReceive);


            String sender_id = listA.get(position).sender_id;
            String reciver_id = listA.get(position).reciver_id;
            String img = listA.get(position).img;



            // Ids are compared as parsed floats, so "7" and "7.0" match, and a non-numeric id
            // throws NumberFormatException. A message sent by the current user shows on the send
            // side with its date in DateRight.
            if ((Float.parseFloat(Home.id)) == (Float.parseFloat(sender_id))) {
                Send.setText(listA.get(position).message);
                DateRight.setText(listA.get(position).Date);


                Recive.setVisibility(View.GONE);
                DateLeft.setVisibility(View.GONE);
                LinReceive.setVisibility(View.GONE);

            }
            // A separate if: a message addressed to the current user shows on the receive side. If
            // both ids equal Home.id both sides are hidden, and if neither does both sides stay as
            // the layout defines them.
            if ((Float.parseFloat(Home.id)) == (Float.parseFloat(reciver_id))) {
                Recive.setText(listA.get(position).message);
                DateLeft.setText(listA.get(position).Date);

                Send.setVisibility(View.GONE);
                DateRight.setVisibility(View.GONE);
                LinSend.setVisibility(View.GONE);


            }


            return view;
        }


    }
}
