/*
 * Lets a sign-up confirm a place and an address. The place starts as SignUP's static lat and lan
 * and is replaced by the device's last known fix when fine-location permission is already held.
 * The address box starts from SignUP.address. On confirm, type 1 copies the place and the trimmed
 * address back into SignUP's statics and its address view, and every type then closes the screen.
 */
package ms4host.wed.Screens;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ms4host.wed.R;

/**
 * Picks the address of a sign-up: the device's last known place and an address text. With the
 * int extra "type" 1 its confirm button hands them to SignUP.
 */
public class GetLocation extends Activity {
    TextView LatLan;
    EditText Address;
    Button Confirm;
    int type;
    /**
     * Keep SignUP's values when the device knows no place.
     */
    String lat = SignUP.lat, lan = SignUP.lan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_location);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // An intent without this extra gives 0, so confirming then only closes the screen.
        type = getIntent().getIntExtra("type", 0);
        // getLastKnownLocation needs this permission, and this screen never asks for it, so
        // without it SignUP's values are what gets shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // GPS may hold no cached fix, so the network provider's fix is tried next; if both are
            // null, the SignUP values stay.
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                lat = String.valueOf(location.getLatitude());
                lan = String.valueOf(location.getLongitude());
            }
        }

        LatLan = (TextView) findViewById(R.id.LatLan);
        LatLan.setText(lat + " , " + lan);
        Address = (EditText) findViewById(R.id.Address);
        Address.setText(SignUP.address);
        Confirm = (Button) findViewById(R.id.Confirm);
        Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    SignUP.lat = lat;
                    SignUP.lan = lan;
                    SignUP.address = Address.getText().toString().trim();
                    SignUP.Address.setText(SignUP.address);
                }
                finish();
            }
        });
    }
}
