package com.galrenex.leto.server;

import com.galrenex.leto.game.base.http.SdkApi;
import com.pelnefen.reward.constant.RewardConst;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the runtime's server (SdkConstant.BASE_URL): a small HTTP server on 127.0.0.1 that
 * answers the paths the code posts to, from what it is sent, with {"code":200,"msg":"","data":...}
 * or a failure code and message. One handler per path, all registered in PATHS below: add a feature's
 * paths there. start() points SdkApi's base URL at the server.
 */
public class LetoApiServer {

    /** Answers one call with the reply's data; throws Fail for a failure reply. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A failure reply: its code and message go to the caller. */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call: its path and parameters (query, then the JSON or form body). */
    public static class Call {
        public final LetoApiServer server;
        public final String path;
        public final String body;
        public final JSONObject params = new JSONObject();

        Call(LetoApiServer server, String path, String query, String body) throws Exception {
            this.server = server;
            this.path = path;
            this.body = body;
            addForm(query);
            String text = body.trim();
            if (text.startsWith("{")) {
                JSONObject json = new JSONObject(text);
                for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    params.put(key, json.get(key));
                }
            } else {
                addForm(text);
            }
        }

        private void addForm(String form) throws Exception {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        /** A parameter that must be there and not empty. */
        public String require(String name) throws Fail {
            String value = params.optString(name, "");
            if (value.isEmpty()) {
                throw new Fail(1001, name + " required");
            }
            return value;
        }
    }

    private static final Map<String, Handler> PATHS = new LinkedHashMap<>();

    static {
        // the runtime: sign-in, login codes and user data
        PATHS.put("/api/v1/user/login", LetoApiServer::login);
        PATHS.put("/api/v1/user/code", LetoApiServer::loginCode);
        PATHS.put("/api/v1/user/info", LetoApiServer::userInfo);
        // the reward module: coins added to a balance, benefit settings
        PATHS.put("/api/v1/coin/add", LetoApiServer::addCoin);
        PATHS.put("/api/v1/coin/user", LetoApiServer::userCoin);
        PATHS.put("/api/v1/benefit/settings", LetoApiServer::benefitSettings);
        PATHS.put("/api/v1/inspire/chaihongbao", LetoApiServer::redPackets);
        // the idiom game: a page of idioms, the rewards for right answers
        PATHS.put("/api/v1/inspire/chengyu/qalist", LetoApiServer::idiomPage);
        PATHS.put("/api/v1/inspire/chengyu/reward_list", LetoApiServer::idiomRewards);
    }

    /** User data by member id, as stored (a test may put its own). */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** Login codes given: code -> {mem_id, app_id}. */
    public final Map<String, JSONObject> codes = new ConcurrentHashMap<>();
    /** Any other state a feature keeps, by its own key. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    private final HttpServer _server;
    private final List<String> _received = Collections.synchronizedList(new ArrayList<String>());

    /** The last server's port: a new server takes it again, as classes keep the URLs they built from it. */
    private static int lastPort;

    private LetoApiServer() throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", lastPort), 0);
        } catch (IOException e) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        lastPort = server.getAddress().getPort();
        _server = server;
        _server.createContext("/", this::handle);
        _server.start();
    }

    /** Starts a server and points SdkApi's base URL at it. */
    public static LetoApiServer start() throws IOException {
        LetoApiServer server = new LetoApiServer();
        SdkApi.setBaseUrl(server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + _server.getAddress().getPort();
    }

    /** Each call as "path body", in the order received. */
    public List<String> received() {
        synchronized (_received) {
            return new ArrayList<>(_received);
        }
    }

    public void stop() {
        _server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        _received.add(path + " " + body);
        JSONObject reply = new JSONObject();
        int status = 200;
        try {
            Handler handler = PATHS.get(path);
            if (handler == null) {
                status = 404;
                reply.put("code", 404).put("msg", "no such path");
            } else {
                try {
                    Object data = handler.handle(new Call(this, path, exchange.getRequestURI().getRawQuery(), body));
                    reply.put("code", 200).put("msg", "").put("data", data == null ? JSONObject.NULL : data);
                } catch (Fail f) {
                    reply.put("code", f.code).put("msg", f.getMessage());
                }
            }
        } catch (Exception e) {
            status = 500;
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** {mobile, sms_code}: signs in (a sign-in service's stand-in: any code is taken), makes the user once. */
    private static Object login(Call call) throws Exception {
        String mobile = call.require("mobile");
        call.require("sms_code");
        String memId = "m" + mobile;
        JSONObject user = call.server.users.get(memId);
        if (user == null) {
            user = new JSONObject().put("mem_id", memId).put("mobile", mobile)
                    .put("nickName", "User " + mobile.substring(Math.max(0, mobile.length() - 4)));
            call.server.users.put(memId, user);
        }
        return user;
    }

    /** {app_id, mem_id}: a new login code for that user in that app; a first-seen user is a guest. */
    private static Object loginCode(Call call) throws Exception {
        String appId = call.require("app_id");
        String memId = call.require("mem_id");
        if (!call.server.users.containsKey(memId)) {
            call.server.users.put(memId, new JSONObject().put("mem_id", memId).put("nickName", "Guest"));
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        call.server.codes.put(code, new JSONObject().put("mem_id", memId).put("app_id", appId));
        return new JSONObject().put("code", code);
    }

    /** {app_id, code}: the user data stored for the user the code was given to, in that app. */
    private static Object userInfo(Call call) throws Exception {
        String appId = call.require("app_id");
        JSONObject given = call.server.codes.get(call.require("code"));
        if (given == null || !appId.equals(given.getString("app_id"))) {
            throw new Fail(1002, "invalid code");
        }
        JSONObject user = call.server.users.get(given.getString("mem_id"));
        JSONObject info = new JSONObject()
                .put("openId", appId + "_" + given.getString("mem_id"))
                .put("nickName", user.optString("nickName"))
                .put("avatarUrl", user.optString("avatarUrl"))
                .put("gender", user.optInt("gender"));
        return new JSONObject().put("userInfo", info);
    }

    /** Coins a user may get in a day: state "coin_daily_limit" (a test may put its own), else 100000. */
    private static int dailyLimit(Call call) {
        Object limit = call.server.state.get("coin_daily_limit");
        return limit instanceof Integer ? (Integer) limit : 100000;
    }

    private static long stateLong(Call call, String key) {
        Object value = call.server.state.get(key);
        return value instanceof Long ? (Long) value : 0L;
    }

    /** {mobile, coin, scene}: adds the coins to the user's balance; past the day's limit fails with 1008. */
    private static Object addCoin(Call call) throws Exception {
        String user = call.require("mobile");
        int coin = call.params.optInt("coin", 0);
        if (coin <= 0) {
            throw new Fail(1001, "coin must be positive");
        }
        synchronized (call.server.state) {
            long today = stateLong(call, "today_coins:" + user);
            if (today + coin > dailyLimit(call)) {
                throw new Fail(1008, "coin limit reached");
            }
            long coins = stateLong(call, "coins:" + user) + coin;
            call.server.state.put("coins:" + user, coins);
            call.server.state.put("today_coins:" + user, today + coin);
            if (call.params.optInt("scene") == RewardConst.ADD_COIN_BY_OPEN_REDPACKET) {
                // a red packet opened: its cool-down starts now
                call.server.state.put("redpacket_opened:" + user + ":" + call.params.optString("request_id"), System.currentTimeMillis());
            } else if (call.params.optInt("scene") == RewardConst.ADD_COIN_BY_GUESS_IDIOM_EXTRA) {
                // an idiom game reward taken: it is taken for the day
                call.server.state.put("idiom_reward_taken:" + user + ":" + call.params.optString("request_id"), LocalDate.now().toString());
            }
            return new JSONObject().put("add_coins", coin).put("coins", coins).put("today_coins", today + coin);
        }
    }

    /** {mobile}: the user's balance, today's coins and what is left of the day's limit. */
    private static Object userCoin(Call call) throws Exception {
        String user = call.require("mobile");
        long today = stateLong(call, "today_coins:" + user);
        return new JSONObject().put("coins", stateLong(call, "coins:" + user)).put("today_coins", today)
                .put("today_float_receivable_coins", Math.max(0, dailyLimit(call) - today));
    }

    /**
     * {mobile}: the benefit settings: state "benefit_settings" (a JSONObject a test may put), else one rule
     * for every live day: 1-5 videos a day give 100 coins each, 6-30 give 50; the user's live day is the
     * days since the server first saw the user.
     */
    private static Object benefitSettings(Call call) throws Exception {
        String user = call.require("mobile");
        Object first = call.server.state.putIfAbsent("first_seen:" + user, System.currentTimeMillis());
        long since = first instanceof Long ? (Long) first : System.currentTimeMillis();
        Object given = call.server.state.get("benefit_settings");
        JSONObject settings = given instanceof JSONObject ? new JSONObject(given.toString())
                : new JSONObject().put("coin_rmb_ratio", 10000).put("video_task_config", new JSONArray()
                .put(new JSONObject().put("live_day", 0).put("video_reward_list", new JSONArray()
                        .put(new JSONObject().put("video_num_min", 0).put("video_num_max", 5).put("reward_coins", 100))
                        .put(new JSONObject().put("video_num_min", 5).put("video_num_max", 30).put("reward_coins", 50)))));
        return settings.put("user_live_day", (int) ((System.currentTimeMillis() - since) / 86400000L));
    }

    /** Idioms a page of the idiom game holds. */
    public static final int IDIOM_PAGE_SIZE = 10;

    /**
     * {app_id, mobile, page}: page (1-based) of the idiom bank kept in state "idiom" ({today_hits,
     * active_rule, list of idioms}), with the day's answer limit and the rule; past the end it is empty.
     */
    private static Object idiomPage(Call call) throws Exception {
        call.require("app_id");
        call.require("mobile");
        int page = Math.max(1, call.params.optInt("page", 1));
        JSONObject bank = (JSONObject) call.server.state.get("idiom");
        if (bank == null) {
            bank = new JSONObject();
        }
        JSONArray all = bank.optJSONArray("list");
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * IDIOM_PAGE_SIZE; all != null && i < Math.min(all.length(), page * IDIOM_PAGE_SIZE); i++) {
            list.put(all.get(i));
        }
        return new JSONObject().put("today_hits", bank.optInt("today_hits")).put("active_rule", bank.optString("active_rule"))
                .put("list", list);
    }

    /**
     * {mobile}: the idiom game's rewards, state "idiom_rewards" (a JSONArray of {id, correct_num, coins_num} a test
     * may put), each with status 1 when the user took it today (an add-coin call with scene 120 and the reward id as
     * request_id), else 0.
     */
    private static Object idiomRewards(Call call) throws Exception {
        String user = call.require("mobile");
        JSONArray list = new JSONArray(String.valueOf(call.server.state.getOrDefault("idiom_rewards", "[]")));
        for (int i = 0; i < list.length(); i++) {
            JSONObject reward = list.getJSONObject(i);
            Object taken = call.server.state.get("idiom_reward_taken:" + user + ":" + reward.optInt("id"));
            reward.put("status", LocalDate.now().toString().equals(taken) ? 1 : 0);
        }
        return list;
    }

    /** Red packets' cool-downs in seconds, by item id 1..9. */
    private static final int[] REDPACKET_CDTIME = {5 * 60, 12 * 60, 20 * 60, 30 * 60, 60 * 60, 120 * 60, 180 * 60, 360 * 60, 1440 * 60};

    /**
     * {mobile}: the user's red packets: each item's coins, cool-down and the seconds left of it since the
     * user last opened it (an add-coin call with scene 102 and the item id as request_id).
     */
    private static Object redPackets(Call call) throws Exception {
        String user = call.require("mobile");
        JSONArray list = new JSONArray();
        for (int i = 0; i < REDPACKET_CDTIME.length; i++) {
            Object opened = call.server.state.get("redpacket_opened:" + user + ":" + (i + 1));
            long passed = opened instanceof Long ? (System.currentTimeMillis() - (Long) opened) / 1000 : Long.MAX_VALUE;
            long left = Math.max(0, REDPACKET_CDTIME[i] - passed);
            list.put(new JSONObject().put("itemid", i + 1).put("cdtime", REDPACKET_CDTIME[i]).put("now_cdtime", left)
                    .put("coins_num", 10 * (i + 1)).put("bei", 2).put("isCanInvite", false));
        }
        return list;
    }
}
