package ms4host.wed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The server every screen talks to; its scripts and images/ lie under this base URL. A test or a
 * run points it at its own server before the screens build their requests.
 */
public class Constant {
    public static String domain = "http://localhost:8080/";

    private static RequestQueue queue;

    /**
     * The one request queue that every screen sends through, started on first use, so that no
     * request starts worker threads of its own that nothing stops.
     */
    public static RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
