/*
 * Contact screen that shows contact details from the server and sends a message form. onCreate
 * wires the navigation buttons and calls getAbout, a GET to info.php whose description and
 * description_en fill PhoneM and EmailM. The send button runs intialize, which trims the four
 * fields into strings, then validate. Only when every field is filled does sendMessage show a
 * timed progress dialog and queue a SendMessageRequest with Home.type. A reply element with flag 1
 * shows a confirmation whose button closes the screen.
 */
package ms4host.wed.Screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import ms4host.wed.Connection.SendMessageRequest;
import ms4host.wed.Constant;
import ms4host.wed.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallUs extends Activity {

    TextView back , cart;
    LinearLayout LinAbout;
    EditText Name , Phone , Topic , Message;
    Button login;

    /**
     * Trimmed form values set by intialize; they stay null until the first send, so validate must
     * not run before intialize.
     */
    String name , phone , topic , message;

    TextView PhoneM , EmailM;

    /**
     * Created anew on each sendMessage call; the background thread and the response listener both
     * close it.
     */
    ProgressDialog progDailog ;

    /**
     * Built when the activity instance is constructed, from Constant.domain at that moment.
     */
    String url = Constant.domain+"info.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_us);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        cart = (TextView)findViewById(R.id.cart);
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CallUs.this , MyCart.class);
                startActivity(intent);
            }
        });

        back = (TextView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        PhoneM = (TextView)findViewById(R.id.PhoneM);
        EmailM = (TextView)findViewById(R.id.EmailM);

        LinAbout = (LinearLayout)findViewById(R.id.LinAbout);
        LinAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CallUs.this , OurDeveloper.class);
                startActivity(intent);
            }
        });

        Name = (EditText)findViewById(R.id.Name);
        Phone = (EditText)findViewById(R.id.Phone);
        Topic = (EditText)findViewById(R.id.Title);
        Message = (EditText)findViewById(R.id.Message);
        login = (Button)findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });

        getAbout();
    }

    public void send(){
        // Order matters: validate and sendMessage read the strings that intialize sets.
        intialize();

        if (validate()) {
            sendMessage();
        }

    }

    public void sendMessage(){


        progDailog = new ProgressDialog(CallUs.this);
        progDailog.setTitle("جاري إرسال الرسالة");
        progDailog.setMessage("انتظر قليلا ..");
        progDailog.setProgress(0);
        // A maximum of 50 matches the loop below, which counts i from 0 to 50.
        progDailog.setMax(50);

        // Animates the dialog apart from the request: 51 steps of 500 ms, so about 25.5 seconds
        // after start it dismisses the dialog whether or not a reply has come.
        Thread background = new Thread(new Runnable() {
            public void run() {
                int i = 0;
                while (i <= 50) {
                    try {
                        // Update the progress bar
                        progDailog.setProgress(i);
                        i++;
                        // An interrupted sleep is swallowed after i was already incremented, so
                        // the loop still advances.
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                }
                // Dismiss the progress dialog
                progDailog.dismiss();
            }
        });


        background.start();
        // show() follows start(), so the first setProgress calls may run before the dialog is
        // visible.
        progDailog.show();


        // Response received from the server
        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    // Each array element is checked on its own; an element with flag 1 shows the
                    // confirmation, and other values show nothing, leaving the progress dialog up
                    // until the thread dismisses it.
                    JSONArray jsonResponse = new JSONArray(response);
                    for (int i = 0 ; i < jsonResponse.length() ; i++){
                        JSONObject aObject = jsonResponse.getJSONObject(i);

                        int status = aObject.getInt("flag");

                        if (status == 1){
                            new AlertDialog.Builder(CallUs.this)
                                    .setMessage("تم الإرسال بنجاح")
                                    .setNegativeButton("موافق", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialoginterface, int i) {
                                            // Closing the confirmation also closes the contact
                                            // screen.
                                            finish();
                                        }
                                    }).create().show();
                            // Cancels the progress dialog at once instead of waiting for the
                            // background thread's dismiss.
                            progDailog.cancel();
                        }


                    }

                }  catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        };

        // Creating a request
        SendMessageRequest request = new SendMessageRequest(name , phone , topic , message , Home.type , responseListener);
        RequestQueue queue = Constant.queue(CallUs.this);
        queue.add(request);



    }

    /**
     * Checks all four fields without stopping at the first failure, so every empty field shows its
     * error together; for example an empty name and message mark both and return false.
     */
    public boolean validate(){

        boolean valid = true;


        if (name.isEmpty()) {
            Name.setError("اكتب إسم المستخدم");
            valid = false;
        }

        if (phone.isEmpty()) {
            Phone.setError("اكتب رقم الجوال");
            valid = false;
        }

        if (topic.isEmpty()) {
            Topic.setError("اكتب عنوان الرسالة");
            valid = false;
        }

        if (message.isEmpty()) {
            Message.setError("اكتب محتوى الرسالة");
            valid = false;
        }


        return valid;


    }

    public void intialize(){


        // trim() makes a field holding only spaces count as empty in validate.
        name = Name.getText().toString().trim();
        phone = Phone.getText().toString().trim();
        topic = Topic.getText().toString().trim();
        message = Message.getText().toString().trim();

    }

    public void getAbout(){

        // Instantiate the RequestQueue.
        RequestQueue queue = Constant.queue(this);

        // Plain GET with no parameters; the error listener only logs, so the two text views keep
        // their layout text.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,  new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONArray jsonResponse = new JSONArray(response);
                    // Every element overwrites the same two views, so with several elements the
                    // last one's text remains.
                    for (int i = 0 ; i < jsonResponse.length() ; i++){
                        JSONObject aObject = jsonResponse.getJSONObject(i);

                        String description = aObject.getString("description");
                        String description_en = aObject.getString("description_en");

                        PhoneM.setText(description);
                        EmailM.setText(description_en);


                    }

                }  catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VOLLEY", "ERROR");
            }
        });
        queue.add(stringRequest);

    }
}
