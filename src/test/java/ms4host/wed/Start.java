package ms4host.wed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start: the server's stand-in, then the manifest's launcher activity under Robolectric;
 * prints what that first screen shows, its texts and the hints of its fields.
 * Run: mvn -B -q test -Dtest=Start
 */
public class Start extends ScreenTest {
    @Test
    public void start() {
        print(launch().getWindow().getDecorView());
    }

    static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getHint() == null ? text.getText() : "[" + text.getHint() + "] " + text.getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
