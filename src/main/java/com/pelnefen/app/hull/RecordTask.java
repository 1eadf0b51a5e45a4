package com.pelnefen.app.hull;

import android.app.Activity;

import com.pelnefen.app.engine.interfaces.IJsApiListener;
import com.pelnefen.app.engine.interfaces.ILetoAppContainer;

import org.json.JSONObject;

/**
 * One recording of the container: an AudioRecorder writing into outputPath.
 */
public class RecordTask {
    public String outputPath;
    private final AudioRecorder recorder = new AudioRecorder();

    public void start(Activity activity, IJsApiListener listener, JSONObject params) {
        // The path is read when start runs, so outputPath must be set before start; changing it
        // later does not reach the recorder.
        recorder.tempDir = outputPath;
        recorder.init(activity, listener, params);
    }

    /**
     * Starts recording once the container has the microphone permission.
     */
    public void attach(ILetoAppContainer container) {
        // Must follow start, which has initialised the recorder.
        recorder.start(container);
    }

    public void pause() {
        recorder.pause();
    }

    public void resume() {
        recorder.resume();
    }

    public void stop() {
        // The recorder is released after it stops, so the task cannot record again after stop.
        recorder.stop();
        recorder.release();
    }
}
