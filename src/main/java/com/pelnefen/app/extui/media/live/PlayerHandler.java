package com.pelnefen.app.extui.media.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Message 1, sent when a live player starts, waits until the stream really plays and then
 * reports event 2004 (play begins) once; it checks again every 200 ms.
 */
class PlayerHandler extends Handler {
    /**
     * A weak reference, so a pending message does not keep a released player alive.
     */
    private final WeakReference<LivePlayer> playerRef;

    PlayerHandler(LivePlayer player) {
        // Runs on the main looper, so isPlaying and the listener are called on the UI thread.
        super(Looper.getMainLooper());
        this.playerRef = new WeakReference<>(player);
    }

    @Override
    public void handleMessage(Message msg) {
        LivePlayer livePlayer = playerRef.get();
        // Another message, a collected player or a missing player ends the polling.
        if (msg.what != 1 || livePlayer == null || livePlayer.player == null) return;
        if (livePlayer.player.isPlaying()) {
            if (livePlayer.eventListener != null) {
                livePlayer.eventListener.onLivePlayerEvent(2004, "视频播放开始");
            }
        } else {
            // Not playing yet, so it polls again; this stops only once the player plays or is
            // gone.
            sendEmptyMessageDelayed(1, 200);
        }
    }
}
