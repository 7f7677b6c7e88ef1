/*
 * Shows the about layout left to right whatever the device locale; its back link finishes the
 * screen, as ChatTest checks.
 */
package ms4host.wed.Screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ms4host.wed.R;

/**
 * The about page that CallUs opens: a title and a back link.
 */
public class OurDeveloper extends Activity {
    TextView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_developer);
        // Forced left-to-right so the layout does not mirror under a right-to-left locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
