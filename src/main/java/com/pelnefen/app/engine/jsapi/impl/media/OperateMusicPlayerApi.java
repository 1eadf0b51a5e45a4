/*
 * Handles operateMusicPlayer. Each call installs a fresh MusicPlayerListener on the audio
 * manager's music player, then runs play (with dataUrl mapped to a real path), stop, pause or
 * seek(position), and replies ok. Any Throwable leads to a fail carrying its message. The listener
 * turns the player's onPlay, onStop and onPause into onMusicPlay, onMusicEnd and onMusicPause
 * events for the calling view.
 */
package com.pelnefen.app.engine.jsapi.impl.media;

import com.pelnefen.app.engine.AppEngine;
import com.pelnefen.app.engine.audio.AudioPlayer;
import com.pelnefen.app.engine.jsapi.AsyncJsApi;
import com.pelnefen.app.engine.jsapi.JsApiEvent;
import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.engine.web.ServiceWebView;

import org.json.JSONObject;

public class OperateMusicPlayerApi extends AsyncJsApi {

    public final static String NAME = "operateMusicPlayer";

    /** The player holds its listener weakly: the last one is held here, for the engine's life. */
    private AudioPlayer.PlayerCallback listener;

    @Override
    public void invokeService(final ServiceWebView webView, JSONObject data, int callbackId) {
        AppEngine appEngine = webView.getInterfaceManager();
        // With no audio manager the method returns before touching any player, and no reply is
        // sent.
        if (appEngine.getAudioManager() == null) {
            return;
        }
        try {
            final AudioPlayer player = appEngine.getAudioManager().getMusicPlayer();
            // The listener is replaced on every call, so later events go to the view of the most
            // recent call.
            player.setListener(listener = new MusicPlayerListener(webView));
            String operationType = data.optString("operationType");
            // An operationType that matches no case changes nothing on the player but still gets
            // the ok reply below.
            switch (operationType) {
                case "play": {
                    String dataUrl = data.optString("dataUrl");
                    String playUrl = webView.getInterfaceManager().getFileManager().getRealPath(dataUrl);
                    player.play(playUrl);
                    break;
                }
                case "stop":
                    player.stop();
                    break;
                case "pause":
                    player.pause();
                    break;
                case "seek":
                    int position = data.optInt("position", -1);
                    // -1 marks a missing position; any other value, including other negatives, is
                    // passed to seek.
                    if (position == -1) {
                        callbackFail(webView, callbackId, "fail:invalid position");
                        return;
                    }
                    player.seek(position);
                    break;
            }

            callbackOk(webView, callbackId);
        } catch (Throwable e) {
            AppLogger.logException("JsApi", e);
            callbackFail(webView, callbackId, "fail:" + e.getMessage());
        }
    }

    /**
     * Builds its three events once, each bound to the view it was created for, and fires them on
     * each player callback.
     */
    class MusicPlayerListener extends AudioPlayer.Listener {
        MusicEndEvent endEvent;
        MusicPlayEvent playEvent;
        MusicPauseEvent pauseEvent;

        MusicPlayerListener(ServiceWebView view) {
            endEvent = null;
            playEvent = null;
            pauseEvent = null;
            playEvent = new MusicPlayEvent();
            playEvent.setServiceView(view);
            pauseEvent = new MusicPauseEvent();
            pauseEvent.setServiceView(view);
            endEvent = new MusicEndEvent();
            endEvent.setServiceView(view);
        }

        @Override
        public void onPlay() {
            playEvent.invokeEvent();
        }

        @Override
        public void onStop() {
            // The player's stop is reported to JS as onMusicEnd.
            endEvent.invokeEvent();
        }

        @Override
        public void onPause() {
            pauseEvent.invokeEvent();
        }
    }

    /**
     * Event names fired by MusicPlayerListener: onMusicPlay here, then onMusicEnd and onMusicPause
     * below.
     */
    public class MusicPlayEvent extends JsApiEvent {
        public final static String NAME = "onMusicPlay";
    }

    public class MusicEndEvent extends JsApiEvent {
        public final static String NAME = "onMusicEnd";
    }

    public class MusicPauseEvent extends JsApiEvent {
        public final static String NAME = "onMusicPause";
    }
}
