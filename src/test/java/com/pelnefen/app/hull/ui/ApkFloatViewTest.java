/*
 * Drives the APK float view from start to finish against a local com.sun.net.httpserver server.
 * The test launches a mini app into LetoAppActivity under LoadingWebViewShadow, shows the float
 * view, and follows it through download, the install intent, the package-added refresh and opening
 * the app. It then checks where the view snaps after orientation changes. A second test runs
 * ApkDownloader directly against a response of unknown length. Work on background threads is
 * awaited by sleeping, and in the first test by also idling the main looper.
 */
package com.pelnefen.app.hull.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.config.FileConfig;
import com.galrenex.leto.game.base.utils.DensityUtil;
import com.pelnefen.app.LetoApp;
import com.pelnefen.app.LetoAppActivity;
import com.pelnefen.app.LoadingWebViewShadow;
import com.pelnefen.app.R;
import com.pelnefen.app.hull.ApkFloatViewCallback;
import com.pelnefen.game.base.download.ApkDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingWebViewShadow.class)
public class ApkFloatViewTest {
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 seconds, idling the main looper each round so that
     * callbacks posted from the download run. On timeout it returns quietly and leaves the next
     * assertion to fail.
     */
    private static void idleUntil(List<String> events, String event) throws InterruptedException {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsShowsProgressInstallsThenOpens() throws Exception {
        // The APK body is 50000 zero bytes.
        final byte[] apk = new byte[50000];
        // The latch holds the response back until countDown, so the download is still running when
        // the view is tapped; the wait gives up after 2 seconds.
        final CountDownLatch held = new CountDownLatch(1);
        // Port 0 takes a free port, which is read back through getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            try {
                held.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            // The content length is declared as apk.length.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        GameModel game = new GameModel();
        game.setId("hello");
        game.setName("Hello App");
        ReflectionHelpers.setField(game, "apkurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk");
        // This package name is matched later by installPackage and by the ACTION_PACKAGE_ADDED
        // broadcast.
        ReflectionHelpers.setField(game, "apkpackagename", "com.example.game");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LetoApp.startMiniApp(host, game, new File("samples/hello").getAbsolutePath(), "test");
        // startMiniApp starts LetoAppActivity from the host; the captured intent is reused with an
        // empty icon URL.
        Intent intent = shadowOf(host).getNextStartedActivity().putExtra(LetoAppActivity.KEY_INTENT_ICON_URL, "");
        LetoAppActivity activity = Robolectric.buildActivity(LetoAppActivity.class, intent).setup().get();
        // Runs main-thread work posted up to one second ahead, so the activity finishes starting.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Allowing package installs lets the install intent start once the download completes.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);

        final List<String> events = new ArrayList<>();
        activity.showApkFloatView(new ApkFloatViewCallback() {
            public void onDownloadStart(String name) {
                events.add("start " + name);
            }

            public void onDownloadComplete(String name) {
                events.add("complete " + name);
            }

            public void onStatusRefresh(String name) {
                events.add("refresh");
            }

            public void onAppOpen(String name) {
                events.add("open " + name);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        TextView status = decor.findViewById(R.id.leto_message);
        assertEquals(View.VISIBLE, ((View) status.getParent()).getVisibility());
        // The app name "Hello App" is expected on screen shortened to "Hel.".
        assertEquals("Hel.", ((TextView) decor.findViewById(R.id.leto_app_name)).getText().toString());
        assertEquals("start Hello App", events.get(0));
        View floatView = (View) status.getParent();
        // A tap during the download adds no event.
        tap(floatView); // while the download runs
        assertEquals("[start Hello App]", events.toString());
        // Releases the held response so the download can finish.
        held.countDown();

        idleUntil(events, "complete Hello App");
        assertEquals("complete Hello App", events.get(1));
        // After completion the status text is the install label, and the file on disk has the full
        // length.
        assertEquals("安装app", status.getText().toString());
        File file = new File(FileConfig.getApkFilePath(activity, game.getApkurl()));
        assertEquals(apk.length, file.length());
        // The install is started as an ACTION_VIEW intent on the file's Uri.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        // Registering the package and then broadcasting ACTION_PACKAGE_ADDED makes the view
        // refresh and show the open label.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("refresh"));
        assertEquals("打开app", status.getText().toString());

        // After installation a tap reports onAppOpen.
        tap(floatView);
        assertEquals("open Hello App", events.get(events.size() - 1));

        // back in portrait after landscape, the float snaps to the right edge again
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatView.getLayoutParams();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(config);
        // The margin is pushed far off-screen while in landscape; the return to portrait must
        // place it again at the screen width minus 60 dp.
        params.leftMargin = 10000;
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        activity.onConfigurationChanged(config);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(activity, 60), params.leftMargin);
    }

    private static void tap(View view) {
        // A down and an up at (5, 5), 50 ms apart, count as a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void downloadOfUnknownLengthFinishesWithTheWholeFile() throws Exception {
        final byte[] apk = new byte[50000];
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            // With com.sun.net.httpserver a length of 0 means chunked encoding, so the client gets
            // no content length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        final File file = new File(FileConfig.getApkFilePath(RuntimeEnvironment.getApplication(), url));
        // Synchronized because the listener runs on the download thread while the test thread
        // reads the list.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        ApkDownloader downloader = new ApkDownloader(RuntimeEnvironment.getApplication(), url, 100);
        downloader.setListener(new ApkDownloader.DownloadListener() {
            public void onFinish() {
                events.add("finish " + file.length());
            }

            public void onProgress(int progress) {
            }

            public void onError(String msg) {
                events.add("error " + msg);
            }
        });
        downloader.start();
        // Waits up to about 10 seconds for the first event.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Exactly one finish is expected, with no error, and the file holds all 50000 bytes.
        assertEquals("[finish 50000]", events.toString());
    }
}
