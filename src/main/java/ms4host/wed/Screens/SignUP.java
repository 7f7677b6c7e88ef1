/*
 * Runs a sign-up screen in two steps: a form that collects the account fields, a role, optional
 * shop and ID photos and a shop category, then a panel where the user types a one-time code.
 * Submit snapshots the form fields with intialize, checks them with validate, then calls sendCode.
 * sendCode creates the code, swaps the panels, starts a 60-second countdown and queues a text
 * message carrying the code. Confirm compares the typed code with the stored one and, on a match,
 * onRegisterSuccess posts every collected value in one request and routes the user by the JSON
 * reply. The fields shared across these steps are filled by click, spinner and activity-result
 * callbacks.
 */
package ms4host.wed.Screens;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import ms4host.wed.Connection.SendCodeRequest;
import ms4host.wed.Connection.SignUPRequest;
import ms4host.wed.Constant;
import ms4host.wed.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUP extends Activity {


    EditText Name;
    EditText Email;
    EditText Password;
    EditText RPassword;
    EditText Phone;
    EditText idName;
    TextView Timer;
    EditText Code;

    ScrollView LinCode;

    Button Confirm;

    TextView Shop;
    TextView ID;
    ImageView imageView;
    ImageView imageView2;
    Uri imageUri;
    Uri imageUri2;
    RadioButton flower,gifts,perfums,sweets;

    /**
     * Shop category chosen with the four radio buttons: "1" to "4" for flower, gifts, perfums and
     * sweets, and "0" when no category is chosen. Choosing the plain user role resets both to "0".
     */
    String cat_id="0";
    String cat_name="0";

    /**
     * Public and static so it can be reached without a reference to this activity instance; it is
     * read-only to the keyboard and opens the location screen when tapped.
     */
    public static EditText Address;

    /**
     * Start as a fixed country name and "0" coordinates; onRegisterSuccess sends whatever these
     * hold when it runs, so a user who never picks a location sends these defaults.
     */
    public static String address="المملكة العربية السعودية",lan="0",lat="0";

    /**
     * Stays "0" until intialize copies the idName field into it.
     */
    String idname="0";

    /**
     * Trimmed snapshots of the form, written by intialize and read by validate and
     * onRegisterSuccess. validate calls isEmpty on them, so it throws a NullPointerException if it
     * runs before intialize has set them.
     */
    String name;
    String mail;
    String password;
    String rpassword;
    String phone;

    TextView Login;
    Button Submit;

    ProgressDialog progDailog;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION =99;

    /**
     * Four request codes tell onActivityResult both the image source and the target:
     * CAMERA_REQUEST and PICK_IMAGE fill imageView and encodimg, while the two codes ending in 2
     * fill imageView2 and encodimg2.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int PICK_IMAGE = 100;
    private static final int CAMERA_REQUEST2 = 2888;
    private static final int PICK_IMAGE2 = 200;

    /**
     * Base64 JPEG text of the shop photo (encodimg) and the ID photo (encodimg2); "0" stands for
     * no photo and is what the request sends when none was picked.
     */
    String encodimg="0";
    String encodimg2="0";

    ScrollView LinRegister;

    /**
     * Role sent to the server as "0", "1" or "2"; only the spinner listener sets it.
     */
    String type;

    LinearLayout LinIDImage,LinShopImage;


    LinearLayout LinShop,ShopCat,AddressLin,Cat;


    Spinner Spinner2;

    /**
     * code is the value sendCode generated and sent; entreCode is what the user typed on the code
     * panel.
     */
    String code;

    String entreCode;


    /**
     * Parallel lists: position i in category_name is the label and position i in category_id is
     * the role, so the spinner position maps straight to a role id.
     */
    List<String> category_name = new ArrayList<>();
    List<Integer> category_id = new ArrayList<>();




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_u_p);
        // Forces a left-to-right layout for this window whatever the device locale is.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        Login=(TextView)findViewById(R.id.Login);
        // Closes this screen and returns to whichever screen started it.
        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Shop=(TextView)findViewById(R.id.Shop);
        ID=(TextView)findViewById(R.id.ID);
        imageView=(ImageView)findViewById(R.id.imageView);
        imageView2=(ImageView)findViewById(R.id.imageView2);

        Name=(EditText)findViewById(R.id.Name);
        Email=(EditText)findViewById(R.id.Email);
        Password=(EditText)findViewById(R.id.Password);
        RPassword=(EditText)findViewById(R.id.RPassword);
        Phone=(EditText)findViewById(R.id.Phone);

        idName=(EditText)findViewById(R.id.idName);

        Code=(EditText)findViewById(R.id.Code);

        LinRegister=(ScrollView)findViewById(R.id.LinRegister);
        LinCode=(ScrollView)findViewById(R.id.LinCode);

        Timer=(TextView)findViewById(R.id.Timer);




        // Each of the four category handlers checks its own button and clears the other three, so
        // exactly one stays checked, then stores that category's id and name. The other buttons
        // are looked up later in onCreate, which works because a handler only runs on a click
        // after onCreate has finished.
        flower=(RadioButton)findViewById(R.id.flower);
        flower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flower.setChecked(true);
                gifts.setChecked(false);
                perfums.setChecked(false);
                sweets.setChecked(false);

                cat_id="1";
                cat_name="ورد";
            }
        });

        gifts=(RadioButton)findViewById(R.id.gifts);
        gifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifts.setChecked(true);
                flower.setChecked(false);
                perfums.setChecked(false);
                sweets.setChecked(false);

                cat_id="2";
                cat_name="هدايا";
            }
        });
        perfums=(RadioButton)findViewById(R.id.perfums);
        perfums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                perfums.setChecked(true);
                gifts.setChecked(false);
                flower.setChecked(false);
                sweets.setChecked(false);

                cat_id="3";
                cat_name="عطور";
            }
        });
        sweets=(RadioButton)findViewById(R.id.sweets);
        sweets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sweets.setChecked(true);
                gifts.setChecked(false);
                perfums.setChecked(false);
                flower.setChecked(false);

                cat_id="4";
                cat_name="حلويات";
            }
        });

        // Called at startup only to prompt for location access; the returned boolean is not used
        // here.
        checkLocationPermission();


        // Both image dialogs share these labels and match the chosen entry by string equality, so
        // the text in the array and in the comparisons must stay identical.
        final CharSequence[] items = {"إلتقاط صورة", "صورة من الإستديو",
                "إلغاء"};

        LinShopImage=(LinearLayout)findViewById(R.id.LinShopImage);
        // Shop photo slot: the first item opens the camera with CAMERA_REQUEST, the second the
        // gallery with PICK_IMAGE, and the third only closes the dialog.
        LinShopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SignUP.this);
                builder.setTitle("طريقة إضافة الصورة !");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("إلتقاط صورة")) {
                            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(cameraIntent, CAMERA_REQUEST);
                        } else if (items[item].equals("صورة من الإستديو")) {
                            Intent gallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(gallery, PICK_IMAGE);
                        } else if (items[item].equals("إلغاء")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        });

        LinIDImage=(LinearLayout)findViewById(R.id.LinIDImage);
        // ID photo slot: same dialog, but it uses CAMERA_REQUEST2 and PICK_IMAGE2 so the result
        // lands in imageView2 and encodimg2.
        LinIDImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SignUP.this);
                builder.setTitle("طريقة إضافة الصورة !");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("إلتقاط صورة")) {
                            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(cameraIntent, CAMERA_REQUEST2);
                        } else if (items[item].equals("صورة من الإستديو")) {
                            Intent gallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(gallery, PICK_IMAGE2);
                        } else if (items[item].equals("إلغاء")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        });

        LinShop=(LinearLayout)findViewById(R.id.LinShop);
        ShopCat=(LinearLayout)findViewById(R.id.ShopCat);

        Cat=(LinearLayout)findViewById(R.id.Cat);

        AddressLin=(LinearLayout)findViewById(R.id.AddressLin);
        // The row and the address field below both open GetLocation with the extra "type" set to
        // 1, so a tap on either one gives the same result.
        AddressLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SignUP.this,GetLocation.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });


        Address=(EditText)findViewById(R.id.Address);
        // Not focusable, so a tap opens no keyboard and only fires the click listener.
        Address.setFocusable(false);
        Address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(SignUP.this,GetLocation.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });


        // Three roles at positions 0, 1 and 2 with ids 0, 1 and 2; onItemSelected relies on these
        // ids to pick a branch.
        category_name.add("مستخدم");
        category_id.add(0);
        category_name.add("موصل");
        category_id.add(1);
        category_name.add("بائع");
        category_id.add(2);




        Spinner2  = (Spinner)findViewById(R.id.Spinner);


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_text, category_name);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner2.setAdapter(dataAdapter);

        Spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Each branch below writes the same value again, so type always ends up equal to
                // the selected id.
                type =String.valueOf(category_id.get(position));
                // Plain user: the whole shop section is hidden and the category and both photos
                // reset to "0". For example, a user who chose seller, picked sweets and then
                // switched back here sends cat_id "0", not "4".
                if (category_id.get(position)==0){

                    LinShop.setVisibility(View.GONE);
                    cat_id="0";
                    cat_name="0";

                    encodimg="0";
                    encodimg2="0";

                    type="0";


                }else if (category_id.get(position)==1){


                    // Role 1 shows the shop section but hides the shop category, the category row
                    // and the shop photo slot.
                    LinShop.setVisibility(View.VISIBLE);
                    ShopCat.setVisibility(View.GONE);
                    Cat.setVisibility(View.GONE);
                    LinShopImage.setVisibility(View.GONE);
                    type="1";
                    encodimg2="0";

                }
                else if (category_id.get(position)==2){

                    // Seller: shows every part of the shop section, including the photo slot and
                    // both category rows.
                    LinShop.setVisibility(View.VISIBLE);
                    LinShopImage.setVisibility(View.VISIBLE);

                    ShopCat.setVisibility(View.VISIBLE);
                    Cat.setVisibility(View.VISIBLE);

                    type="2";


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Submit=(Button)findViewById(R.id.Submit);
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // intialize has to run first because validate reads the snapshot fields rather
                // than the views.
                intialize();
                if (validate()){
                    phone=Phone.getText().toString().trim();
                    // Nothing is posted here; registration waits until the code typed on the next
                    // panel matches.
                    sendCode();
                }
            }
        });

        Confirm=(Button)findViewById(R.id.Confirm);
        Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entreCode=Code.getText().toString().trim();
                // A wrong code only shows an alert, so the user can retry without a new code being
                // sent.
                if (entreCode.equals(code)){
                    onRegisterSuccess();
                }else {
                    new AlertDialog.Builder(SignUP.this).setMessage("كود خاطئ من فضلك تأكد من كتابة الكود بشكل صحيح").setNegativeButton("إعادة المحاولة", null).create().show();
                }
            }
        });

    }

    /**
     * Runs the same snapshot and checks as Submit but goes straight to onRegisterSuccess, with no
     * code step.
     */
    public void register() {
        intialize();
        if (validate() == true){
            onRegisterSuccess();
        }
    }

    /**
     * A background thread raises the progress by one every 500 ms for i from 0 to 50, which is 51
     * steps or about 25.5 seconds, and then dismisses the dialog. Each reply branch below cancels
     * the dialog before that time runs out.
     */
    public void onRegisterSuccess() {
        progDailog = new ProgressDialog(this);
        progDailog.setTitle("جاري تسجيل حساب جديد");
        progDailog.setMessage("انتظر قليلا ..");
        progDailog.setProgress(0);
        progDailog.setMax(50);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                while (i <= 50) {
                    // Update the progress bar
                    try {
                        progDailog.setProgress(i);
                        i++;
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                }
                progDailog.dismiss();
                progDailog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {


                        // Reached only when no reply cancelled the progress dialog first.
                        new AlertDialog.Builder(SignUP.this).setMessage("تعذر تسجيل الحساب").setNegativeButton("موافق", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create().show();

                    }
                });
            }
        }).start();
        // Shown right after the counting thread starts and before the request is queued.
        progDailog.show();

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply is a JSON array and each object is handled on its own: flag 1
                    // means registered, flag 0 means the email is already in use.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int flag = jsonObject.getInt("flag");
                        if (flag == 1) {

                            // The role comes from the reply, not from the type field; it is also
                            // the value forwarded to Home.
                            final String type =jsonObject.getString("type");

                            // Role "0" always opens Home with the returned account fields and
                            // closes this screen.
                            if (type.equals("0")){
                                String id =jsonObject.getString("id");
                                String name =jsonObject.getString("name");
                                String mail =jsonObject.getString("email");
                                String phone =jsonObject.getString("phone");
                                String password =jsonObject.getString("password");
                                String lat =jsonObject.getString("lat");
                                String lan =jsonObject.getString("lan");
                                String location =jsonObject.getString("address");
                                String date_reg =jsonObject.getString("date_reg");


                                Intent intent = new Intent(SignUP.this, Home.class);
                                intent.putExtra("id", id);
                                intent.putExtra("name", name);
                                intent.putExtra("email", mail);
                                intent.putExtra("phone", phone);
                                intent.putExtra("password",password);
                                intent.putExtra("lat", lat);
                                intent.putExtra("lan", lan);
                                intent.putExtra("address", location);
                                intent.putExtra("type",type);
                                intent.putExtra("date_reg", date_reg);

                                startActivity(intent);
                                finish();
                                progDailog.cancel();
                                continue;



                            }else {


                                // status is read only for roles other than "0". Status 0 means the
                                // account awaits approval, so the user gets a message and stays
                                // here; any other status opens Home the same way as role "0".
                                int status =jsonObject.getInt("status");

                                if (status==0){


                                    new AlertDialog.Builder(SignUP.this).setMessage("تم تسجيل البيانات بنجاح وبرجاء انتظار تفعيل الحساب من قبل الإدارة").setNegativeButton("موافق", null).create().show();


                                    progDailog.cancel();
                                    continue;
                                }else {

                                    String id =jsonObject.getString("id");
                                    String name =jsonObject.getString("name");
                                    String mail =jsonObject.getString("email");
                                    String phone =jsonObject.getString("phone");
                                    String password =jsonObject.getString("password");
                                    String lat =jsonObject.getString("lat");
                                    String lan =jsonObject.getString("lan");
                                    String location =jsonObject.getString("address");
                                    String date_reg =jsonObject.getString("date_reg");


                                    Intent intent = new Intent(SignUP.this, Home.class);
                                    intent.putExtra("id", id);
                                    intent.putExtra("name", name);
                                    intent.putExtra("email", mail);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("password",password);
                                    intent.putExtra("lat", lat);
                                    intent.putExtra("lan", lan);
                                    intent.putExtra("address", location);
                                    intent.putExtra("type",type);
                                    intent.putExtra("date_reg", date_reg);

                                    startActivity(intent);
                                    finish();
                                    progDailog.cancel();
                                    continue;                                }

                            }




                        } else if (flag == 0) {
                            new AlertDialog.Builder(SignUP.this).setMessage("البريد الإلكترونى مستخدم من قبل").setNegativeButton("إعادة المحاولة", null).create().show();

                            progDailog.cancel();
                            continue;

                        }

                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; nothing cancels the progress dialog, so it
                    // stays until the counting thread ends.
                    e.printStackTrace();
                }

            }
        };


        // Argument order matters: idname, then encodimg2 (the ID photo), then encodimg (the shop
        // photo), then the category, the role and the reply listener.
        SignUPRequest signUpRequest = new SignUPRequest(name, mail, phone, password,lat,lan,address,idname,encodimg2,encodimg,cat_id,cat_name,type,responseListener);

        RequestQueue queue = Constant.queue(SignUP.this);
        queue.add(signUpRequest);

    }

    /**
     * Every check runs rather than stopping at the first failure, so all bad fields show an error
     * at once. For an empty password with a non-empty repeat, the mismatch check runs last and
     * replaces the Password error text.
     */
    public boolean validate() {
        boolean valid = true;


        if (name.isEmpty()) {
            Name.setError("اكتب إسم المستخدم");
            valid = false;
        }

        if (mail.isEmpty()) {
            Email.setError("اكتب البريد الإلكترونى");
            valid = false;
        }
        if (phone.isEmpty()) {
            Phone.setError("اكتب رقم الجوال");
            valid = false;
        }
        if (password.isEmpty()) {
            Password.setError("اكتب كلمة المرور");
            valid = false;
        }
        if (rpassword.isEmpty()) {
            RPassword.setError("اعد كتابة كلمة المرور");
            valid = false;
        }
        if (!password.equals(rpassword)) {
            Password.setError("الرقم السري غير متطابق");
            RPassword.setError("الرقم السري غير متطابق");
            valid = false;
        }

        return valid;
    }

    public void intialize() {

        // Values are trimmed, so a field holding only spaces counts as empty in validate.
        name = Name.getText().toString().trim();
        mail = Email.getText().toString().trim();
        password = Password.getText().toString().trim();
        rpassword = RPassword.getText().toString().trim();
        phone = Phone.getText().toString().trim();
        idname=idName.getText().toString().trim();

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {


        // Four independent checks; a result whose code or status matches none of them changes
        // nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) { //for camera
            // With no output URI, the camera returns its picture as a Bitmap under the "data"
            // extra.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            imageView.setImageBitmap(photo);

            // The photo is read back from the view's drawable, compressed to JPEG at quality 100
            // and turned into Base64 text for the request. This cast needs the view to hold a
            // BitmapDrawable.
            Bitmap Profile = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            ByteArrayOutputStream Stream = new ByteArrayOutputStream();
            Profile.compress(Bitmap.CompressFormat.JPEG, 100, Stream);
            byte[] byteArray = Stream.toByteArray();
            encodimg = Base64.encodeToString(byteArray, Base64.DEFAULT);
            Shop.setText("تم إضافة صورة المتجر بنجاح");

        }

        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {//for gallery

            // The gallery returns a content URI; the view loads it and the bitmap is then read
            // back from the view the same way as the camera result.
            Uri selectedImage = data.getData();
            imageUri = selectedImage;
            imageView.setImageURI(imageUri);

            Bitmap Profile = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            ByteArrayOutputStream Stream = new ByteArrayOutputStream();
            Profile.compress(Bitmap.CompressFormat.JPEG, 100, Stream);
            byte[] byteArray = Stream.toByteArray();
            encodimg = Base64.encodeToString(byteArray, Base64.DEFAULT);
            Shop.setText("تم إضافة صورة المتجر بنجاح");
        }


        // Same steps as the shop photo, but they write imageView2, encodimg2 and the ID label.
        if (requestCode == CAMERA_REQUEST2 && resultCode == RESULT_OK) { //for camera

            Bitmap photo = (Bitmap) data.getExtras().get("data");
            imageView2.setImageBitmap(photo);

            Bitmap Profile = ((BitmapDrawable) imageView2.getDrawable()).getBitmap();
            ByteArrayOutputStream Stream = new ByteArrayOutputStream();
            Profile.compress(Bitmap.CompressFormat.JPEG, 100, Stream);
            byte[] byteArray = Stream.toByteArray();
            encodimg2 = Base64.encodeToString(byteArray, Base64.DEFAULT);
            ID.setText("تم إضافة صورة الهوية بنجاح");

        }

        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE2) { //for gallery
            Uri selectedImage = data.getData();
            imageUri2 = selectedImage;
            imageView2.setImageURI(imageUri2);

            Bitmap Profile = ((BitmapDrawable) imageView2.getDrawable()).getBitmap();
            ByteArrayOutputStream Stream = new ByteArrayOutputStream();
            Profile.compress(Bitmap.CompressFormat.JPEG, 100, Stream);
            byte[] byteArray = Stream.toByteArray();
            encodimg2 = Base64.encodeToString(byteArray, Base64.DEFAULT);
            ID.setText("تم إضافة صورة الهوية بنجاح");


        }

    }

    /**
     * nextInt(875204) returns 0 to 875203, and adding 112451 gives 112451 to 987654, so the code
     * always has six digits. Each call replaces code, so a code sent earlier stops matching.
     */
    public void sendCode(){
        SecureRandom random=new SecureRandom();
        int num=random.nextInt(875204)+112451;
        code=String.valueOf(num);

        // Hides the form and shows the code panel; the form values stay in the snapshot fields for
        // onRegisterSuccess.
        LinRegister.setVisibility(View.GONE);
        LinCode.setVisibility(View.VISIBLE);
        // Counts down 60 seconds in one-second ticks, then turns the timer label into a tappable
        // resend link that calls sendCode again.
        new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, for example 59400 ms becomes 59.
                Timer.setText(millisUntilFinished / 1000+"");
            }

            public void onFinish() {
                Timer.setText("إعادة إرسال الكود مرة أخري");

                Timer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendCode();
                    }
                });

            }
        }.start();

        // The reply is ignored, and the toast below is shown as soon as the request is queued,
        // whatever the send result.
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        };
        // The text message holds a fixed prefix followed by the generated code, and it goes to the
        // trimmed phone number.
        SendCodeRequest request=new SendCodeRequest(phone,"كود التسجيل الخاص بك هو : "+code,listener);
        RequestQueue queue= Constant.queue(SignUP.this);
        queue.add(request);
        Toast.makeText(this,"تم إرسال الكود إلي رقم جوالك المسجل",Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only if fine location is already granted. Otherwise it asks for it, first
     * showing an explanation dialog when the system says one is due, and returns false; the answer
     * arrives later in onRequestPermissionsResult.
     */
    public   boolean checkLocationPermission(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setMessage("السماح للخرائط بتحديد موقعك الشخصي")
                        .setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown

                                ActivityCompat.requestPermissions(SignUP.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the location request code is handled, and a grant triggers no further action here.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                    }
                }
                return;
            }
        }
    }

}
