/*
 * Covers how the host app places a mini-app in a separate process slot and exchanges data with it.
 * The list of running processes is faked through the shadow ActivityManager, so the running helper
 * decides which processes the selection code sees. LetoAppMainProvider keeps per-slot info under
 * the slot's authority, which is read and written through its static queryInfo and updateInfo
 * helpers. LetoAppMainReceiver's static methods run a ProcessTask named by class, then send
 * results or share codes back by starting the back intent stored with the task.
 */
package com.pelnefen.app.hull;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.pelnefen.app.LetoAppActivity;
import com.pelnefen.app.engine.AppActivityManager;
import com.pelnefen.app.engine.interfaces.ProcessTask;
import com.pelnefen.app.engine.process.ProcessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProcessSlotsTest {
    /**
     * The process name of the slot; AUTHORITY below is the provider authority for the same slot.
     */
    private static final String SLOT = "com.pelnefen.app:appbrand1";
    private static final String AUTHORITY = "com.pelnefen.app.appbrand1";

    /**
     * The receiver is given only this class's name. The received intent is kept in a static field
     * so the test can read it after the task runs.
     */
    public static class EchoTask implements ProcessTask {
        static Intent received;

        @Override
        public boolean processTask(Context context, Intent params) {
            received = params;
            return true;
        }
    }

    /**
     * Processes get pids 100 + i in argument order, so the second name gets 101.
     */
    private static void running(Application app, String... names) {
        ActivityManager.RunningAppProcessInfo[] infos = new ActivityManager.RunningAppProcessInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            infos[i] = new ActivityManager.RunningAppProcessInfo(names[i], 100 + i, null);
        }
        // Each call replaces the whole process list held by the shadow.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(infos));
    }

    @Test
    public void selectsSlotStartsItsServiceAndRecordsAppInItsProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        running(app, app.getPackageName());

        // With only the main process running, the first selection returns the activity class with
        // index 0, starts the process service and records game1 in the slot's provider.
        Pair<String, Integer> first = AppActivityManager.get().selectActivityForAppId(app, "game1");
        assertEquals(LetoAppActivity.class.getName(), first.first);
        assertEquals(0, (int) first.second);
        assertEquals(LetoAppProcessService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("game1", LetoAppMainProvider.queryInfo(app, AUTHORITY).getString("app_id"));

        // The slot process is now listed, with pid 101.
        running(app, app.getPackageName(), SLOT);
        assertEquals(101, ProcessUtils.getProcessId(app, SLOT));
        assertEquals(app.getPackageName(), ProcessUtils.getCurrentProcessName(app));
        // Once the slot process is listed, the same app id gets index 1.
        assertEquals(1, (int) AppActivityManager.get().selectActivityForAppId(app, "game1").second);
        Thread.sleep(5);
        // the only slot is taken by game1 and running: game2 replaces it
        assertEquals(1, (int) AppActivityManager.get().selectActivityForAppId(app, "game2").second);
        Bundle info = LetoAppMainProvider.queryInfo(app, AUTHORITY);
        assertEquals("game2", info.getString("app_id"));
        assertTrue(info.getLong("last_time") > 0);
        // Replacing the app in a running slot starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        // a main-process broadcast starts the slot's process
        Intent main = new Intent("com.pelnefen.app.ACTION_MAIN").putExtra("process_name", SLOT);
        // The broadcast carries the slot's process name and is delivered when the main looper
        // idles.
        app.sendBroadcast(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LetoAppProcessService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void providerAnswersOnlyItsCalls() {
        Application app = RuntimeEnvironment.getApplication();
        // An update with an empty bundle, followed by one with data, leaves app_id readable.
        LetoAppMainProvider.updateInfo(app, AUTHORITY, new Bundle());
        Bundle data = new Bundle();
        data.putString("app_id", "x");
        LetoAppMainProvider.updateInfo(app, AUTHORITY, data);
        assertEquals("x", LetoAppMainProvider.queryInfo(app, AUTHORITY).getString("app_id"));
        // An unknown authority gives null.
        assertNull(LetoAppMainProvider.queryInfo(app, "com.pelnefen.app.none"));
        try {
            // A plain ContentResolver query is refused with UnsupportedOperationException; the
            // provider answers only its own calls.
            app.getContentResolver().query(android.net.Uri.parse("content://" + AUTHORITY), null, null, null, null);
            assertTrue("query is not served", false);
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void receiverRunsProcessTaskThenReturnsResult_andShareBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from an application
        // context, and the result step starts this intent.
        Intent back = new Intent("back.to.app").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent task = new Intent()
                .putExtra("task_class_name", EchoTask.class.getName())
                .putExtra("task_data", new Intent().putExtra("k", "v"))
                .putExtra("task_name", "pick")
                .putExtra("task_data_back_weapp", back)
                .putExtra("request_code", 7);
        // The task intent carries the task class, its data, a name under which the result is
        // matched, the back intent and a request code.
        LetoAppMainReceiver.handleProcessTask(app, task);
        // the back action, with the task's data, goes to this app's receiver only
        assertEquals(app.getPackageName(), shadowOf(app).getBroadcastIntents().get(0).getPackage());
        // Delivering the broadcast runs EchoTask, which receives the task_data intent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("v", EchoTask.received.getStringExtra("k"));

        // The result for "pick" starts the stored back intent with request code 7, the result
        // under task_data_result, and process_back set.
        LetoAppMainReceiver.handleProcessTaskResult(app, new Intent().putExtra("r", 1), "pick");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("back.to.app", started.getAction());
        assertEquals(7, started.getIntExtra("request_code", 0));
        assertEquals(1, ((Intent) started.getParcelableExtra("task_data_result")).getIntExtra("r", 0));
        assertTrue(started.getBooleanExtra("process_back", false));
        // A second result for the same name starts nothing, so the stored back intent is used only
        // once.
        LetoAppMainReceiver.handleProcessTaskResult(app, new Intent(), "pick");
        assertNull(shadowOf(app).getNextStartedActivity());

        LetoAppMainReceiver.sendBackAction(app, new Intent("share.back").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals(app.getPackageName(), shadowOf(app).getBroadcastIntents().get(1).getPackage());
        shadowOf(Looper.getMainLooper()).idle();
        // Starts the stored share.back intent carrying share_error_code -2 and share_back set.
        LetoAppMainReceiver.shareBackToWeApp(app, -2);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals("share.back", started.getAction());
        assertEquals(-2, started.getIntExtra("share_error_code", 0));
        assertTrue(started.getBooleanExtra("share_back", false));
        // A second share-back call starts no activity.
        LetoAppMainReceiver.shareBackToWeApp(app, 0);
        assertFalse(shadowOf(app).getNextStartedActivity() != null);
    }
}
