/*
 * Shows a live stream inside a relative layout. The constructor builds a frame container, an
 * optional surface view and a media player from the app's factories. It then wires one listener
 * object to every player callback and applies the configured fit mode and source. Setting a URL
 * starts asynchronous preparation, and the prepared, preparing, started, paused and playOnResume
 * flags decide whether onPrepared starts playback at once, leaves it to resume(), or waits for
 * play(). Video size reports, orientation changes and fit changes go through updateLayout, which
 * sizes the container. Player info is turned into numeric event codes for an optional listener,
 * and detaching from the window releases the player.
 */
package com.pelnefen.app.extui.media.live;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelnefen.app.LetoApp;
import com.pelnefen.app.engine.interfaces.ILetoMediaPlayer;
import com.pelnefen.app.extui.media.live.sdk.LivePlayerConfig;
import com.galrenex.leto.game.base.trace.LetoTrace;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayer extends RelativeLayout {

    private final static String TAG = LivePlayer.class.getSimpleName();
    private LivePlayerConfig config;
    /**
     * -1 makes updateLayout use the size given to setViewSize; any other value makes it measure
     * the activity's decor view instead.
     */
    private int orientation = -1;
    /**
     * 0 sizes the container to the video's aspect ratio ("contain"); 1 stretches it over the whole
     * reference area ("fillCrop").
     */
    private int fitMode = 0;
    private FrameLayout container;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * prepared turns true in onPrepared and false when a new source is set or playback stops;
     * preparing covers the span from prepareAsync to onPrepared.
     */
    private boolean prepared = false;
    private boolean preparing = false;
    private int viewWidth = 0;
    private int viewHeight = 0;
    LiveEventListener eventListener = null;
    private Handler handler = new PlayerHandler(this);
    private SurfaceView surfaceView;
    ILetoMediaPlayer player;
    private boolean autoPlay;
    /**
     * Captured by suspend() so that resume() restarts only playback that suspend() itself paused.
     */
    private boolean wasPlaying = false;
    private boolean paused = false;
    private String playUrl;
    private PlayerListener playerListener;
    /**
     * True from play() until pausePlayback() or stopPlayback(); lets onPrepared start playback
     * that was requested before preparation finished.
     */
    private boolean started;
    // set when preparation finishes while suspended, so that resume() starts playback instead
    private boolean playOnResume;

    public LivePlayer(Context context, LivePlayerConfig config) {
        super(context);
        this.config = config;
        this.autoPlay = this.config.autoplay;
        initView(context);
    }

    /**
     * Video counts as enabled when the placement has no positive width or height, or when the
     * config asks for it. For example, a 0x100 position with showVideo false still yields true.
     */
    private boolean isVideoEnabled() {
        return config.position.width() <= 0 ||
                config.position.height() <= 0 ||
                config.showVideo;
    }

    /**
     * Creates at most one surface view at a time, and only when video is enabled; stopPlayback
     * nulls it so a later play() builds a fresh one. The holder callback hands each newly created
     * surface to the player.
     */
    private void ensureSurfaceView() {
        if (surfaceView == null && isVideoEnabled()) {
            surfaceView = new SurfaceView(getContext());
            surfaceView.setKeepScreenOn(true);
            container.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    player.setSurface(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPreparing() {
        return preparing;
    }

    /**
     * The container and surface are built before the player, and the ijk player is preferred over
     * the default one. The extra config carries an audio option and an enable_video flag that
     * mirrors isVideoEnabled(). Listeners are registered before setPlayUrl so the onPrepared that
     * follows prepareAsync reaches this view.
     */
    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        container = new FrameLayout(context);

        ensureSurfaceView();

        JSONObject extraConfig = new JSONObject();
        try {
            extraConfig.put("opensles", 1);
            extraConfig.put("enable_video", isVideoEnabled() ? 1 : 0);
        } catch (JSONException e) {
        }
        if (LetoApp.isIjkPlayerAvailable()) {
            player = LetoApp.createIjkPlayer(extraConfig);
        } else if (LetoApp.isDefaultPlayerAvailable()){
            player = LetoApp.createDefaultPlayer(extraConfig);
        }

        player.setScreenOnWhilePlaying(true);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        playerListener = new PlayerListener();
        player.setOnPreparedListener(playerListener);
        player.setOnErrorListener(playerListener);
        player.setOnBufferingUpdateListener(playerListener);
        player.setOnCompletionListener(playerListener);
        player.setOnInfoListener(playerListener);
        player.setOnSeekCompleteListener(playerListener);
        player.setOnVideoSizeChangedListener(playerListener);

        setObjectFit(config.objectFit);

        setPlayUrl(config.src);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    public boolean isMuted() {
        return player.isMuted();
    }

    /**
     * Leaves the layout unchanged until both video dimensions are known and the reference size is
     * non-zero. Example in contain mode: video 1280x720 in a 1080x1920 window gives
     * 720*1080=777600, which is not above 1280*1920=2457600, so width is MATCH_PARENT and height
     * is 720*1080/1280=607.
     */
    private void updateLayout(int orientation) {
        int width, height;
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        } else if (orientation != -1) {
            width = ((Activity)getContext()).getWindow().getDecorView().getWidth();
            height = ((Activity)getContext()).getWindow().getDecorView().getHeight();
        } else {
            width = viewWidth;
            height = viewHeight;
        }
        if(width == 0 || height == 0) {
            return;
        }
        // The cast holds because initView added the container with RelativeLayout params;
        // centering keeps a letterboxed box in the middle.
        LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        switch (fitMode) {
            case 0:
                // Compares the aspect ratios by cross-multiplying, so no fractional division is
                // needed. Example: video 720x1280 in 1920x1080 gives 2457600 > 777600, so width
                // becomes 720*1080/1280=607.
                if (videoHeight * width > videoWidth * height) {
                    // 视频比窗口更高，以高为基准缩放
                    layoutParams.width = videoWidth * height / videoHeight;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    // 视频比窗口更宽，以宽为基准缩放
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = videoHeight * width / videoWidth;
                }
                break;
            case 1:
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
        }
        container.setLayoutParams(layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Every detach from the window stops and frees the player.
        release();
    }

    /**
     * Setting paused makes a later onPrepared defer playback to resume() rather than starting it.
     */
    public void suspend() {
        wasPlaying = player.isPlaying();
        if (player.isPlaying()) {
            player.pause();
        }
        paused = true;
    }

    /**
     * When playback was running, resume() restarts it; otherwise it plays only if preparation
     * finished while suspended and playback had been requested. playOnResume is cleared in every
     * case so a later resume() will not start again.
     */
    public void resume() {
        paused = false;
        if (wasPlaying) {
            player.start();
        } else if (playOnResume && prepared) {
            play();
        }
        playOnResume = false;
    }

    public void setLiveEventListener(LiveEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Only stores the size; it takes effect on the next updateLayout call with orientation -1.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Pending handler messages are dropped first so none run against the player once it is freed.
     */
    public void release() {
        if (player != null) {
            handler.removeCallbacksAndMessages(null);
            player.pause();
            player.stop();
            player.release();
        }
    }

    /**
     * Empty URLs and the current URL are ignored, so repeated setConfig calls with the same src do
     * not restart preparation. A previous source is stopped and reset before the new one is set.
     * The flags change only after prepareAsync is called, and an IOException from setDataSource is
     * only printed.
     */
    public void setPlayUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        try {
            if(!TextUtils.equals(playUrl, url)){
                if (!TextUtils.isEmpty(playUrl)) {
                    player.stop();
                    player.reset();
                }
                playUrl = url;
                player.setDataSource(url);
                player.prepareAsync();
                prepared = false;
                preparing = true;
                LetoTrace.d(TAG, "setPlayUrl=" + url);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives a numeric event code together with a short note.
     */
    public interface LiveEventListener {
        void onLivePlayerEvent(int code, String note);
    }

    /**
     * A single object receives every player callback, reading and writing the outer view's fields.
     */
    class PlayerListener implements
            ILetoMediaPlayer.OnBufferingUpdateListener,
            ILetoMediaPlayer.OnCompletionListener,
            ILetoMediaPlayer.OnErrorListener,
            ILetoMediaPlayer.OnInfoListener,
            ILetoMediaPlayer.OnPreparedListener,
            ILetoMediaPlayer.OnSeekCompleteListener,
            ILetoMediaPlayer.OnVideoSizeChangedListener {

        @Override
        public void onPrepared(ILetoMediaPlayer iMediaPlayer) {
            LetoTrace.d(TAG, "onPrepared, autoPlay is " + autoPlay);
            // The flags are set before play() so that play() takes its prepared branch and starts
            // the player.
            prepared = true;
            preparing = false;
            // Playback starts once preparation finishes, if autoplay or an earlier play() asked
            // for it; while suspended, resume() starts it.
            if ((autoPlay || started) && !paused) {
                play();
            } else if (autoPlay || started) {
                playOnResume = true;
            }
        }

        @Override
        public void onCompletion(ILetoMediaPlayer iMediaPlayer) {
            LetoTrace.d(TAG, "onCompletion");
            if (eventListener != null) {
            }
        }

        @Override
        public void onBufferingUpdate(ILetoMediaPlayer iMediaPlayer, int percent) {
        }

        @Override
        public void onSeekComplete(ILetoMediaPlayer player) {
            LetoTrace.d(TAG, "onSeekComplete");
        }

        /**
         * The sizes are stored before updateLayout, which returns early while either is zero. The
         * sample aspect values are not used, so the layout follows the reported pixel size.
         */
        @Override
        public void onVideoSizeChanged(ILetoMediaPlayer player, int width, int height, int sarNum, int sarDen) {
            LetoTrace.d(TAG, "onVideoSizeChanged");
            videoWidth = width;
            videoHeight = height;
            updateLayout(orientation);
            if (eventListener != null) {
                eventListener.onLivePlayerEvent(2009, "分辨率改变");
            }
        }

        /**
         * Maps selected info codes to listener event codes; 10005 sends two events in a fixed
         * order, and codes not listed are ignored. Always returns false.
         */
        @Override
        public boolean onInfo(ILetoMediaPlayer player, int what, int extra) {
            LetoTrace.d(TAG, "onInfo=" + what + ";" + extra);
            switch (what) {
                case 10004:
                    if (eventListener != null) {
                        eventListener.onLivePlayerEvent(2004, "视频播放开始");
                    }
                    break;
                case 10007:
                    if (eventListener != null) {
                        eventListener.onLivePlayerEvent(2007, "视频缓冲中...");
                    }
                    break;
                case 701:
                    if (eventListener != null) {
                    }
                    break;
                case 702:
                    if (eventListener != null) {
                    }
                    break;
                case 10005:
                    if (eventListener != null) {
                        eventListener.onLivePlayerEvent(2008, "启动硬解");
                        eventListener.onLivePlayerEvent(2001, "已连接服务器");
                    }
                    break;
                case 3:
                    if (eventListener != null) {
                        eventListener.onLivePlayerEvent(2003, "分辨率改变");
                    }
                    break;
            }
            return false;
        }

        /**
         * Logs the error and returns true.
         */
        @Override
        public boolean onError(ILetoMediaPlayer player, int what, int extra) {
            LetoTrace.d(TAG, "onError=" + what + ";" + extra);
            if (eventListener != null) {
            }
            return true;
        }
    }

    /**
     * objectFit must not be null, because a switch on a null String throws NullPointerException.
     * An unknown value keeps the current fitMode, and the layout is recomputed either way.
     */
    public void setObjectFit(String objectFit) {
        switch (objectFit) {
            case FIT_MODE_CONTAIN:
                fitMode = 0;
                break;
            case FIT_MODE_FILL_CROP:
                fitMode = 1;
                break;
            default:
                break;
        }
        updateLayout(orientation);
    }

    private static final String FIT_MODE_CONTAIN = "contain";
    private static final String FIT_MODE_FILL_CROP = "fillCrop";

    /**
     * Returns false only when no URL is set. With the player prepared it starts at once and sends
     * message 1. While preparing it only sets started, so onPrepared starts playback. In the
     * remaining case, after stopPlayback, it rebuilds the surface and prepares the same URL again.
     */
    public boolean play() {
        if (!TextUtils.isEmpty(playUrl)) {
            started = true;
            if (prepared) {
                player.start();
                LetoTrace.d(TAG, "prepared, star to play");
                handler.sendEmptyMessage(1);
                if (eventListener != null) {
                }
            } else if (!preparing) {
                LetoTrace.d(TAG, "not prepared, set play url to " + playUrl);
                ensureSurfaceView();
                // After a stop the player needs its source again: reset it and set the same URL
                // anew, which prepares it; onPrepared then starts playback.
                String url = playUrl;
                // Clearing playUrl keeps setPlayUrl's equality check from skipping the unchanged
                // URL.
                playUrl = null;
                player.reset();
                setPlayUrl(url);
            }
            return true;
        }
        return false;
    }

    /**
     * Acts only while started. Clearing started keeps a later onPrepared from starting playback
     * unless autoplay is set. Returns true in every case.
     */
    public boolean pausePlayback() {
        if (started) {
            if (eventListener != null) {
            }
            handler.removeMessages(1);
            player.pause();
            LetoTrace.d(TAG, "pause");
            started = false;
        }
        return true;
    }

    /**
     * stop and reset drop the data source, and the surface view is removed; clearing the flags
     * sends the next play() down its re-prepare path. The flags are cleared even when playback
     * never started.
     */
    public boolean stopPlayback() {
        if(started) {
            handler.removeMessages(1);
            player.stop();
            player.reset();
            if (surfaceView != null) {
                container.removeView(surfaceView);
                surfaceView = null;
            }
            started = false;
        }
        prepared = false;
        preparing = false;
        return true;
    }

    /**
     * The value is stored at once, but the relayout is posted so it runs on the UI thread after
     * pending work and reads the decor view's size at that point.
     */
    public void applyOrientation(final int orientation) {
        this.orientation = orientation;
        post(new Runnable() {
            @Override
            public void run() {
                updateLayout(orientation);
            }
        });
    }

    /**
     * autoplay is taken from the new config only while idle, so a change during preparation does
     * not alter what onPrepared does. An empty src keeps the current URL.
     */
    public void setConfig(LivePlayerConfig config) {
        this.config = config;
        if (!isPrepared() && !isPreparing()) {
            this.autoPlay = this.config.autoplay;
        }
        setObjectFit(config.objectFit);
        if (!TextUtils.isEmpty(this.config.src)) {
            setPlayUrl(this.config.src);
        }
    }
}
