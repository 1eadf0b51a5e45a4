/*
 * Tests activity services beyond page loading: the camera permission step of scanCode, the splash
 * and pull-to-refresh dot animations, Tracker log events from launch to leave, and the task
 * description label and icon. start is the shared launch path. A host activity calls
 * LetoApp.startMiniApp, and the intent it started, with the icon URL extra set, builds a
 * controller that is not yet created, so a test can edit the intent or pick lifecycle steps. idle
 * advances the main looper one second, and dots reads which drawable resource each dot was created
 * from.
 */
package com.pelnefen.app;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.galrenex.leto.game.base.bean.GameModel;
import com.pelnefen.app.engine.interfaces.IJsApiListener;
import com.pelnefen.app.hull.ui.AppDotView;
import com.vallavan.lib.leto.scancode.ui.activity.ScanCaptureActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingWebViewShadow.class)
public class RuntimeServicesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * An empty iconUrl means no icon; a file path feeds the task description icon.
     */
    static ActivityController<LetoAppActivity> start(String appId, String path, String iconUrl) {
        GameModel game = new GameModel();
        game.setId(appId);
        game.setName("Hello App");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LetoApp.startMiniApp(host, game, path, "test");
        Intent intent = shadowOf(host).getNextStartedActivity();
        intent.putExtra(LetoAppActivity.KEY_INTENT_ICON_URL, iconUrl);
        return Robolectric.buildActivity(LetoAppActivity.class, intent);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * Assumes the dot view's first child is a row of at least three views. Each name is the
     * resource entry its background was created from, for example "leto_app_black_dot0".
     */
    private static List<String> dots(AppDotView view) {
        List<String> names = new ArrayList<>();
        ViewGroup row = (ViewGroup) view.getChildAt(0);
        for (int i = 0; i < 3; i++) {
            int id = shadowOf(row.getChildAt(i).getBackground()).getCreatedFromResId();
            names.add(view.getResources().getResourceEntryName(id));
        }
        return names;
    }

    @Test
    public void scanCodeAsksCameraPermissionAndAnswersThroughTheCallback() throws Exception {
        LetoAppActivity activity = start("hello", new File("samples/hello").getAbsolutePath(), "").setup().get();
        idle();
        final List<String> failures = new ArrayList<>();
        IJsApiListener listener = new IJsApiListener() {
            public void onSuccess(Map<String, Object> data) {
            }

            public void onFail(String msg) {
                failures.add(msg);
            }

            public void onCancel() {
            }
        };
        // Without the camera permission, scanCode asks for it instead of scanning, so the request
        // is read back from the shadow.
        activity.scanCode(listener, new JSONObject());
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        assertEquals(Manifest.permission.CAMERA, requested[0]);
        // Answering the request with a denial must reach the listener's onFail with "permission
        // denied".
        activity.onRequestPermissionsResult(code, requested, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("permission denied", failures.get(0));

        // Once granted, scanCode starts ScanCaptureActivity directly. The failure count stays at
        // one, so no further failure is reported.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.scanCode(listener, new JSONObject());
        assertEquals(ScanCaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, failures.size());
    }

    @Test
    public void splashDotsTurnWhileLoadingAndPageHeaderTakesTheBarStyle() throws Exception {
        File app = tmp.newFolder("white");
        // Writes a one-page package whose bar has white text on a black background; app-service.js
        // is left empty.
        Files.write(new File(app, "app.json").toPath(), ("{\"appId\":\"white\",\"pages\":[\"index\"],"
                + "\"window\":{\"navigationBarTextStyle\":\"white\",\"navigationBarBackgroundColor\":\"#000000\"}}").getBytes("UTF-8"));
        Files.write(new File(app, "index.html").toPath(), "<p>hi</p>".getBytes("UTF-8"));
        Files.write(new File(app, "app-service.js").toPath(), "".getBytes("UTF-8"));
        ActivityController<LetoAppActivity> controller = start("white", app.getAbsolutePath(), "").setup();
        idle();
        AppDotView splash = controller.get().findViewById(R.id.leto_app_splash_dot);
        // After loading, the splash is invisible and all three of its dots rest on the first light
        // frame.
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.leto_app_splash).getVisibility());
        assertEquals("[leto_app_light_dot0, leto_app_light_dot0, leto_app_light_dot0]", dots(splash).toString());
        // With this bar style, the page's refresh header uses the black dot set, all on frame 0
        // before any pull.
        AppDotView header = (AppDotView) controller.get().getAppEngine().getCurrentPage().getRefreshLayout().getHeaderView();
        assertEquals("[leto_app_black_dot0, leto_app_black_dot0, leto_app_black_dot0]", dots(header).toString());
        // A second pull callback must not start a second animation loop.
        header.onPullingDown(10, 100);
        header.onPullingDown(20, 100); // the pull callback comes again while dragging: still one loop
        // Running only the tasks due now gives the first frame, dots 2, 0, 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[leto_app_black_dot2, leto_app_black_dot0, leto_app_black_dot1]", dots(header).toString());
        // 400 ms later, the pattern has moved one place along the row, from [2, 0, 1] to [1, 2,
        // 0].
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        assertEquals("[leto_app_black_dot1, leto_app_black_dot2, leto_app_black_dot0]", dots(header).toString());
        // reset stops the loop and returns every dot to frame 0.
        header.reset();
        idle();
        assertEquals("[leto_app_black_dot0, leto_app_black_dot0, leto_app_black_dot0]", dots(header).toString());
    }

    @Test
    public void launchIsLoggedFromStartToLeave() throws Exception {
        // Cleared first so that only this launch's Tracker entries are counted.
        ShadowLog.clear();
        ActivityController<LetoAppActivity> controller = start("hello", new File("samples/hello").getAbsolutePath(), "");
        // Set before create, so the launch event can carry mode "2".
        controller.getIntent().putExtra("start_mode", "2");
        controller.create().start().resume();
        // Pausing and stopping produces the leave event; the launch event comes from the earlier
        // steps, giving exactly two entries.
        controller.pause().stop();
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            events.add(item.msg);
        }
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("event:b_minapp_launch, "));
        assertTrue(events.get(0), events.get(0).contains("\"app_id\":\"hello\"") && events.get(0).contains("\"mode\":\"2\"") && events.get(0).contains("\"status\":\"0\""));
        assertTrue(events.get(1), events.get(1).startsWith("event:b_minapp_launch_leave, "));
        // The JSON after "data:" (5 characters) is parsed to read the duration.
        long duration = new JSONObject(events.get(1).substring(events.get(1).indexOf("data:") + 5)).getLong("duration");
        // from onCreate, which stamps start_time, to the stop
        assertTrue(events.get(1), duration >= 0 && duration < 30000);
    }

    @Test
    public void taskDescriptionTakesTitleAndIconFile() throws Exception {
        // Writes an 8x8 PNG to use as the icon file.
        File icon = tmp.newFile("icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LetoAppActivity activity = start("hello", new File("samples/hello").getAbsolutePath(), icon.getAbsolutePath()).setup().get();
        idle();
        // mTaskDescription is a private Activity field, read by reflection to see what the
        // activity last set.
        ActivityManager.TaskDescription description = ReflectionHelpers.getField(activity, "mTaskDescription");
        // The label is the GameModel name given in start.
        assertEquals("Hello App", description.getLabel());
        assertNotNull(description.getIcon());
    }
}
