/*
 * Runs the operationType commands play, pause, stop and seek on the audio manager's background
 * player and replies to each one right away. State changes reach JS as
 * onBackgroundAudioStateChange events, which notifyState builds as {"state": …} plus any extra
 * params. play also installs a listener that turns the player's own callbacks into the same
 * events.
 */
package com.pelnefen.app.engine.jsapi.impl.media;

import com.pelnefen.app.engine.audio.AudioPlayer;
import com.pelnefen.app.engine.jsapi.AsyncJsApi;
import com.pelnefen.app.engine.jsapi.JsApiEvent;
import com.pelnefen.app.engine.web.ServiceWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OperateBackgroundAudioApi extends AsyncJsApi {

    public final static String NAME = "operateBackgroundAudio";

    /**
     * Params are merged after "state", so a "state" key in params would replace it; every call
     * here passes null.
     */
    private void notifyState(ServiceWebView view, String state, Map<String, Object> params) {
        BackgroundAudioStateChangeEvent evt = new BackgroundAudioStateChangeEvent();
        evt.setServiceView(view);
        Map<String, Object> out = new HashMap<String, Object>();
        out.put("state", state);
        if (params != null) {
            out.putAll(params);
        }
        evt.setParams(out).invokeEvent();
    }

    @Override
    public void invokeService(final ServiceWebView view, JSONObject data, int callbackId) {
        String operationType = data.optString("operationType");
        final AudioPlayer player = view.getInterfaceManager().getAudioManager().getBackgroundAudioPlayer();
        switch (operationType) {
            case "play":
                // The listener is set only on play, and each play replaces the last one. pause,
                // stop and seek leave whichever listener is already in place.
                player.setListener(new AudioPlayer.Listener() {
                    @Override
                    public void onPlay() {
                        OperateBackgroundAudioApi.this.notifyState(view, "play", null);
                    }

                    @Override
                    public void onStop() {
                        OperateBackgroundAudioApi.this.notifyState(view, "stop", null);
                    }

                    @Override
                    public void onPause() {
                        OperateBackgroundAudioApi.this.notifyState(view, "pause", null);
                    }

                    @Override
                    public void onStateChanged(String state) {
                        OperateBackgroundAudioApi.this.notifyState(view, state, null);
                    }
                });
                player.play();
                callbackOk(view, callbackId);
                // This event is sent right after the success reply, without waiting for the
                // player's own onPlay.
                notifyState(view, "play", null);
                break;
            case "pause":
                player.pause();
                callbackOk(view, callbackId);
                notifyState(view, "pause", null);
                break;
            case "stop":
                player.stop();
                callbackOk(view, callbackId);
                notifyState(view, "stop", null);
                break;
            case "seek":
                // The default of -1 makes a missing currentTime fail. Fractions are dropped by the
                // cast, so 12.7 seeks to 12.
                double pos = data.optDouble("currentTime", -1);
                if (pos < 0) {
                    callbackFail(view, callbackId, "fail:seek's position is invalid");
                } else {
                    player.seek((int) pos);
                    callbackOk(view, callbackId);
                }
                break;
            default:
                // Unknown operation types fail without touching the player.
                callbackFail(view, callbackId, "fail:operationType is invalid");
                break;
        }
    }

    /**
     * The event type that notifyState sends, named onBackgroundAudioStateChange.
     */
    public final static class BackgroundAudioStateChangeEvent extends JsApiEvent {
        public final static String NAME = "onBackgroundAudioStateChange";

    }
}
