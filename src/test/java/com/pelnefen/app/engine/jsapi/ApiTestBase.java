/*
 * Shared setup for the jsapi tests. Before each test it clears the recorded scripts, copies the
 * sample files into appFolder(), launches LetoAppActivity through LetoApp.startMiniApp, and
 * fetches the service web view and its WeixinJSCore bridge. Tests call core.invokeHandler, then
 * poll the recorded scripts with awaitScript, awaitEvent or awaitCallback. These helpers idle the
 * main looper between checks and fail after ten seconds. The script list is static and shared by
 * every web view, and each access locks on the list itself.
 */
package com.pelnefen.app.engine.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.galrenex.leto.game.base.bean.GameModel;
import com.pelnefen.app.LetoApp;
import com.pelnefen.app.LetoAppActivity;
import com.pelnefen.app.LoadingWebViewShadow;
import com.pelnefen.app.engine.utils.FileDigest;
import com.pelnefen.app.engine.web.ServiceWebView;
import com.pelnefen.app.engine.web.WeixinJSCore;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts samples/hello installed under the runtime's folder (as app "hello"; a test may choose
 * another folder) and calls its APIs from the service web view; every script run in a web view is
 * kept in order.
 */
public abstract class ApiTestBase {
    /** Web views that keep every script they run. */
    @Implements(WebView.class)
    public static class RecordingWebViewShadow extends LoadingWebViewShadow {
        /**
         * Static, so every shadowed web view appends to one list; startApp clears it, so it holds
         * only the current test's scripts.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            synchronized (scripts) {
                scripts.add(script);
            }
            // The script is added before super runs, so it is in the list even if its evaluation
            // throws.
            super.evaluateJavascript(script, callback);
        }
    }

    protected LetoAppActivity activity;
    protected ServiceWebView service;
    protected WeixinJSCore core;
    protected File appDir;

    @Before
    public void startApp() throws Exception {
        // Clearing first keeps an earlier test's scripts from satisfying this test's waits.
        synchronized (RecordingWebViewShadow.scripts) {
            RecordingWebViewShadow.scripts.clear();
        }
        // appFolder() is overridable; RecorderApiTest, for one, installs the package in a
        // temporary folder instead.
        appDir = appFolder();
        appDir.mkdirs();
        for (String name : new String[]{"app.json", "app-service.js", "pages/index/index.html", "pages/detail/detail.html", "pages/logs/logs.html"}) {
            File source = new File("samples/hello/" + name);
            // A sample file that does not exist is skipped rather than failing setup.
            if (source.exists()) {
                File dest = new File(appDir, name);
                dest.getParentFile().mkdirs();
                Files.copy(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        GameModel game = new GameModel();
        game.setId("hello");
        game.setName("Hello App");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LetoApp.startMiniApp(host, game, appDir.getAbsolutePath(), "test");
        // startMiniApp only starts an intent from the host; Robolectric does not launch it, so the
        // test builds LetoAppActivity from that intent itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        intent.putExtra(LetoAppActivity.KEY_INTENT_ICON_URL, "");
        activity = Robolectric.buildActivity(LetoAppActivity.class, intent).setup().get();
        // Idling runs the posted startup work before the service web view is looked up.
        idle();
        service = activity.getWebViewManager().getServiceWebView();
        // This is the object registered on the service view under the name "WeixinJSCore", so
        // calls on core enter as the page's script would make them.
        core = (WeixinJSCore) shadowOf(service).getJavascriptInterface("WeixinJSCore");
    }

    /** The folder the app is installed in. */
    protected File appFolder() throws Exception {
        return new File(FileDigest.getRootDir(RuntimeEnvironment.getApplication()) + "hello");
    }

    protected static void idle() {
        // Runs main-looper tasks that fall due within the next 100 ms of the paused clock.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** Waits (running the main looper) for a script containing each part, and gives it. */
    protected static String awaitScript(String... parts) throws InterruptedException {
        // Wall-clock deadline of ten seconds; each round idles the looper, scans every script,
        // then sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            synchronized (RecordingWebViewShadow.scripts) {
                for (String script : RecordingWebViewShadow.scripts) {
                    boolean all = true;
                    for (String part : parts) {
                        // A script matches only if it contains every part; for example,
                        // "invokeCallbackHandler(7," and "ok" must both appear in it.
                        all &= script.contains(part);
                    }
                    if (all) {
                        return script;
                    }
                }
            }
            Thread.sleep(20);
        }
        synchronized (RecordingWebViewShadow.scripts) {
            // fail throws an AssertionError whose message lists all the scripts recorded so far.
            fail("no script with " + String.join(", ", parts) + " in " + RecordingWebViewShadow.scripts);
        }
        return null;
    }

    /** Waits for the event's params with the given id (and state, unless null). */
    protected static JSONObject awaitEvent(String name, String idKey, int id, String state) throws Exception {
        // Event scripts read WeixinJSBridge.subscribeHandler("name",{params},…); the params are
        // the text between this prefix and the last comma.
        String prefix = "WeixinJSBridge.subscribeHandler(\"" + name + "\",";
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            List<String> seen;
            synchronized (RecordingWebViewShadow.scripts) {
                // A copy is taken under the lock, so JSON parsing runs without holding it.
                seen = new ArrayList<>(RecordingWebViewShadow.scripts);
            }
            for (String script : seen) {
                if (script.startsWith(prefix)) {
                    JSONObject params = new JSONObject(script.substring(prefix.length(), script.lastIndexOf(',')));
                    // optInt gives -1 when idKey is absent, and optString gives "" when there is
                    // no state, so such events match only a requested id of -1 or a null state.
                    if (params.optInt(idKey, -1) == id && (state == null || state.equals(params.optString("state")))) {
                        return params;
                    }
                }
            }
            Thread.sleep(20);
        }
        fail("no " + name + " " + idKey + "=" + id + " " + state);
        return null;
    }

    /** The result a callback script carries. */
    protected static JSONObject callbackJson(String script) throws Exception {
        // A callback script reads invokeCallbackHandler(id,{json}); the result is the text after
        // the first comma up to the last closing parenthesis.
        return new JSONObject(script.substring(script.indexOf(',') + 1, script.lastIndexOf(')')));
    }

    /** The callback script answering a call. */
    protected static String awaitCallback(int callbackId, String... parts) throws InterruptedException {
        String[] all = new String[parts.length + 1];
        // The trailing comma stops id 1 from matching the callback for 12 or 13.
        all[0] = "invokeCallbackHandler(" + callbackId + ",";
        System.arraycopy(parts, 0, all, 1, parts.length);
        return awaitScript(all);
    }
}
