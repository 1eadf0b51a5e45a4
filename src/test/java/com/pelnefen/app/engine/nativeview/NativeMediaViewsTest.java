/*
 * Tests the native video, live-player and live-pusher views inside a FrameLayout page of a
 * Robolectric activity. Playback depends on ShadowMediaPlayer entries registered per data source,
 * and time moves only when the main looper's clock is advanced. Each view's callbacks append short
 * strings to events, and most assertions look at the last entry. Pusher tests give the view a
 * proxy container that returns the activity and captures permission callbacks. They then read
 * back, as FLV, what a local LiveIngestServer received.
 */
package com.pelnefen.app.engine.nativeview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.pelnefen.app.engine.interfaces.ActivityProvider;
import com.pelnefen.app.engine.interfaces.ILetoAppContainer;
import com.pelnefen.app.extui.me.sean.live4danmaku.model.Danmaku;
import com.pelnefen.app.extui.me.sean.live4danmaku.widget.DanmakuTextureView;
import com.pelnefen.app.extui.media.live.LivePusher;
import com.pelnefen.app.extui.media.live.sdk.engine.CaptureDevice;
import com.pelnefen.app.extui.media.live.sdk.engine.LiveIngestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeMediaViewsTest {
    private Activity activity;
    private FrameLayout page;
    /**
     * Callback output in the order it arrived.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new FrameLayout(activity);
        activity.setContentView(page);
    }

    private void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due in that span, which
        // drives media preparation and progress ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void rotate(View view, int orientation) {
        // Copies the current configuration so only the orientation differs, then hands it straight
        // to the view as a rotation would.
        Configuration c = new Configuration(activity.getResources().getConfiguration());
        c.orientation = orientation;
        view.dispatchConfigurationChanged(c);
    }

    /**
     * Depth-first search that returns the first descendant of the given type, or null if there is
     * none.
     */
    private static <T> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String last() {
        return events.get(events.size() - 1);
    }

    @Test
    public void videoPlaysPausesSeeksAndGoesFullScreenByCommand() throws Exception {
        // Registers a 60000 ms clip with no preparation delay for the path the view will open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/movie.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        NativeVideoView video = NativeVideoView.create(activity, new JSONObject("{videoPlayerId:2,filePath:'/sdcard/movie.mp4',"
                + "objectFit:'contain',danmuList:[{text:'hi',color:'#FF0000',time:1}]}"), new NativeVideoView.VideoEventCallback() {
            public void onVisibilityChanged(boolean visible, int videoId) { events.add("visible"); }
            public void onPlay() { events.add("play"); }
            public void onPause() { events.add("pause"); }
            public void onEnded() { events.add("ended"); }
            public void onStop() { events.add("stop"); }
            // The position is logged in whole seconds and the duration in ms.
            public void onProgress(int position, int duration) { events.add("progress:" + position / 1000 + "/" + duration); }
            public void onFullScreenChanged(int videoId, boolean full, int direction) { events.add("full:" + videoId + ":" + full + ":" + direction); }
            public void onError(String data) { events.add("error"); }
        });
        FrameLayout holder = new FrameLayout(activity);
        FrameLayout.LayoutParams base = new FrameLayout.LayoutParams(300, 200);
        page.addView(holder, base);
        holder.addView(video, new FrameLayout.LayoutParams(-1, -1));
        video.setBaseLayoutParams(base);
        video.handleCommand(new JSONObject("{type:'play'}")); // before the video is prepared
        idle(10);
        assertTrue(events.toString(), events.contains("play"));
        idle(2000);
        // After two seconds the logged position is 1 or 2 seconds, depending on when the last
        // progress tick fell.
        assertTrue(last(), last().matches("progress:[12]/60000"));
        video.handleCommand(new JSONObject("{type:'seek',data:[30]}"));
        SeekBar bar = find(video, SeekBar.class);
        // Seeking to 30 s of 60 s is expected to put the bar at 50000.
        assertEquals(50000, bar.getProgress());
        idle(300);
        assertTrue(last(), last().startsWith("progress:30/"));
        // 25000 is half of the 50000 reached at 30 s, so releasing here should seek to a quarter
        // of 60 s, which is 15 s.
        bar.setProgress(25000); // the user lets the bar go at a quarter
        // The listener's release callback is called directly, as a finished drag would call it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(300);
        assertTrue(last(), last().startsWith("progress:15/"));
        video.handleCommand(new JSONObject("{type:'pause'}"));
        assertEquals("pause", last());
        int n = events.size();
        idle(1000);
        assertEquals(n, events.size()); // no more progress while paused
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/other.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        video.updateConfig(new JSONObject("{filePath:'/sdcard/other.mp4',objectFit:'contain'}"));
        idle(1000);
        assertEquals(n, events.size()); // nor does a new video start unasked

        video.handleCommand(new JSONObject("{type:'sendDanmu',data:['wow','#00FF00']}"));
        List<Danmaku> danmakus = find(video, DanmakuTextureView.class).getDanmakus();
        assertEquals("hi", danmakus.get(0).text);
        // The danmu time of 1 is stored as 1000, seconds turned into ms.
        assertEquals(1000, danmakus.get(0).time);
        assertEquals("wow", danmakus.get(1).text);
        // #00FF00 is stored as a fully opaque ARGB colour.
        assertEquals(0xFF00FF00, danmakus.get(1).color);

        video.handleCommand(new JSONObject("{type:'requestFullScreen'}"));
        // The full-screen request first asks for landscape orientation, and the layout switch
        // waits for the configuration change below.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        rotate(video, Configuration.ORIENTATION_LANDSCAPE);
        // Entering landscape reports full screen with direction 90, and the holder is stretched to
        // match parent, width -1.
        assertEquals("full:2:true:90", last());
        assertTrue(video.isFullScreen());
        assertEquals(-1, holder.getLayoutParams().width);
        // Back is consumed while in full screen, and it requests portrait.
        assertTrue(video.onBackPressed());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        rotate(video, Configuration.ORIENTATION_PORTRAIT);
        assertEquals("full:2:false:0", last());
        // Leaving full screen restores the same layout params object that was given to
        // setBaseLayoutParams.
        assertSame(base, holder.getLayoutParams());
        // Once out of full screen, back is no longer consumed.
        assertFalse(video.onBackPressed());
    }

    @Test
    public void livePlayerPlaysStopsAndMutesByOperate() throws Exception {
        // The URL serves as the key for the ShadowMediaPlayer entry registered below.
        String src = "http://127.0.0.1:1/live/stream.flv";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        NativeLivePlayerView live = NativeLivePlayerView.create(activity, new JSONObject("{livePlayerId:7,src:'" + src + "',"
                + "position:{left:0,top:0,width:300,height:200}}"), new NativeLivePlayerView.LiveStateListener() {
            public void onFullScreenChanged(int id, boolean fullScreen, int direction) { events.add("full:" + fullScreen); }
            public void onLivePlayerEvent(int id, int event, String msg) { events.add(id + ":" + event); }
        });
        page.addView(live);
        idle(10);
        assertEquals(7, live.getLivePlayerId());
        assertTrue(events.isEmpty()); // not autoplay

        live.operate(new JSONObject("{type:'play'}"));
        idle(10);
        // Playing reports event 2004 for player 7, logged as id:event.
        assertEquals("7:2004", last());
        live.operate(new JSONObject("{type:'mute'}"));
        // mute toggles: the first call mutes and the second unmutes.
        assertTrue(find(live, com.pelnefen.app.extui.media.live.LivePlayer.class).isMuted());
        live.operate(new JSONObject("{type:'mute'}"));
        assertFalse(find(live, com.pelnefen.app.extui.media.live.LivePlayer.class).isMuted());

        live.operate(new JSONObject("{type:'stop'}"));
        // Events caused by the stop itself are cleared so the check below sees only later ones.
        events.clear();
        idle(1000);
        assertTrue(events.isEmpty());
        // playing again after a stop prepares the stream anew
        live.operate(new JSONObject("{type:'play'}"));
        idle(10);
        assertEquals("7:2004", last());

        live.operate(new JSONObject("{type:'requestFullScreen',data:[0]}"));
        assertEquals("full:true", last());
    }

    @Test
    public void autoplayLivePlayerPreparedWhileSuspendedStartsOnResume() throws Exception {
        String src = "http://127.0.0.1:1/live/auto.flv";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        NativeLivePlayerView live = NativeLivePlayerView.create(activity, new JSONObject("{livePlayerId:8,autoplay:true,src:'" + src + "',"
                + "position:{left:0,top:0,width:300,height:200}}"), new NativeLivePlayerView.LiveStateListener() {
            public void onFullScreenChanged(int id, boolean fullScreen, int direction) { }
            public void onLivePlayerEvent(int id, int event, String msg) { events.add(id + ":" + event); }
        });
        page.addView(live);
        // Pausing before the looper runs means the autoplay player is prepared while suspended and
        // must not start yet.
        live.pause();
        idle(10);
        assertTrue(events.isEmpty());
        live.resume();
        idle(10);
        // Resume starts the autoplay stream that was held back.
        assertEquals("8:2004", last());
    }

    private static byte[] annexB(byte[]... units) {
        // 256 bytes caps the combined size of all units plus their start codes.
        ByteBuffer b = ByteBuffer.allocate(256);
        // Each unit is preceded by a four-byte 0,0,0,1 start code.
        for (byte[] u : units) b.put(new byte[]{0, 0, 0, 1}).put(u);
        byte[] out = new byte[b.position()];
        // flip limits the buffer to the bytes written, so get copies exactly those.
        b.flip();
        b.get(out);
        return out;
    }

    @Test
    public void livePusherPushesFlvAfterPermissionsAreGranted() throws Exception {
        // A local server that records the bytes pushed to each path.
        LiveIngestServer server = new LiveIngestServer();
        final List<ActivityProvider> permissionCallbacks = new ArrayList<>();
        ILetoAppContainer container = (ILetoAppContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ILetoAppContainer.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLetoContext":
                        case "getActivity":
                            return activity;
                        case "addPermissionCallback":
                            permissionCallbacks.add((ActivityProvider) args[1]);
                            return null;
                        default:
                            return null;
                    }
                });
        NativeLivePusherView pusher = NativeLivePusherView.create(container,
                new JSONObject("{livePusherId:3,url:'" + server.url("/live/room1") + "',enableCamera:true}"), null);
        assertEquals(3, pusher.getLivePusherId());
        page.addView(pusher);
        // no permission yet: the activity was asked, and the container routes the result back
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, permissionCallbacks.size());
        // The first answer grants audio and denies the camera.
        permissionCallbacks.get(0).onPermissionResult(new String[]{Manifest.permission.RECORD_AUDIO}, new String[]{Manifest.permission.CAMERA});
        pusher.operate(new JSONObject("{type:'start'}"));
        assertFalse(CaptureDevice.get().isOpen()); // a denied permission leaves no engine
        // Granting both permissions now lets start open the capture device.
        permissionCallbacks.get(0).onPermissionResult(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new String[0]);

        boolean front = CaptureDevice.get().isFrontCamera();
        pusher.operate(new JSONObject("{type:'switchCamera'}"));
        // switchCamera flips the front camera flag of the shared capture device.
        assertEquals(!front, CaptureDevice.get().isFrontCamera());
        pusher.operate(new JSONObject("{type:'start'}"));
        assertTrue(CaptureDevice.get().isOpen());
        byte[] sps = {0x67, 0x42, (byte) 0xC0, 0x1E, 0x11}, pps = {0x68, (byte) 0xCE, 0x3C};
        byte[] idr = {0x65, (byte) 0x88, (byte) 0x84, 0x21}, slice = {0x41, (byte) 0x9A, 0x02};
        // Frame timestamps are in microseconds. The tags show them relative to the first frame, so
        // 1_000_000, 1_020_000 and 1_040_000 become 0, 20 and 40 ms.
        CaptureDevice.get().pushVideoFrame(annexB(sps, pps, idr), 1_000_000);
        CaptureDevice.get().pushAudioFrame(new byte[]{0x12, 0x08}, 1_000_000); // AAC config
        CaptureDevice.get().pushAudioFrame(new byte[]{0x21, 0x10, 0x05}, 1_020_000);
        CaptureDevice.get().pushVideoFrame(annexB(slice), 1_040_000);
        pusher.operate(new JSONObject("{type:'stop'}"));
        assertFalse(CaptureDevice.get().isOpen());

        // read the FLV stream back: header, then tags of type/size/timestamp with their bodies
        List<String> tags = new ArrayList<>();
        ByteBuffer flv = null;
        // The stream arrives asynchronously, so the received bytes are polled up to 100 times at
        // 50 ms until five tags parse. Each round parses again from the start.
        for (int i = 0; i < 100 && tags.size() < 5; i++) {
            Thread.sleep(50);
            flv = ByteBuffer.wrap(server.received("/live/room1"));
            tags.clear();
            if (flv.remaining() < 13) continue;
            // Skips the 9-byte FLV header and the 4-byte size field that precedes the first tag.
            flv.position(13);
            // A tag header takes 11 bytes, and at least the 4-byte trailing size must follow it.
            while (flv.remaining() >= 15) {
                int type = flv.get(), size = ((flv.get() & 0xFF) << 16) | ((flv.get() & 0xFF) << 8) | (flv.get() & 0xFF);
                int ts = ((flv.get() & 0xFF) << 16) | ((flv.get() & 0xFF) << 8) | (flv.get() & 0xFF);
                // Skips the extended timestamp byte and the 3-byte stream id.
                flv.position(flv.position() + 4);
                // A partly received tag ends this round's parse.
                if (flv.remaining() < size + 4) break;
                int first = flv.get() & 0xFF, second = flv.get() & 0xFF;
                // Moves past the rest of the body to the trailing size field.
                flv.position(flv.position() + size - 2);
                // Each tag is followed by its total length: 11 header bytes plus the body.
                assertEquals(11 + size, flv.getInt());
                // Logged as type@timestamp: first body byte in hex, second body byte.
                tags.add(type + "@" + ts + ":" + Integer.toHexString(first) + "," + second);
            }
        }
        server.stop();
        byte[] header = new byte[9];
        flv.position(0);
        flv.get(header);
        // The FLV signature, version 1, flags 5 for audio plus video, and header size 9.
        assertArrayEquals(new byte[]{'F', 'L', 'V', 1, 5, 0, 0, 0, 9}, header);
        // In FLV, type 9 is video and 8 is audio. So the expected sequence is two video tags at 0,
        // audio at 0 and at 20, then video at 40.
        assertEquals("[9@0:17,0, 9@0:17,1, 8@0:ae,0, 8@20:ae,1, 9@40:27,1]", tags.toString());
    }

    @Test
    public void livePusherKeepsOnePreviewAcrossDetachAndLatePermission() throws Exception {
        final List<ActivityProvider> callbacks = new ArrayList<>();
        ILetoAppContainer container = (ILetoAppContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ILetoAppContainer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addPermissionCallback")) callbacks.add((ActivityProvider) args[1]);
                    return method.getName().matches("getLetoContext|getActivity") ? activity : null;
                });
        NativeLivePusherView pusher = NativeLivePusherView.create(container,
                new JSONObject("{livePusherId:5,url:'http://127.0.0.1:1/live',enableCamera:true}"), null);
        // The preview is counted as a child of the inner LivePusher view.
        LivePusher view = find(pusher, LivePusher.class);
        String[] granted = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        page.addView(pusher);
        // Detaching before the permission answer leaves that answer with no attached view to show
        // a preview in.
        page.removeView(pusher);
        callbacks.get(0).onPermissionResult(granted, new String[0]); // answered after the detach
        assertEquals(0, view.getChildCount());
        // Each attach registers a new permission callback at index attach. Granting it must leave
        // exactly one preview child, not one per attach.
        for (int attach = 1; attach <= 2; attach++) {
            page.addView(pusher);
            callbacks.get(attach).onPermissionResult(granted, new String[0]);
            assertEquals(1, view.getChildCount());
            page.removeView(pusher);
        }
    }

    /** Waits until the capture device is closed, handing it an AAC frame now and then. */
    private static void awaitDeviceClosed() throws InterruptedException {
        // Up to 200 rounds of 20 ms. Each audio frame's timestamp advances by 20000 µs to match
        // the sleep.
        for (int i = 0; i < 200 && CaptureDevice.get().isOpen(); i++) {
            CaptureDevice.get().pushAudioFrame(new byte[]{0x21, 0x10, 0x05}, i * 20_000L);
            Thread.sleep(20);
        }
        assertFalse(CaptureDevice.get().isOpen());
    }

    @Test
    public void failedPushClosesTheDevice() throws Exception {
        // Only audio is granted, which the pusher here runs with since its camera is disabled.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ILetoAppContainer container = (ILetoAppContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ILetoAppContainer.class}, (proxy, method, args) -> method.getName().matches("getLetoContext|getActivity") ? activity : null);
        int refusing;
        // Binding port 0 and then closing the socket gives a port that nothing listens on, so the
        // first push cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            refusing = socket.getLocalPort();
        }
        NativeLivePusherView pusher = NativeLivePusherView.create(container,
                new JSONObject("{livePusherId:4,url:'http://127.0.0.1:" + refusing + "/live',enableCamera:false}"), null);
        page.addView(pusher);
        pusher.operate(new JSONObject("{type:'start'}"));
        awaitDeviceClosed();

        // the server goes away while the stream is pushed
        LiveIngestServer server = new LiveIngestServer();
        pusher.updateFromJson(new JSONObject("{url:'" + server.url("/live") + "'}")); // keeps enableCamera:false
        pusher.operate(new JSONObject("{type:'start'}"));
        // Waits for the first 13 bytes, the FLV header plus the first size field, which show the
        // stream is flowing.
        for (int i = 0; i < 100 && server.received("/live").length < 13; i++) Thread.sleep(20);
        assertTrue(CaptureDevice.get().isOpen());
        // Stopping the server mid-stream should make the pusher close the capture device.
        server.stop();
        awaitDeviceClosed();
        assertEquals(4, server.received("/live")[4]); // FLV flags: audio only
    }
}
