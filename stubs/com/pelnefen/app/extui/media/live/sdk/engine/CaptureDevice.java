package com.pelnefen.app.extui.media.live.sdk.engine;

import android.media.MediaCodec;
import android.view.SurfaceHolder;

import com.pelnefen.app.extui.media.live.sdk.media.flv.tag.sequence.SequenceInput;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the device's camera and microphone with their hardware encoders (Camera,
 * AudioRecord, MediaCodec), which Robolectric does not have. Encoded frames are handed in by
 * whoever plays the device (pushVideoFrame: H.264 Annex B; pushAudioFrame: raw AAC) and go to the
 * engine that opened it, as MediaCodec output would.
 */
public class CaptureDevice {
    private static final CaptureDevice INSTANCE = new CaptureDevice();

    interface FrameSink {
        void onVideoFrame(SequenceInput input);

        void onAudioFrame(SequenceInput input);
    }

    private FrameSink sink;
    private boolean camera;
    private boolean mic;
    private boolean previewing;
    private boolean frontCamera = true;
    private boolean torch;
    private SurfaceHolder preview;

    public static CaptureDevice get() {
        return INSTANCE;
    }

    synchronized void open(boolean camera, boolean mic, FrameSink sink) {
        this.camera = camera;
        this.mic = mic;
        this.sink = sink;
    }

    synchronized void close() {
        sink = null;
    }

    public synchronized boolean isOpen() {
        return sink != null;
    }

    void setPreview(SurfaceHolder holder) {
        preview = holder;
    }

    void startPreview() {
        previewing = true;
    }

    void stopPreview() {
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    void setTorch(boolean on) {
        torch = on;
    }

    public boolean isTorchOn() {
        return torch;
    }

    private static SequenceInput encoded(byte[] bytes, long ptsUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, bytes.length, ptsUs, 0);
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length).order(ByteOrder.nativeOrder());
        buffer.put(bytes).flip();
        return new SequenceInput(buffer, info);
    }

    public synchronized void pushVideoFrame(byte[] annexB, long ptsUs) {
        if (sink != null && camera) sink.onVideoFrame(encoded(annexB, ptsUs));
    }

    public synchronized void pushAudioFrame(byte[] aac, long ptsUs) {
        if (sink != null && mic) sink.onAudioFrame(encoded(aac, ptsUs));
    }
}
