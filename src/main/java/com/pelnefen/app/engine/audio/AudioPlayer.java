/*
 * Wraps one MediaPlayer that prepares a source asynchronously, starts it as soon as it is
 * prepared, and reports play, pause, stop, canplay, ended and error to a weakly held
 * PlayerCallback. The options from applyOptions are kept in an AudioInfo, so startPlayback and the
 * error retry can reload the same source. Each start calls the manager's switchMode so that
 * players of other types yield. Each pause or release calls restartPlayers so that they can come
 * back. A call-state listener pauses on ringing and resumes on idle, and after destroy sets
 * released, load and setListener do nothing and getStatus returns null.
 */
package com.pelnefen.app.engine.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelnefen.app.engine.interfaces.IJsApiListener;
import com.pelnefen.app.engine.utils.AppLogger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    public static final String TAG = "";
    /**
     * Set after the first error triggers a reload, and cleared by any buffering update. While it
     * is set, a further error is reported to the callback and ends playback instead of retrying
     * again.
     */
    boolean fallbackPending = false;
    private AudioPlayerManager manager;

    /* 当前状态 */
    private static final int STATUS_STOP = 2;
    /**
     * These values reach callers through getStatus and queryStatus, so changing them changes what
     * callers see. STATUS_ON_PREPARED only marks an async prepare in progress, and getStatus
     * reports it as playing.
     */
    private static final int STATUS_PAUSE = 0;
    private static final int STATUS_PLAYING = 1;
    private static final int STATUS_ON_PREPARED = 100;

    /**
     * Subscribed to call-state events in the constructor and unsubscribed in destroy; it stays
     * null when no TelephonyManager is returned.
     */
    PhoneListener phoneListener = null;

    private MediaPlayer mediaPlayer;


    private String sourceUrl;
    private boolean pausedByCall = false;

    /**
     * Held weakly, so the caller must keep its own reference to the callback; every notification
     * checks get() for null before calling.
     */
    private WeakReference<PlayerCallback> listenerRef;

    private AudioInfo info;

    /**
     * Becomes STATUS_ON_PREPARED in load, STATUS_PLAYING in play, STATUS_PAUSE in pauseInternal,
     * and STATUS_STOP again whenever the MediaPlayer is released.
     */
    private int state = STATUS_STOP;
    /**
     * Last percentage from onBufferingUpdate; it is reset to 0 whenever the source changes or the
     * player is released.
     */
    private int bufferPercent;
    private boolean released = false;
    /**
     * One of the TYPE_ constants. The manager uses it to choose which other players yield when
     * this one starts, and pauseForCall uses it to choose between pausing and releasing.
     */
    int type;
    static final int TYPE_GLOBAL = 0;
    static final int TYPE_AUDIO_PLAYER = 1;
    static final int TYPE_WEB = 2;

    public AudioPlayer(AudioPlayerManager audioPlayerManager, int type) {
        this.manager = audioPlayerManager;
        this.type = type;
        TelephonyManager tm = (TelephonyManager) audioPlayerManager.engine
                .getContext().getSystemService(
                        Context.TELEPHONY_SERVICE);
        if (tm != null) {
            phoneListener = new PhoneListener(this);
            // Asking for LISTEN_NONE first clears any earlier subscription of this listener before
            // it subscribes to call-state changes.
            tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Runs when prepareAsync finishes: the callback hears canplay first, then play() starts
     * output. Every successful prepare therefore starts playback, since autoplay only decides
     * whether applyOptions calls startPlayback.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onCanPlay();
        }
        play();
    }

    /**
     * On the first error (fallbackPending false), the player is torn down and startPlayback
     * reloads info.src. On a second error with no buffering update in between, the callback gets
     * onError and the player is released, which also fires onStop. For example, a source that
     * fails twice in a row ends with error and then stop, while one that buffers between failures
     * gets a fresh retry each time.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (!fallbackPending) {
            resetAfterError();
        } else {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onError();
            }
            releasePlayer();
        }
        return false;
    }

    /**
     * Any buffering progress re-arms the one-time retry in onError.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        fallbackPending = false;
        bufferPercent = percent;
    }

    /**
     * Reports ended and then frees the MediaPlayer entirely, so replaying the same source goes
     * through a fresh create and prepare in load.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onEnded();
        }
        releasePlayer();
    }

    /**
     * 当电话打进时的通知.该通知为程序预备更多的时间处理输入的电话呼叫.一旦程序被告知关于呼入的电话，
     * 它应该立即为这样的条件做一些准备工作.程序不能被那突如其来的电话呼叫不必要的困扰.
     * 事实上，应该是在短暂的电话呼叫期间停止任何地方的音频输出. 电话后面的消息似乎是服务过程中的关联的循环处理.
     * 显然的生命周期的长度也取决于呼入电话的情况，它可以影响暂停和停止过程。
     */
    public void pauseForCall() {
        // Only acts while audio is actually playing, and the pausedByCall mark is what lets
        // resumeAfterCall restart it later. Global and audio-player types pause and keep their
        // MediaPlayer, while a web player is released outright.
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
        pausedByCall = true;
        switch (type) {
            case TYPE_GLOBAL:
                pauseInternal();
                break;
            case TYPE_AUDIO_PLAYER:
                pauseInternal();
                break;
            case TYPE_WEB:
                releasePlayer();
                break;
        }
        }
    }

    /**
     * 当电话挂断时的通知.该通知为程序预备更多的工作.当然了，这一切都几乎是同时发生即使是通过相对长的时间内对一个UI的暂停，
     * 就像一个程序通过监听音频焦点来响应一样.程序可能会假设在收到这一状态改变后继续什么东西都没有错.
     * 恢复被其它事件中断的音频也是可以做的好地方.
     */
    public void resumeAfterCall() {
        // Only a player paused by pauseForCall restarts, and only for the global and audio-player
        // types. A web player was released when the call rang, so it just has its mark cleared.
        if (pausedByCall) {
            pausedByCall = false;
            switch (type) {
                case TYPE_GLOBAL:
                    play();
                    break;
                case TYPE_AUDIO_PLAYER:
                    play();
                    break;
            }
        }
    }

    /**
     * Positions are whole seconds by integer division, so 125500 ms becomes 125. While a prepare
     * is pending, the MediaPlayer is not asked for position or duration, and zeros are reported
     * with a playing status.
     */
    public PlayerStatus getStatus() {
        if (released) {
            return null;
        }
        PlayerStatus playerStatus = new PlayerStatus();
        if (mediaPlayer == null) {
            playerStatus.status = STATUS_STOP;
            return playerStatus;
        }

        if (state == STATUS_ON_PREPARED) {
            playerStatus.status = STATUS_PLAYING;
            playerStatus.src = sourceUrl;
            playerStatus.currentPosition = 0;
            playerStatus.duration = 0;
            playerStatus.bufferPercent = 0;
            return playerStatus;
        }

        playerStatus.src = sourceUrl;
        playerStatus.currentPosition = mediaPlayer.getCurrentPosition() / 1000;
        playerStatus.duration = mediaPlayer.getDuration() / 1000;
        playerStatus.status = state;
        playerStatus.bufferPercent = bufferPercent;
        return playerStatus;
    }

    /**
     * 异步方式获取当前音频信息,
     * status 当前状态;
     * duration,音频时长;
     * currentTime,当前播放位置;
     * downloadPercent,下载进度;
     * src,播放源;
     * paused,暂停状态;
     * buffered,是否完成缓冲
     */
    public void queryStatus(IJsApiListener jsApiListener) {
        // Duration, time, buffer, source and flags are added only while the MediaPlayer is
        // playing. Title and cover come from the stored options, and any exception, such as when
        // no options were applied, goes to onFail with its message. Status is 1 while playing and
        // 0 otherwise whenever a MediaPlayer exists, including during a prepare, and 2 when none
        // exists.
        try {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    dataMap.put("duration", mediaPlayer.getDuration() / 1000);
                    dataMap.put("currentTime", mediaPlayer.getCurrentPosition() / 1000);
                    dataMap.put("downloadPercent", bufferPercent);
                    dataMap.put("src", sourceUrl);
                    //异步调用,有延迟.所以判断不准.
                    dataMap.put("paused", false);
                    dataMap.put("buffered", true);
                }
                dataMap.put("title", info.title);
                dataMap.put("coverImgUrl", info.coverImgUrl);
                dataMap.put("status", mediaPlayer.isPlaying() ? STATUS_PLAYING : STATUS_PAUSE);
            } else {
                dataMap.put("status", STATUS_STOP);
            }
            jsApiListener.onSuccess(dataMap);
        } catch (Exception ex) {
            jsApiListener.onFail(ex.getMessage());
        }
    }

    /**
     * Ignored once destroy has run, so a destroyed player never takes a callback again.
     */
    public void setListener(PlayerCallback callback) {
        if (!released)
            listenerRef = new WeakReference<>(callback);
    }

    /**
     * Merges the JSON options into the stored AudioInfo. A missing key keeps the previous value,
     * so repeated calls can change one field at a time. The src always passes through the engine's
     * path resolver. A global player starts on every call; other types start only when autoplay is
     * true.
     */
    public void applyOptions(JSONObject params) {


        if (info == null) {
            info = new AudioInfo();
        }

        info.coverImgUrl = params.optString("coverImgUrl", info.coverImgUrl);
        info.title = params.optString("title", info.title);
        info.epName = params.optString("epname", info.epName);
        info.singer = params.optString("singer", info.singer);
        info.src = params.optString("src", info.src);
        info.src = manager.engine.getPathResolver().resolvePath(info.src);
        info.autoPlay = params.optBoolean("autoplay", info.autoPlay);
        info.loop = params.optBoolean("loop", info.loop);
        info.volume = (float) params.optDouble("volume", info.volume);

        //自动播放
        if (type == TYPE_GLOBAL || info.autoPlay) {
            startPlayback();
        }
    }

    /**
     * Does nothing without options or with an empty src. Otherwise, load either prepares a new
     * source or resumes the current one. An IOException from setting the data source is only
     * logged.
     */
    public void startPlayback() {
        if (info == null || TextUtils.isEmpty(info.src)) {
            //do nothing
            return;
        }
        try {
            load(info.src);
            // 设置音量
            mediaPlayer.setVolume(info.volume, info.volume);
            // 循环播放
            if (info.loop) {
                mediaPlayer.setLooping(true);
            }
        } catch (IOException e) {
            AppLogger.e(TAG, e.getMessage());
        }
    }

    /**
     * There are three paths. With no MediaPlayer yet, one is created with this object as all four
     * listeners. With the same URL as now, playback simply resumes without reloading. With a
     * different URL, the existing player is stopped and reset, and the new source is prepared.
     * Both prepare paths are asynchronous, and state stays STATUS_ON_PREPARED until onPrepared
     * starts playback.
     */
    public void load(String url) throws IOException {
        if (released) {
            return;
        }

        //第一次播放
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            sourceUrl = url;
            mediaPlayer.setDataSource(sourceUrl);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.prepareAsync(); // prepare async to not block main thread
            //连接服务器状态中
            state = STATUS_ON_PREPARED;
            return;
        }
        //换相同播放源
        if (url.equals(sourceUrl)) {
            play();
            return;
        }
        //非第一次开始播放
        mediaPlayer.stop();
        mediaPlayer.reset();
        sourceUrl = url;
        bufferPercent = 0;
        mediaPlayer.setDataSource(sourceUrl);
        mediaPlayer.prepareAsync(); // prepare async to not block main thread
        //连接服务器状态中
        state = STATUS_ON_PREPARED;
    }

    /**
     * A no-op while preparing or stopped, since only audio that is currently playing can be
     * paused.
     */
    public void pause() {
        if (released || mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }
        pauseInternal();
    }

    /**
     * Stopping releases the MediaPlayer instead of keeping it, so the next load has to create and
     * prepare a new one.
     */
    public void stop() {
        if (released || mediaPlayer == null || state == STATUS_STOP) {
            return;
        }

        releasePlayer();
    }

    /**
     * Takes seconds and converts them to milliseconds, so 90 becomes 90000; ignored while stopped
     * or still preparing.
     */
    public void seek(int pos) {
        if (released || mediaPlayer == null || state == STATUS_STOP || state == STATUS_ON_PREPARED) {
            return;
        }
        mediaPlayer.seekTo(pos * 1000);
    }

    /** Plays a file or URL of the app (as the path resolver gives it). */
    public void play(String src) throws IOException {
        load(manager.engine.getPathResolver().resolvePath(src));
    }

    // 系统播放
    public void play() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        state = STATUS_PLAYING;
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onPlay();
        }
        manager.switchMode(type);
    }

    /**
     * Shared by pause() and pauseForCall. After pausing, it asks the manager to restart players,
     * which only has an effect for a web player.
     */
    private void pauseInternal() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            state = STATUS_PAUSE;
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onPause();
            }
            manager.restartPlayers(type);
        }
    }

    /**
     * Frees the MediaPlayer without notifying the callback, then reloads from the stored options.
     * The flag is set last, so the next error from this reload gives up instead of retrying.
     */
    private void resetAfterError() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        sourceUrl = null;
        state = STATUS_STOP;
        bufferPercent = 0;
        startPlayback();
        fallbackPending = true;
    }

    /**
     * After freeing the MediaPlayer and clearing source, state and buffer, the callback gets
     * onStop. Then the manager may restart other players, which it does when a web player stops.
     */
    private void releasePlayer() {
        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        sourceUrl = null;
        state = STATUS_STOP;
        bufferPercent = 0;

        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onStop();
        }
        manager.restartPlayers(type);
    }

    /**
     * Marks the player released first, so later load, setListener and getStatus calls do nothing.
     * The callback still hears onStop from this release before its reference is dropped.
     */
    public void destroy() {
        released = true;
        if (mediaPlayer != null) releasePlayer();
        listenerRef = null;
        if (phoneListener != null) {
            ((TelephonyManager) manager.engine.getContext().getSystemService(
                    Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Defaults are empty strings, no autoplay, no loop and full volume 1, on the MediaPlayer's 0
     * to 1 scale.
     */
    class AudioInfo {
        String title = "";
        String epName = "";
        String singer = "";
        String coverImgUrl = "";
        /* 音频链接 */
        String src = "";
        /* 是否自动播放 */
        boolean autoPlay = false;
        /* 是否循环播放 */
        boolean loop = false;
        /* 音量 */
        float volume = 1;
    }

    /**
     * Ringing pauses the owner and idle resumes it. Off-hook changes nothing, so a call that goes
     * off-hook without ringing first does not pause playback.
     */
    private class PhoneListener extends PhoneStateListener {

        AudioPlayer owner = null;

        PhoneListener(AudioPlayer owner) {
            this.owner = owner;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    //挂断
                    owner.resumeAfterCall();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //接听
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    //电话等待接听
                    owner.pauseForCall();
                    break;
            }
        }
    }

    /** A player's listener; the other events (ended, canplay, error) come as state changes. */
    public static abstract class Listener extends PlayerCallback {
        @Override
        public void notifyEvent(String event) {
            onStateChanged(event);
        }

        /**
         * Empty by default, so a subclass that does not override it ignores those events.
         */
        public void onStateChanged(String state) {
        }
    }

    /**
     * Play, pause and stop must be implemented. Ended, canplay and error default to passing their
     * event name to notifyEvent, which does nothing unless overridden.
     */
    public static abstract class PlayerCallback {
        public void notifyEvent(String event) {

        }

        public abstract void onPause();

        public void onEnded() {
            notifyEvent("ended");
        }

        public void onCanPlay() {
            notifyEvent("canplay");
        }

        public abstract void onPlay();

        public abstract void onStop();

        public void onError() {
            notifyEvent("error");
        }
    }
}
