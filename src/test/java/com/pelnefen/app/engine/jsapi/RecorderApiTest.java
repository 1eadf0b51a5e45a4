/*
 * Runs operateRecorder from the service with the app installed in a JUnit temporary folder,
 * waiting for each onRecorderStateChange event by its state. One test covers a full start, pause,
 * resume and stop with a temp .aac file. Another covers a start denied permission that reports
 * error, then a start without options that takes 8000 Hz, one channel and 60000 ms. A third covers
 * a start whose tmp path is a file, which reports error and never emits stop.
 */
package com.pelnefen.app.engine.jsapi;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * operateRecorder from the service: start, pause, resume and stop the container's AudioRecorder
 * (Robolectric's MediaRecorder), each answered by its state event; stop gives the file's temp path,
 * also for a package outside the runtime's folder (as the README's start command runs one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ApiTestBase.RecordingWebViewShadow.class)
public class RecorderApiTest extends ApiTestBase {

    /**
     * TemporaryFolder gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Override
    protected File appFolder() throws Exception {
        // The package lives outside the runtime's root folder, so temp paths must resolve against
        // this folder.
        return folder.newFolder("hello");
    }

    private static JSONObject awaitState(String state) throws Exception {
        String script = awaitScript("subscribeHandler(\"onRecorderStateChange\"", "\"state\":\"" + state + "\"");
        // The params are the text from the "{" after the event name up to the last comma.
        return new JSONObject(script.substring(script.indexOf(",{") + 1, script.lastIndexOf(',')));
    }

    @Test
    public void recorderStartsPausesResumesStopsWithTempFile() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        core.invokeHandler("operateRecorder", "{\"operationType\":\"start\",\"format\":\"aac\",\"sampleRate\":16000,\"encodeBitRate\":48000,\"numberOfChannels\":1,\"duration\":60000}", 20);
        awaitState("start");
        core.invokeHandler("operateRecorder", "{\"operationType\":\"pause\"}", 21);
        awaitState("pause");
        core.invokeHandler("operateRecorder", "{\"operationType\":\"resume\"}", 22);
        awaitState("resume");
        core.invokeHandler("operateRecorder", "{\"operationType\":\"stop\"}", 23);
        JSONObject stopped = awaitState("stop");
        String temp = stopped.getString("tempFilePath");
        assertTrue(temp, temp.startsWith("wxfile://tmp/") && temp.endsWith(".aac"));
        // Stripping the scheme leaves tmp/… relative to appDir, where the recording must exist as
        // a file.
        assertTrue(new File(appDir, temp.substring("wxfile://".length())).isFile());
    }

    @Test
    public void stopBeforeAnyRecordingThenAStartWithoutOptionsTakesTheDefaults() throws Exception {
        core.invokeHandler("operateRecorder", "{\"operationType\":\"start\"}", 30);
        idle();
        // The start requests RECORD_AUDIO; its request code is needed to answer that request with
        // a denial.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        awaitState("error");
        // Stop with no recording in progress; the test goes on to check that the next start still
        // works.
        core.invokeHandler("operateRecorder", "{\"operationType\":\"stop\"}", 31);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        core.invokeHandler("operateRecorder", "{\"operationType\":\"start\"}", 32);
        awaitState("start");
        // Follows activity.recordTask, its recorder field, and that object's recorder field down
        // to the MediaRecorder.
        MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "recordTask"), "recorder"), "recorder");
        assertEquals(8000, shadowOf(recorder).getAudioSamplingRate());
        assertEquals(1, shadowOf(recorder).getAudioChannels());
        assertEquals(60000, shadowOf(recorder).getMaxDuration());
        core.invokeHandler("operateRecorder", "{\"operationType\":\"stop\"}", 33);
        assertTrue(awaitState("stop").getString("tempFilePath").endsWith(".aac"));
    }

    @Test
    public void startThatCannotWriteItsFileFailsWithoutAStop() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File tmp = new File(appDir, "tmp");
        // delete removes an empty tmp folder, and createNewFile then puts a regular file at that
        // path, so the recorder's output cannot be created inside it.
        tmp.delete(); // a file takes the tmp folder's name
        assertTrue(tmp.createNewFile());
        core.invokeHandler("operateRecorder", "{\"operationType\":\"start\"}", 40);
        awaitState("error");
        synchronized (RecordingWebViewShadow.scripts) {
            // The whole recorded list is searched, so no stop event may follow the error.
            assertFalse(RecordingWebViewShadow.scripts.toString().contains("\"state\":\"stop\""));
        }
    }
}
