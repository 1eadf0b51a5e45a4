/*
 * Turns capture frames into a live FLV push. start opens the device and queues the HTTP connection
 * and the FLV file header; the device then calls onVideoFrame and onAudioFrame, and packAndSend
 * turns each frame into FLV tags that send queues for writing. The single writer thread owns the
 * connection and output stream, so the header, tags and closing run in submission order. pushing
 * is the shared switch that start, stop and a failed write flip to gate frames.
 */
package com.pelnefen.app.extui.media.live.sdk.engine;

import android.content.Context;
import android.view.SurfaceHolder;

import com.galrenex.leto.game.base.trace.LetoTrace;
import com.pelnefen.app.extui.media.live.sdk.LivePusherConfig;
import com.pelnefen.app.extui.media.live.sdk.media.flv.header.MediaTag;
import com.pelnefen.app.extui.media.live.sdk.media.flv.tag.sequence.SequenceInput;
import com.pelnefen.app.extui.media.live.sdk.media.flv.tag.sequence.TagSource;
import com.pelnefen.app.extui.media.live.sdk.media.sequence.audio.AudioSequenceSource;
import com.pelnefen.app.extui.media.live.sdk.media.sequence.video.AvcSequenceWriter;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Packs the capture device's encoded frames (H.264 Annex B, AAC) into an FLV stream and pushes it
 * to the pusher's URL as one chunked HTTP POST; writes run on one background thread in order.
 */
class FlvLiveEngine implements LiveEngine, CaptureDevice.FrameSink {
    private static final String TAG = "LiveSdk";
    private final CaptureDevice device;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private LiveEngineListener listener;
    private LivePusherConfig config;
    private boolean ready;
    /**
     * Volatile because the writer thread clears it on failure while frame callbacks read it.
     */
    private volatile boolean pushing;
    private boolean torch;
    private TagSource video;
    private TagSource audio;
    private HttpURLConnection connection;
    private OutputStream out;
    /**
     * Stays -1 until the first frame of a push, whose presentation time becomes timestamp 0.
     */
    private long basePtsUs = -1;

    FlvLiveEngine(CaptureDevice device) {
        this.device = device;
    }

    @Override
    public void setListener(LiveEngineListener listener) {
        this.listener = listener;
    }

    private void notify(int code, String note) {
        if (listener != null) listener.onLiveEngineEvent(code, note);
    }

    @Override
    public void init(Context context, LivePusherConfig config) {
        this.config = config;
        ready = true;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void update(JSONObject settings) {
        // Built from these settings alone, with no old config, so absent keys take
        // LivePusherConfig's defaults; url and the enable flags are read at the next start.
        config = LivePusherConfig.fromJson(settings, null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        device.setPreview(holder);
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();
        device.setPreview(null);
    }

    @Override
    public void startPreview() {
        device.startPreview();
        notify(10, "preview started");
    }

    @Override
    public void stopPreview() {
        device.stopPreview();
    }

    /**
     * Opens the stream: FLV file header, then every frame the device hands over.
     */
    @Override
    public synchronized void start() {
        // A second start while pushing is ignored, keeping one connection per push.
        if (pushing) return;
        final String url = config.url;
        Map<String, Object> audioConfig = new HashMap<>();
        audioConfig.put("SOUND_FORMAT", 10); // AAC
        audioConfig.put("SOUND_RATE", 3);    // 44 kHz
        audioConfig.put("SOUND_SIZE", 1);    // 16 bit
        audioConfig.put("SOUND_TYPE", 0);    // mono
        video = new AvcSequenceWriter(new HashMap<>());
        video.setupHeader(null);
        audio = new AudioSequenceSource(audioConfig);
        audio.setupHeader(null);
        // Reset so each new push's timestamps begin at 0.
        basePtsUs = -1;
        pushing = true;
        // FLV header type flags: 0x01 for video and 0x04 for audio, so camera and mic together
        // give 0x05.
        final int flags = (config.enableCamera ? 0x01 : 0) | (config.enableMic ? 0x04 : 0);
        device.open(config.enableCamera, config.enableMic, this);
        // The connection and header go through the writer, so network work leaves the caller's
        // thread and the header is queued ahead of any tag.
        writer.execute(() -> {
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setChunkedStreamingMode(0);
                connection.setRequestProperty("Content-Type", "video/x-flv");
                out = connection.getOutputStream();
                // 13 bytes: the signature, version 1, flags, a 4-byte header length of 9, then a
                // zero 4-byte previous-tag size for the first tag.
                out.write(new byte[]{'F', 'L', 'V', 1, (byte) flags, 0, 0, 0, 9, 0, 0, 0, 0});
                out.flush();
                notify(1001, "connected " + url);
            } catch (Exception e) {
                LetoTrace.d(TAG, "push failed: " + e);
                pushing = false;
                device.close();
                out = null;
                notify(-1307, "push failed: " + e.getMessage());
            }
        });
        // Reported once the connection task is queued, not when it succeeds, so listeners can see
        // 1002 before 1001 or -1307.
        notify(1002, "push started");
    }

    @Override
    public void onVideoFrame(SequenceInput input) {
        packAndSend(video, 9, input);
    }

    @Override
    public void onAudioFrame(SequenceInput input) {
        packAndSend(audio, 8, input);
    }

    private synchronized void packAndSend(TagSource source, int tagType, SequenceInput input) {
        if (!pushing || source == null) return;
        // The first frame of either kind sets the base; for example, a base of 5,000,000
        // microseconds and a frame at 5,040,000 give timestamp 40 ms, shared by all tags parsed
        // from that frame.
        if (basePtsUs < 0) basePtsUs = input.info.presentationTimeUs;
        int timestamp = (int) ((input.info.presentationTimeUs - basePtsUs) / 1000);
        source.parseInput(input);
        for (MediaTag tag : source.takeTags()) {
            ByteBuffer body = tag.toByteBuffer();
            // Copied into a fresh array because the write runs later on the writer thread.
            byte[] data = new byte[body.remaining()];
            body.get(data);
            send(flvTag(tagType, timestamp, data));
        }
    }

    /**
     * An FLV tag: 11-byte header (type, size, timestamp with its extension byte, stream id 0),
     * the body, and the previous-tag-size field.
     */
    static byte[] flvTag(int tagType, int timestamp, byte[] data) {
        ByteBuffer tag = ByteBuffer.allocate(11 + data.length + 4);
        tag.put((byte) tagType);
        tag.put((byte) (data.length >> 16)).put((byte) (data.length >> 8)).put((byte) data.length);
        tag.put((byte) (timestamp >> 16)).put((byte) (timestamp >> 8)).put((byte) timestamp);
        // The timestamp's lower 24 bits come first, then its top 8 bits as the extension byte.
        tag.put((byte) (timestamp >> 24));
        tag.put(new byte[3]);
        tag.put(data);
        // Previous-tag size, big-endian as ByteBuffer writes by default. For example, 300 data
        // bytes with type 9 and timestamp 40 give size bytes 00 01 2C, timestamp bytes 00 00 28 00
        // and a trailer of 311, for 315 bytes in all.
        tag.putInt(11 + data.length);
        return tag.array();
    }

    private void send(final byte[] bytes) {
        writer.execute(() -> {
            // Once a failure or stop has cleared out, queued tags are dropped.
            if (out == null) return;
            try {
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                LetoTrace.d(TAG, "push failed: " + e);
                out = null;
                pushing = false;
                device.close();
                notify(-1307, "push failed: " + e.getMessage());
            }
        });
    }

    /**
     * Ends the stream: the device stops handing frames, and the POST is finished.
     */
    @Override
    public synchronized void stop() {
        if (!pushing) return;
        // Cleared first so frames still arriving are ignored; the close is queued behind every
        // pending write so those writes reach the stream before it ends.
        pushing = false;
        device.close();
        writer.execute(() -> {
            try {
                if (out != null) {
                    out.close();
                    // Reading the response code after closing the body waits for the server's
                    // answer to the finished POST.
                    LetoTrace.d(TAG, "push ended: " + connection.getResponseCode());
                }
            } catch (IOException e) {
                LetoTrace.d(TAG, "push end failed: " + e);
            } finally {
                out = null;
                if (connection != null) connection.disconnect();
            }
        });
    }

    @Override
    public void resume() {
        // Starts a new push with a fresh header and timestamps, unless one is already running.
        start();
    }

    @Override
    public void switchCamera() {
        device.switchCamera();
    }

    // Snapshot, background music and volumes: LivePusher hands no parameters (file, music URL,
    // volume) down with these commands, so the engine has nothing to apply.
    @Override
    public void snapshot() {
    }

    @Override
    public void toggleTorch() {
        // Tracked locally, so the first call asks the device to turn the torch on.
        torch = !torch;
        device.setTorch(torch);
    }

    @Override
    public void playBGM() {
    }

    @Override
    public void stopBGM() {
    }

    @Override
    public void pauseBGM() {
    }

    @Override
    public void resumeBGM() {
    }

    @Override
    public void setBGMVolume() {
    }

    @Override
    public void setMICVolume() {
    }

    @Override
    public void release() {
        stop();
        stopPreview();
        ready = false;
        // Accepts no new tasks but still runs the close that stop queued.
        writer.shutdown();
    }
}
