package ms4host.wed.Connection;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import ms4host.wed.Constant;

/**
 * A form-encoded POST to one of the server's scripts under Constant.domain. The fields come as
 * name, value pairs; the listener gets the answer's body.
 */
public class PostRequest extends StringRequest {
    private final Map<String, String> params = new HashMap<>();

    public PostRequest(String script, Response.Listener<String> listener, String... fields) {
        super(Method.POST, Constant.domain + script, listener, null);
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
