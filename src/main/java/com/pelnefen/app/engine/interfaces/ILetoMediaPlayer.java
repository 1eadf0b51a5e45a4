/*
 * The runtime's video and live views drive their players through this contract, and each listener
 * interface reports one kind of event back. Positions, durations and seek targets are in
 * milliseconds. Each listener callback receives the player that raised the event, so one listener
 * object can serve several players. Setting a listener replaces the previous one only if the
 * implementation does so, and callers should set them before starting playback.
 */
package com.pelnefen.app.engine.interfaces;

import android.support.annotation.Keep;
import android.view.Surface;

import java.io.IOException;

/**
 * A media player the runtime's video and live views drive; LetoApp creates one from whichever
 * player module is present. Times are in milliseconds.
 */
@Keep
public interface ILetoMediaPlayer {
    void setDataSource(String path) throws IOException;

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    /**
     * Takes the same millisecond unit that getCurrentPosition and getDuration return.
     */
    void seekTo(long msec);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void setLooping(boolean looping);

    boolean isLooping();

    /**
     * Left and right channels take separate gains.
     */
    void setVolume(float leftVolume, float rightVolume);

    boolean isMuted();

    void setSurface(Surface surface);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setAudioStreamType(int streamType);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(ILetoMediaPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(ILetoMediaPlayer player);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(ILetoMediaPlayer player, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(ILetoMediaPlayer player);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ILetoMediaPlayer player, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(ILetoMediaPlayer player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(ILetoMediaPlayer player, int what, int extra);
    }
}
