/*
 * Exercises chooseImage and chooseVideo end to end. Files written into ImagePicker's save folder
 * form the album. pick() opens the picker activity the call started, clicks rows and OK (or
 * presses back), and feeds the picker's result to LetoAppActivity before the callback JSON is
 * checked. The tests also check the default size and source types handed to the picker, and that
 * unknown values are rejected without a picker. They cover a result handed back through
 * onNewIntent as a process-task return, and video metadata read from the copied file.
 */
package com.pelnefen.app.engine.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.widget.ListView;

import com.pelnefen.app.LetoAppActivity;
import com.pelnefen.app.R;
import com.pelnefen.app.extui.lzy.imagepicker.ImagePicker;
import com.pelnefen.app.extui.lzy.imagepicker.ui.ImageGridActivity;
import com.pelnefen.app.extui.lzy.imagepicker.ui.VideoGridActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * chooseImage and chooseVideo from the service: the picker shows the album's files, the chosen
 * ones are copied to the app's tmp folder and answered by their temp paths; closing it answers a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ApiTestBase.RecordingWebViewShadow.class)
public class ChooseMediaApisTest extends ApiTestBase {

    /** Opens the picker the call started, chooses the given rows (none: back), hands its result back. */
    private void pick(Class<? extends Activity> pickerClass, int... rows) {
        // Takes the next activity started for a result, so each pick must follow the invokeHandler
        // that started its picker.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(pickerClass.getName(), started.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(pickerClass, started.intent).setup().get();
        ListView list = picker.findViewById(R.id.leto_picker_list);
        for (int row : rows) {
            // With a null view, row serves as both position and id; rows are indexes into the
            // picker's list.
            list.performItemClick(null, row, row);
        }
        // No rows means a cancel through back; otherwise OK confirms the rows clicked.
        if (rows.length > 0) {
            picker.findViewById(R.id.leto_picker_ok).performClick();
        } else {
            picker.onBackPressed();
        }
        // The picker must be finishing, so its result code and intent are final before they are
        // delivered.
        assertTrue(picker.isFinishing());
        // Delivered with the started intent, so the activity can match the result to its pending
        // request.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void chooseImageAnswersTempPaths_cancelFails() throws Exception {
        File album = new File(ImagePicker.getSaveDir());
        album.mkdirs();
        Files.write(new File(album, "a.png").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(album, "b.jpg").toPath(), new byte[]{4, 5});
        // With a.png, b.jpg and notes.txt in the album, row 1 yields b.jpg, as asserted below.
        Files.write(new File(album, "notes.txt").toPath(), new byte[]{6});

        core.invokeHandler("chooseImage", "{\"count\":2,\"sizeType\":[\"original\"],\"sourceType\":[\"album\"]}", 7);
        pick(ImageGridActivity.class, 1);
        JSONObject result = callbackJson(awaitCallback(7));
        assertEquals("chooseImage:ok", result.getString("errMsg"));
        assertEquals("wxfile://tmp/b.jpg", result.getJSONArray("tempFilePaths").getString(0));
        assertEquals(1, result.getJSONArray("tempFilePaths").length());
        // size is the copied file's byte count; b.jpg holds two bytes.
        assertEquals(2, result.getJSONArray("tempFiles").getJSONObject(0).getInt("size"));
        assertTrue(new File(appDir, "tmp/b.jpg").isFile());

        core.invokeHandler("chooseImage", "{\"sizeType\":[\"original\"],\"sourceType\":[\"album\"]}", 8);
        pick(ImageGridActivity.class);
        // Backing out with nothing chosen answers chooseImage:fail.
        assertEquals("chooseImage:fail", callbackJson(awaitCallback(8)).getString("errMsg"));

        // no sizeType nor sourceType: both of each; an unknown one fails and opens no picker
        core.invokeHandler("chooseImage", "{}", 20);
        // Without options the picker gets SIZE_TYPE "compressed" and SOURCE_TYPE "album,camera",
        // joined by a comma.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("compressed", started.getStringExtra("SIZE_TYPE"));
        assertEquals("album,camera", started.getStringExtra("SOURCE_TYPE"));
        // Cleared, so the null check below sees only activities that the two bad calls might
        // start.
        shadowOf(activity).clearNextStartedActivities();
        core.invokeHandler("chooseImage", "{\"sizeType\":[\"big\"],\"sourceType\":[\"album\"]}", 21);
        core.invokeHandler("chooseImage", "{\"sizeType\":[\"original\"],\"sourceType\":[\"tv\"]}", 22);
        awaitCallback(21, "chooseImage:fail");
        awaitCallback(22, "chooseImage:fail");
        // Both calls are answered with fail and neither starts a picker.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void chooseImageTakesTheItemsAProcessTaskHandsBack() throws Exception {
        File album = new File(ImagePicker.getSaveDir());
        album.mkdirs();
        Files.write(new File(album, "c.png").toPath(), new byte[]{1, 2, 3});
        core.invokeHandler("chooseImage", "{\"sizeType\":[\"original\"],\"sourceType\":[\"album\"]}", 11);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ImageGridActivity.class, started.intent).setup().get();
        ((ListView) picker.findViewById(R.id.leto_picker_list)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.leto_picker_ok).performClick();
        // The picker's result intent, wrapped with the process-task-back flag and the original
        // request code, reaches the activity through onNewIntent instead of onActivityResult.
        Intent back = new Intent().putExtra(LetoAppActivity.KEY_INTENT_PROCESS_TASK_BACK, true)
                .putExtra("request_code", started.requestCode).putExtra("task_data_result", shadowOf(picker).getResultIntent());
        // onNewIntent is protected, so it is called through reflection.
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
        assertEquals("wxfile://tmp/c.png", callbackJson(awaitCallback(11)).getJSONArray("tempFilePaths").getString(0));
    }

    @Test
    public void chooseVideoAnswersTempPathAndFormat_cancelFails() throws Exception {
        File album = new File(ImagePicker.getSaveDir());
        album.mkdirs();
        Files.write(new File(album, "clip.mp4").toPath(), new byte[]{1, 2, 3, 4});
        // Metadata is keyed by the copy's path under tmp, so duration, height and width only come
        // back if they are read from the copy rather than the album file.
        String copy = appDir.getAbsolutePath() + "/tmp/clip.mp4";
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");

        core.invokeHandler("chooseVideo", "{\"sourceType\":[\"album\"],\"maxDuration\":30}", 9);
        pick(VideoGridActivity.class, 0);
        JSONObject result = callbackJson(awaitCallback(9));
        assertEquals("chooseVideo:ok", result.getString("errMsg"));
        assertEquals("wxfile://tmp/clip.mp4", result.getString("tempFilePath"));
        assertEquals(3000, result.getInt("duration"));
        // clip.mp4 holds four bytes.
        assertEquals(4, result.getInt("size"));
        assertEquals(640, result.getInt("width"));

        core.invokeHandler("chooseVideo", "{\"sourceType\":[\"album\"]}", 10);
        pick(VideoGridActivity.class);
        // A cancelled video pick fails with the "not select item" message.
        assertEquals("chooseVideo:fail:not select item", callbackJson(awaitCallback(10)).getString("errMsg"));

        core.invokeHandler("chooseVideo", "{}", 23);
        // Without sourceType, chooseVideo also passes both sources.
        assertEquals("album,camera", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("SOURCE_TYPE"));
    }
}
