package rentebex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game ad/pay SDK's API server (ApiHandler.root): a small HTTP server on
 * 127.0.0.1 that answers the SDK's posts. Products and online settings are the server's own data,
 * given when it is made; reports are kept in the order they came (see received()).
 */
public class KengApiServer {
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
            switch (path) {
                case "/kengsdk/api/getAppProductList":
                    answer.put("data", _products);
                    break;
                case "/kengsdk/api/getOnlineData":
                    answer.put("data", _onlineData);
                    break;
                case "/kengsdk/api/getServerTime":
                    answer.put("data", System.currentTimeMillis());
                    break;
                case "/kengsdk/api/reportAdAction":
                case "/kengsdk/api/reportErrorLog":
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
}
