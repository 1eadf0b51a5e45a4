package rentebex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.utils.SignUtils;

/**
 * Stand-in for the game ad/pay SDK's API server (ApiHandler.root): a small HTTP server on
 * 127.0.0.1 that answers the SDK's posts. Products and online settings are the server's own data,
 * given when it is made; reports are kept in the order they came (see received()). A body whose
 * "signature" does not match its fields signed with the app secret (SignUtils' rule) gets code 401.
 */
public class KengApiServer {
    /** The app secret that ApiHandler signs with. */
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    private volatile long _clockOffset;
    private final HttpServer _server;
    private final JSONArray _products;
    private final JSONObject _onlineData;
    private final List<String> _received = Collections.synchronizedList(new ArrayList<String>());

    public KengApiServer(JSONArray products, JSONObject onlineData) throws IOException {
        _products = products;
        _onlineData = onlineData;
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        _server.createContext("/", this::handle);
        _server.start();
    }

    /** The root to set as ApiHandler.root. */
    public String root() {
        return "http://127.0.0.1:" + _server.getAddress().getPort() + "/";
    }

    /** Each post as "path body", in the order received. */
    public List<String> received() {
        synchronized (_received) {
            return new ArrayList<String>(_received);
        }
    }

    /** Sets the server's clock (getServerTime). */
    public void setTime(long millis) {
        _clockOffset = millis - System.currentTimeMillis();
    }

    public void stop() {
        _server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        _received.add(path + " " + body);
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            answer.put("code", 0);
            if (!signed(body)) {
                answer.put("code", 401);
                path = "";
            }
            switch (path) {
                case "/kengsdk/api/getAppProductList":
                    answer.put("data", _products);
                    break;
                case "/kengsdk/api/getOnlineData":
                    answer.put("data", _onlineData);
                    break;
                case "/kengsdk/api/getServerTime":
                    answer.put("data", System.currentTimeMillis() + _clockOffset);
                    break;
                case "/kengsdk/api/reportAdAction":
                case "/kengsdk/api/reportErrorLog":
                    break;
                case "":
                    break;
                default:
                    status = 404;
                    answer.put("code", 404);
            }
        } catch (Exception e) {
            status = 500;
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static boolean signed(String body) throws JSONException {
        JSONObject in = new JSONObject(body.isEmpty() ? "{}" : body);
        Map<String, Object> params = new HashMap<String, Object>();
        for (Iterator<String> it = in.keys(); it.hasNext();) {
            String key = it.next();
            params.put(key, in.get(key));
        }
        return SignUtils.getSign(params, APP_SECRET).equals(in.optString("signature"));
    }
}
