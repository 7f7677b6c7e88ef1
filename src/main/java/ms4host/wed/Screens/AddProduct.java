/*
 * Lets a user fill in a product's name, price, details, category and an optional photo, then send
 * them all in one add-product request. onCreate wires the views, seeds the category spinner with a
 * placeholder and asks the server for categories, which getCategories appends to three parallel
 * lists. A camera or gallery photo arrives in onActivityResult and is kept in encodimg as a Base64
 * JPEG. Submitting runs intialize, then validate, and calls sendProduct only if validate passes.
 * sendProduct shows a progress dialog driven by a timer thread while the request is in flight; a
 * reply with flag 1 leads back to Home, and if the timer ends first the screen reports failure.
 */
package ms4host.wed.Screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import ms4host.wed.Connection.AddProductRequest;
import ms4host.wed.Connection.CategoriesRequest;
import ms4host.wed.Constant;
import ms4host.wed.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddProduct extends Activity {
    LinearLayout LinAddImage;
    EditText Name, Price, Details;
    /**
     * intialize, the spinner listener and onActivityResult fill these strings, and validate and
     * sendProduct read them. encodimg stays "0" until a photo is picked, so a request sent without
     * a photo carries "0" in the image field.
     */
    String name, price, details, cat_id, cat_name, encodimg = "0", cat_type;
    Button Submit;
    ImageView imageView;
    /**
     * onActivityResult uses these request codes to tell a camera result from a gallery result.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int PICK_IMAGE = 100;
    Uri imageUri;
    Spinner Spinner2;
    /**
     * These are parallel lists: index i of each describes the same category. The spinner adapter
     * is backed by category_name, so a spinner position is an index into all three lists.
     */
    List<String> category_name = new ArrayList<>();
    List<Integer> category_id = new ArrayList<>();
    List<Integer> category_type = new ArrayList<>();
    ProgressDialog progDailog;
    TextView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // inputs
        Name = (EditText) findViewById(R.id.Name);
        Price = (EditText) findViewById(R.id.Price);
        Details = (EditText) findViewById(R.id.Details);

        // spinners
        category_name.add("اختر قسم");
        category_id.add(0);
        category_type.add(0);
        Spinner2 = (Spinner) findViewById(R.id.Spinner2);
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AddProduct.this, R.layout.spinner_item_text, category_name);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner2.setAdapter(dataAdapter);
        Spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner positions match list indices. For example, after a reply holding {id 5,
                // type 2} in position 1, selecting it gives cat_id "5" and cat_type "2".
                cat_id = String.valueOf(category_id.get(i));
                cat_name = category_name.get(i);
                cat_type = String.valueOf(category_type.get(i));
                Toast.makeText(AddProduct.this, cat_type, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // select image
        imageView = (ImageView) findViewById(R.id.imageView);
        LinAddImage = (LinearLayout) findViewById(R.id.LinAddImage);
        // The dialog handler below compares the tapped item's text with these same literals, so
        // changing one of these texts means changing it in both places.
        final CharSequence[] items = {"إلتقاط صورة", "صورة من الإستديو", "إلغاء"};
        LinAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddProduct.this);
                builder.setTitle("طريقة إضافة الصورة !");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (items[i].equals("إلتقاط صورة")) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(cameraIntent, CAMERA_REQUEST);
                        } else if (items[i].equals("صورة من الإستديو")) {
                            Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(gallery, PICK_IMAGE);
                        } else if (items[i].equals("إلغاء")) {
                            dialogInterface.dismiss();
                        }
                    }
                });
                builder.show();
            }
        });

        Submit = (Button) findViewById(R.id.Submit);
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addProduct();
            }
        });

        // Categories are loaded last, after the spinner adapter exists, because the reply handler
        // notifies that adapter.
        getCategories();
    }

    /**
     * intialize must run first so that validate sees the current field text. The request is sent
     * only when every check passes.
     */
    public void addProduct() {
        intialize();
        if (validate()) {
            sendProduct();
        }
    }

    public void sendProduct() {
        // progress
        progDailog = new ProgressDialog(AddProduct.this);
        progDailog.setTitle("جاري إضافة المنتج");
        progDailog.setMessage("من فضلك انتظر قليلا ..... ");
        progDailog.setProgress(0);
        progDailog.setMax(10);
        // The timer runs 51 steps of 500 ms, about 25.5 seconds. Only then does it dismiss the
        // dialog and attach the failure handler, so a flag-1 reply that arrives earlier has
        // already cancelled the dialog.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                int i = 0;
                while (i <= 50) {
                    try {
                        progDailog.setProgress(i);
                        i = i + 1;
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                }
                progDailog.dismiss();
                progDailog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Reached only when no reply with flag 1 cancelled the progress dialog
                        // first, so the product was not added.
                        new AlertDialog.Builder(AddProduct.this)
                                .setMessage("تعذر إضافة المنتج")
                                .setNegativeButton("موافق", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Both outcomes return to Home, passing Home's static user
                                        // fields on as extras, and then finish this screen.
                                        Intent intent = new Intent(AddProduct.this, Home.class);
                                        intent.putExtra("id", Home.id);
                                        intent.putExtra("name", Home.name);
                                        intent.putExtra("email", Home.email);
                                        intent.putExtra("phone", Home.phone);
                                        intent.putExtra("password", Home.password);
                                        intent.putExtra("lat", Home.lat);
                                        intent.putExtra("lan", Home.lan);
                                        intent.putExtra("address", Home.address);
                                        intent.putExtra("type", Home.type);
                                        intent.putExtra("date_reg", Home.date_reg);
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                                .create().show();
                    }
                });
            }
        });
        thread.start();
        // The dialog is shown right after the timer starts, and the request is queued below while
        // the dialog is up.
        progDailog.show();


        // The reply is parsed as a JSON array. Each element with flag 1 shows the success dialog
        // and cancels the progress dialog. Other flag values, and a JSONException, leave the
        // progress dialog to the timer, which then tells of the failure.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // For example, [{"flag":1}] shows the success dialog, while [{"flag":0}] shows
                    // nothing, and the failure dialog follows when the timer ends.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int flag = jsonObject.getInt("flag");
                        if (flag == 1) {
                            new AlertDialog.Builder(AddProduct.this)
                                    .setMessage("تم إضافة المنتج بنجاح")
                                    .setNegativeButton("موافق", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(AddProduct.this, Home.class);
                                            intent.putExtra("id", Home.id);
                                            intent.putExtra("name", Home.name);
                                            intent.putExtra("email", Home.email);
                                            intent.putExtra("phone", Home.phone);
                                            intent.putExtra("password", Home.password);
                                            intent.putExtra("lat", Home.lat);
                                            intent.putExtra("lan", Home.lan);
                                            intent.putExtra("address", Home.address);
                                            intent.putExtra("type", Home.type);
                                            intent.putExtra("date_reg", Home.date_reg);
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                                    .create().show();
                            progDailog.cancel();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The argument order decides which value fills each request field. cat_id and cat_type
        // come from the last spinner selection, and Home.id and Home.name identify the sender.
        AddProductRequest request = new AddProductRequest(name, price, encodimg, details, cat_id, cat_name,
                Home.id, Home.name, cat_type, responseListener);
        RequestQueue queue = Constant.queue(this);
        queue.add(request);
    }

    /**
     * All four checks run rather than stopping at the first failure, so every empty field gets its
     * own error mark in one pass.
     */
    public boolean validate() {
        boolean valid = true;

        if (name.isEmpty()) {
            Name.setError("قم بكتابة اسم المنتج");
            valid = false;
        }

        if (price.isEmpty()) {
            Price.setError("قم بكتابة سعر المنتج");
            valid = false;
        }

        if (details.isEmpty()) {
            Details.setError("قم بكتابة تفاصيل المنتج");
            valid = false;
        }

        // "0" is the placeholder's id, so this check catches a submit made without choosing a real
        // category.
        if (cat_id.equals("0")) {
            new AlertDialog.Builder(AddProduct.this)
                    .setMessage("برجاء اختيار القسم")
                    .setNegativeButton("موافق", null).create().show();
            valid = false;
        }

        return valid;
    }

    /**
     * Because of trimming, a field holding only spaces counts as empty in validate.
     */
    public void intialize() {
        name = Name.getText().toString().trim();
        price = Price.getText().toString().trim();
        details = Details.getText().toString().trim();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera returns a small bitmap in the "data" extra. It is shown, read back from the
        // ImageView, compressed to JPEG at quality 100 and Base64-encoded with DEFAULT flags,
        // which insert line breaks into the output.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            imageView.setImageBitmap(photo);
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            encodimg = Base64.encodeToString(byteArray, Base64.DEFAULT);
        }
        // A gallery pick follows the same path, starting from the chosen URI. A cancelled capture
        // or pick leaves encodimg as it was.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {
            imageUri = data.getData();
            imageView.setImageURI(imageUri);
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            encodimg = Base64.encodeToString(byteArray, Base64.DEFAULT);

        }
    }

    /**
     * Appends each reply element with success true to the three parallel lists, after the
     * placeholder at index 0. Elements with success false are skipped. A JSONException stops at
     * the failing element, and entries added before it stay. Then the spinner is told of them.
     */
    public void getCategories() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // For example, [{"success":true,"id":5,"name":"A","type":2}] turns the
                            // lists into [placeholder, "A"], [0, 5] and [0, 2].
                            int id = jsonObject.getInt("id");
                            String name = jsonObject.getString("name");
                            int type = jsonObject.getInt("type");
                            category_id.add(id);
                            category_name.add(name);
                            category_type.add(type);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((ArrayAdapter<?>) Spinner2.getAdapter()).notifyDataSetChanged();
            }
        };

        CategoriesRequest categoriesRequest = new CategoriesRequest("0", "2", responseListener);
        RequestQueue queue = Constant.queue(this);
        queue.add(categoriesRequest);
    }
}
