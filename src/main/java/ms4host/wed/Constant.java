package ms4host.wed;

/**
 * The server every screen talks to; its scripts and images/ lie under this base URL. A test or a
 * run points it at its own server before the screens build their requests.
 */
public class Constant {
    public static String domain = "http://localhost:8080/";
}
