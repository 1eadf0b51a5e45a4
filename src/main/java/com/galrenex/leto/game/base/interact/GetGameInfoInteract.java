/*
 * Fetches a game's details on a new background thread and reports to the listener from that
 * thread, not the main one: onSuccess with the parsed GameModel, or onFail with a code and
 * message. When no server URL is in the meta-data, the method fails at once on the caller's thread
 * with "-1" and starts no thread.
 */
package com.galrenex.leto.game.base.interact;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.bean.LetoError;
import com.galrenex.leto.game.base.utils.BaseAppUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the game server (the host's meta-data LETO_API_URL) for a game's details:
 * GET {url}/game/info?app_id=..., answered with the game as JSON.
 */
public class GetGameInfoInteract {

    public interface GetGameInfoListener {
        void onSuccess(GameModel model);

        void onFail(String code, String msg);
    }

    public static void getGameInfo(Context context, final String appId, final GetGameInfoListener listener) {
        final String baseUrl = BaseAppUtil.getMetaStringValue(context, "LETO_API_URL");
        if (TextUtils.isEmpty(baseUrl)) {
            listener.onFail("-1", "no game server set");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // appendEncodedPath adds game/info after the base URL's own path, so a base
                    // ending in /x gives /x/game/info. The app id is encoded as a query value.
                    String url = Uri.parse(baseUrl).buildUpon().appendEncodedPath("game/info")
                            .appendQueryParameter("app_id", appId).build().toString();
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Both timeouts are ten seconds. A timeout throws, and the catch reports it as
                    // NETWORK_ERROR.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    int code = conn.getResponseCode();
                    // Any status but 200 fails here, including other 2xx codes. The status number
                    // becomes the error code and the reason phrase the message.
                    if (code != HttpURLConnection.HTTP_OK) {
                        listener.onFail(String.valueOf(code), conn.getResponseMessage());
                        return;
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        // Copies the whole body into memory in 4 KB chunks until read reports the
                        // end.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // The body is decoded as UTF-8. An empty body makes Gson return null, which
                    // reaches onSuccess unchanged. Malformed JSON throws into the catch.
                    listener.onSuccess(new Gson().fromJson(out.toString("UTF-8"), GameModel.class));
                } catch (Exception e) {
                    // This also catches an exception thrown by the listener's own onSuccess, so
                    // the listener can get onFail after onSuccess. The message may be null.
                    listener.onFail(LetoError.NETWORK_ERROR, e.getMessage());
                } finally {
                    // Runs on every path, including the early return for a bad status.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
