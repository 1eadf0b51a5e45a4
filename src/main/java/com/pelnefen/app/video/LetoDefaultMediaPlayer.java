/*
 * Wraps one Android MediaPlayer behind the ILetoMediaPlayer interface: each call goes straight to
 * the wrapped player, and each listener setter installs an adapter that hands this wrapper, not
 * the MediaPlayer, to the caller's listener. The mute state is tracked here from setVolume, since
 * MediaPlayer offers no volume getter. The usual MediaPlayer order still applies: set the source,
 * prepare, start, and release last.
 */
package com.pelnefen.app.video;

import android.media.MediaPlayer;
import android.support.annotation.Keep;
import android.view.Surface;

import com.pelnefen.app.engine.interfaces.ILetoMediaPlayer;

import org.json.JSONObject;

import java.io.IOException;

/**
 * The player module LetoApp finds by name when no ijk player is present: Android's MediaPlayer.
 */
@Keep
public class LetoDefaultMediaPlayer implements ILetoMediaPlayer {
    /**
     * Created with the wrapper and never replaced; once released it cannot be used again, so a new
     * wrapper is needed.
     */
    private final MediaPlayer player = new MediaPlayer();
    private boolean muted = false;

    /**
     * Called by LetoApp.createDefaultPlayer; the ijk options in config do not apply here.
     */
    public static ILetoMediaPlayer create(JSONObject config) {
        // Each call makes a fresh player; config is not read.
        return new LetoDefaultMediaPlayer();
    }

    @Override
    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void seekTo(long msec) {
        // MediaPlayer.seekTo takes an int of milliseconds, so the position is narrowed to int
        // here.
        player.seekTo((int) msec);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return player.isLooping();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
        // Muted only when both channels are exactly zero: (0, 0) sets it, (0, 0.5) clears it.
        muted = leftVolume == 0f && rightVolume == 0f;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        // The lambda captures this wrapper, so the listener sees the same player object the caller
        // holds; setting a new listener replaces the old one on the MediaPlayer.
        player.setOnPreparedListener(mp -> listener.onPrepared(this));
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener((mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(mp -> listener.onSeekComplete(this));
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        // MediaPlayer reports only width and height, so the last two arguments are always 1, 1.
        player.setOnVideoSizeChangedListener((mp, w, h) -> listener.onVideoSizeChanged(this, w, h, 1, 1));
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener((mp, what, extra) -> listener.onInfo(this, what, extra));
    }
}
