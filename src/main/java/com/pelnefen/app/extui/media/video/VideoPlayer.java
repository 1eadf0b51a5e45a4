/*
 * Plays a video through an ILetoMediaPlayer onto a TextureView, with a danmaku layer and a
 * VideoControls overlay stacked above it in that drawing order. setVideoPath resets the player and
 * prepares it asynchronously; start() runs at once when prepared, or is parked in pendingStart
 * until PlayerListener.onPrepared. One PlayerListener takes every player callback, updates the
 * shared state (duration, prepared, playing, rotation, video size, seekPosition, playState) and
 * forwards events to the controls and the VideoEventListener. While playing, a 250 ms handler tick
 * reports progress. applyLayout sizes the texture view from the video size, orientation and scale
 * mode, and page hide/show and detaching pause, resume or release the player.
 */
package com.pelnefen.app.extui.media.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelnefen.app.LetoApp;
import com.pelnefen.app.engine.interfaces.ILetoMediaPlayer;
import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.extui.me.sean.live4danmaku.core.time.Timepiece;
import com.pelnefen.app.extui.me.sean.live4danmaku.model.Danmaku;
import com.pelnefen.app.extui.me.sean.live4danmaku.widget.DanmakuTextureView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayer extends RelativeLayout {
    public static final String TAG = "VideoPlayer";

    private TextureView textureView;
    private DanmakuTextureView danmakuView;
    private FrameLayout container;
    private VideoControls controls;

    private ILetoMediaPlayer player;

    private PlayerListener listener;
    private String videoPath;
    private boolean danmakuLoaded;
    /**
     * -1 until setOrientation is called; any value other than landscape makes applyLayout use the
     * size given by setViewSize.
     */
    private int orientation = -1;

    private int scaleMode = 0; //CONTAIN=0, FILL=1, COVER=2
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private Surface surface;
    private int rotation = 0;
    private boolean autoPlay;
    private boolean playing;
    private boolean looping;
    private boolean prepared = false;
    /**
     * Milliseconds from the player, set in onPrepared; -1 until then, which makes onSeek ignore
     * seek bar input.
     */
    private int duration = -1;
    private static int STATE_NORMAL = 0;
    private static int STATE_BUFFERING = 1;
    /**
     * Set to buffering only by onInfo on a buffering-end event while looping; reset to normal on
     * completion and on each new data source.
     */
    private int playState = STATE_NORMAL;

    public VideoPlayer(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Progress tick: message 1 re-posts itself every 250 ms, is started by start(), stopped by
     * pause() and cleared by release(). While a seek is pending it reports seekPosition instead of
     * the player position, and it reports nothing while the player is paused. Exceptions from the
     * player are swallowed so the tick keeps running.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (eventListener != null) {
                        try {
                            if(player.isPlaying()) {
                                int currentPosition = (int)player.getCurrentPosition();
                                int seekPos = (seekPosition!=-1)?seekPosition:currentPosition;
                                eventListener.onTimeUpdate(seekPos, duration);
                            }
                        } catch (Exception e) {

                        }
                    }
                    sendEmptyMessageDelayed(1, 250);
                    break;

            }
        }
    };

    private void initView(Context context) {
        setGravity(Gravity.CENTER);

        container = new FrameLayout(context);
        textureView = new TextureView(context);
        textureView.setKeepScreenOn(true);

        container.addView(textureView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The ijk player is preferred, with the default player as fallback; both get the same
        // options with opensles set to 0.
        JSONObject options = new JSONObject();
        try {
            options.put("opensles", 0);
        } catch (JSONException e) {
        }
        if (LetoApp.isIjkPlayerAvailable()) {
            player = LetoApp.createIjkPlayer(options);
        } else if (LetoApp.isDefaultPlayerAvailable()) {
            player = LetoApp.createDefaultPlayer(options);
        }
        controls = new VideoControls(context);
        controls.setControlsListener(new VideoControls.VideoControlsListener() {
            @Override
            public int getDuration() {
                return duration;
            }

            @Override
            public int getCurrentPosition() {
                // During a pending seek the target is returned, so the seek bar does not jump back
                // to the old position before onSeekComplete clears seekPosition.
                if (seekPosition == -1) {
                    if (player != null) return (int) player.getCurrentPosition();
                    else return 0;
                } else return seekPosition;
            }

            @Override
            public void onFullscreenClick() {
                if (eventListener != null) eventListener.onFullscreenClick();
            }

            @Override
            public boolean isLooping() {
                return (player != null) ? player.isLooping() : false;
            }

            @Override
            public boolean onPlayClick() {
                // The returned value is the playing flag after the toggle; when playback is
                // waiting in pendingStart, start() has already set it only once the player is
                // prepared.
                if (playing) pause();
                else start();

                return playing;
            }

            @Override
            public boolean onSeek(int progress) {
                /* seek bar 最大值是 100000; seekTo takes seconds */
                if (duration != -1) seekTo((int) ((long) progress * duration / VideoControls.SEEK_MAX / 1000));

                return true;
            }

            @Override
            public boolean onDanmuToggle() {
                // Visibility of the danmaku view is the on/off state; the controls and the event
                // listener are told the new state, and the method returns false in both branches.
                if (danmakuView.getVisibility() == VISIBLE) {
                    danmakuView.setVisibility(INVISIBLE);
                    controls.setDanmuOn(false);
                    if (eventListener != null) eventListener.onDanmuSwitch(false);
                } else {
                    danmakuView.setVisibility(VISIBLE);
                    controls.setDanmuOn(true);
                    if (eventListener != null) eventListener.onDanmuSwitch(true);
                }
                return false;
            }

            @Override
            public boolean onBackClick() {
                if (eventListener != null) eventListener.onBackClick();

                return true;
            }
        });
        addView(container, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        danmakuView = new DanmakuTextureView(context);
        // The danmaku layer takes its clock from the player: the position in milliseconds while
        // playing, otherwise 0, including when the player throws.
        danmakuView.setTimepiece(new Timepiece() {
            @Override
            public long getTime() {
                try {
                    if (player.isPlaying()) return player.getCurrentPosition();
                } catch (Exception e) {

                }
                return 0;
            }
        });
        addView(danmakuView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(controls.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A single PlayerListener instance receives every player callback, so its retryCount is
        // shared across reloads.
        listener = new PlayerListener();
        initListeners();

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The Surface is kept in a field so that onPageShow and setVideoPath can attach it
                // to the player again after it was detached or the player was reset.
                surface = new Surface(surfaceTexture);
                player.setSurface(surface);
                controls.onSurfaceAvailable();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // The player is detached before the field is cleared, so no later call hands it a
                // destroyed surface.
                player.setSurface(null);
                controls.onSurfaceDestroyed();
                surface = null;
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    private boolean resumeOnShow = false;
    private boolean pageHidden = false;

    public void onPageHide() {
        // Whether playback should resume is captured before pausing; a player that is already
        // paused stays paused when the page is shown again.
        resumeOnShow = player.isPlaying();

        if (player.isPlaying()) {
            player.setSurface(null);
            player.pause();
            playing = false;
            controls.onPaused();
        }
        // While pageHidden is true, onPrepared neither starts playback nor runs pendingStart.
        pageHidden = true;
    }

    public void onPageShow() {
        pageHidden = false;
        // Only playback interrupted by onPageHide resumes; the surface is attached again first
        // since onPageHide detached it.
        if (resumeOnShow) {
            if (surface != null) {
                player.setSurface(surface);
            }
            player.start();
            playing = true;
            controls.onStarted();
        }
    }

    public void setOrientation(final int newOrientation) {
        // The field is stored at once so that later layout passes from onVideoSizeChanged and
        // setObjectFit use it; the layout for this call is posted to run later on the view's
        // thread.
        orientation = newOrientation;
        post(new Runnable() {
            @Override
            public void run() {
                applyLayout(newOrientation);
            }
        });
    }

    private void applyLayout(int newOrientation) {
        // Nothing is laid out until onVideoSizeChanged has reported a size, which also keeps the
        // divisions below from using a zero height or width.
        if(videoWidth == 0 || videoHeight==0) {
            return;
        }
        int width;
        int height;
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the whole decor view of the hosting Activity is the target area; the
            // context must be an Activity here or the cast throws.
            width = ((Activity) getContext()).getWindow().getDecorView().getWidth();
            height = ((Activity) getContext()).getWindow().getDecorView().getHeight();
        } else {
            width = viewWidth;
            height = viewHeight;
        }

        if (width == 0 || height == 0) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)textureView.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        switch (scaleMode) {
            case 0: //CONTAIN
                // With a 90 or 270 degree rotation, the view's width and height swap on screen.
                // Example: a 1920x1080 video in an area 1080 wide gets height 1080 and width 1920.
                if (Math.abs(rotation % 180) == 90) {
                    lp.height = width;
                    lp.width = videoWidth * width / videoHeight;
                } else {
                    // Aspect ratios are compared by cross-multiplying. Example: a 1920x1080 video
                    // in a 1080x1920 area gives 1080*1080 = 1166400, not more than 1920*1920 =
                    // 3686400, so the width is 1080 and the height is 1080*1080/1920 = 607. A
                    // video relatively taller than the area is fitted to the height instead.
                    if (videoHeight*width > videoWidth*height) {
                        lp.width = videoWidth * height / videoHeight;
                        lp.height = LayoutParams.MATCH_PARENT;
                    } else {
                        lp.width = width;
                        lp.height = videoHeight * width / videoWidth;
                    }
                }
                break;
            case 1: //FILL
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.MATCH_PARENT;
                break;
            // Cover mode (2) and any other value leave the layout params as they are.
            default: break;
        }
        textureView.setLayoutParams(lp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setDirection(int direction) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window releases the player, so this view cannot play again after it
        // is removed.
        release();
    }

    public void setVideoEventListener(VideoEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Used by applyLayout for every orientation other than landscape; it does not trigger a new
     * layout by itself.
     */
    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * Pending progress ticks are removed first so the handler does not call into the released
     * player; resumeOnShow is cleared so onPageShow will not start it again.
     */
    public void release() {
        try {
            if (player != null) {
                progressHandler.removeCallbacksAndMessages(null);
                if (player.isPlaying()) player.stop();
                player.release();

                resumeOnShow = false;
            }
        } catch (IllegalStateException e) {
            AppLogger.e(TAG, "onRemove IllegalStateException,e= " + e.getMessage());
        }
    }

    /**
     * All callbacks go to the same PlayerListener; resetPlayer calls this again after each reset.
     */
    private void initListeners() {
        player.setScreenOnWhilePlaying(true);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(listener);
        player.setOnErrorListener(listener);
        player.setOnBufferingUpdateListener(listener);
        player.setOnCompletionListener(listener);
        player.setOnInfoListener(listener);
        player.setOnSeekCompleteListener(listener);
        player.setOnVideoSizeChangedListener(listener);
    }

    private void resetPlayer() {
        // Looping is reapplied from the remembered field after the reset, together with the
        // listeners.
        player.reset();
        player.setLooping(looping);
        initListeners();
    }

    private class PlayerListener implements ILetoMediaPlayer.OnBufferingUpdateListener,
            ILetoMediaPlayer.OnCompletionListener,
            ILetoMediaPlayer.OnErrorListener,
            ILetoMediaPlayer.OnInfoListener,
            ILetoMediaPlayer.OnPreparedListener,
            ILetoMediaPlayer.OnSeekCompleteListener,
            ILetoMediaPlayer.OnVideoSizeChangedListener
    {
        int retryCount = 0;

        @Override
        public void onPrepared(ILetoMediaPlayer mediaPlayer) {
            // A successful prepare re-arms the single automatic retry in onError.
            retryCount = 0;

            duration = (int)mediaPlayer.getDuration();
            prepared = true;
            controls.onPrepared(mediaPlayer);
            // start() runs at once here because prepared is already true; a stored pendingStart is
            // only used when neither autoplay nor the playing flag asks for playback.
            if (autoPlay || playing) {
                if (!pageHidden) {
                    start();
                };
            } else if (pendingStart!=null && !pageHidden) {
                pendingStart.run();
                pendingStart = null;
            }

            AppLogger.d(TAG, "onPrepared duration=" + duration + ";autoPlay="+autoPlay+";isPlaying="+playing+";mPagePaused="+pageHidden);
        }

        @Override
        public void onBufferingUpdate(ILetoMediaPlayer mediaPlayer, int percent) {
            AppLogger.d(TAG, "onBufferingUpdate=" + percent);
            controls.onBufferingUpdate(mediaPlayer, percent);
        }

        @Override
        public void onCompletion(ILetoMediaPlayer mediaPlayer) {
            AppLogger.d(TAG, "onCompletion");
            // A looping player stays marked as playing, so the play button and onPlayClick keep
            // treating it as running.
            if (!mediaPlayer.isLooping()) playing = false;
            controls.onCompletion(mediaPlayer);
            playState = STATE_NORMAL;

            if (eventListener != null) eventListener.onCompletion();
        }

        @Override
        public boolean onError(ILetoMediaPlayer mediaPlayer, int what, int extra) {
            // The first error for a loaded path triggers one reload with the scheme swapped: a
            // path beginning with the current scheme gets the opposite one, otherwise the opposite
            // scheme is replaced by the current one. Setting retryCount to a nonzero value makes
            // the next error be reported until onPrepared resets it.
            if (retryCount == 0 && !TextUtils.isEmpty(videoPath)) {
                AppLogger.d(TAG, "onError will auto reload");
                retryCount = 2;
                // retry once with the URL scheme swapped
                String scheme = LetoApp.getScheme();
                String oppositeScheme = LetoApp.getOppositeScheme();
                String reloadUrl = videoPath;
                if (reloadUrl.startsWith(scheme)) {
                    reloadUrl = reloadUrl.replaceFirst(scheme, oppositeScheme);
                } else {
                    reloadUrl = reloadUrl.replaceFirst(oppositeScheme, scheme);
                }
                setVideoPath(reloadUrl, true);
                return true;
            }
            AppLogger.d(TAG, "onError=" + what + ";" + extra);
            controls.onError(mediaPlayer, what, extra);
            if (eventListener != null) eventListener.onError("error");
            return true;
        }

        @Override
        public boolean onInfo(ILetoMediaPlayer mediaPlayer, int what, int extra) {
            AppLogger.d(TAG, "onInfo=" + what + ";" + extra);

            // Once playState is buffering, the controls get no more info events until completion
            // or a new data source resets it.
            if (playState != STATE_BUFFERING) {
                controls.onInfo(mediaPlayer, what, extra);
                AppLogger.d(TAG, "WAITING_STATE=" + what + ";" + extra);
            }

            switch (what) {
                // extra carries the rotation in degrees. It is stored for the CONTAIN branch of
                // applyLayout.
                case 10001: // video rotation changed
                    if (textureView != null) {
                        rotation = extra;
                        textureView.setRotation(rotation);
                    }
                    break;
                case 701: // buffering start
                    if (eventListener != null) eventListener.onBuffering();
                    break;
                case 702: // buffering end
                    // Only the first buffering-end event of a looping session switches to the
                    // buffering state; the event listener hears onPlay on every one.
                    if (looping && playState == STATE_NORMAL){
                        playState = STATE_BUFFERING;
                    }
                    if (eventListener != null) eventListener.onPlay();
                    break;
                default: break;
            }

            return false;
        }

        @Override
        public void onSeekComplete(ILetoMediaPlayer mediaPlayer) {
            AppLogger.d(TAG, "onSeekComplete");
            controls.onSeekComplete(mediaPlayer);
            // Clearing the pending target lets the tick and the controls read the real player
            // position again.
            seekPosition = -1;
        }

        @Override
        public void onVideoSizeChanged(ILetoMediaPlayer mediaPlayer, int width, int height, int sarNum, int sarDen) {
            controls.onVideoSizeChanged(mediaPlayer, width, height, sarNum, sarDen);
            videoWidth= width;
            videoHeight = height;
            // A new video size re-lays out the texture view with the last known orientation.
            applyLayout(orientation);
        }
    }

    /**
     * Holds a start() that was called before the player was prepared; onPrepared runs and clears
     * it.
     */
    Runnable pendingStart = null;

    public void replay() {
        // A forced reload of the same path; the playing flag is kept, so onPrepared starts
        // playback again if it was set.
        setVideoPath(videoPath, true);
    }

    public void setVideoPath(String path, boolean reload) {
        if (TextUtils.isEmpty(path))return;
        try {
            if (TextUtils.isEmpty(LetoApp.getScheme()) && path.indexOf("://")>0) {
                LetoApp.setScheme(path.substring(0, path.indexOf("://")+3));
            }
            // The same path is loaded again only when reload is true.
            if (!TextUtils.equals(videoPath, path) || reload) {
                // A player that already had a source must be stopped and reset before a new data
                // source; the reset player needs the saved surface attached again.
                if(!TextUtils.isEmpty(videoPath)) {
                    if (player.isPlaying()) player.stop();
                    resetPlayer();
                    if (surface != null) player.setSurface(surface);
                }
                playState = STATE_NORMAL;
                videoPath = path;
                player.setDataSource(videoPath);
                player.prepareAsync();
                // Cleared after the prepare request, so start() parks its runnable in pendingStart
                // until onPrepared sets the flag again.
                prepared = false;
                AppLogger.d(TAG, "setFilePath=" + videoPath);
            }
        } catch (Exception e) {
            AppLogger.d(TAG, "Exception errMsg=" + e.getMessage());
            if (listener != null) {
                // Failures while loading go through the normal error path, so they may also
                // trigger the scheme-swap retry.
                listener.onError(player, -1, -1);
            }
        }
    }

    public void setEnableDanmu(boolean enable) {
    }

    public void setShowProgress(boolean show) {

    }

    public void setShowPlayBtn(boolean show) {

    }

    public void setShowLiveBtn(boolean show) {

    }

    public void setShowLivePlayerBtns(boolean show) {
        controls.setShowLivePlayerBtns(show);
    }

    public void setShowDanmuBtn(boolean show) {
        controls.setShowDanmuBtn(show);
    }

    public void setShowCenterPlayBtn(boolean show) {
    }

    public void setShowBasicControls(boolean show) {
        controls.setShowBasicControls(show);
    }

    public void setObjectFit(String mode) {
        // Unknown strings leave the current scale mode in place, but the layout is still applied
        // again.
        switch (mode) {
            case "contain": scaleMode = 0; break;
            case "fill": scaleMode = 1; break;
            case "cover": scaleMode = 2; break;
        }
        applyLayout(orientation);
    }

    public void setAutoplay(boolean autoplay) {
        // The start cover shows only when autoplay is off and nothing is playing yet.
        if (!playing) controls.setShowStartCover(!autoplay);
        // Only a change from off to on starts playback at once, and only after a path is set;
        // otherwise onPrepared reads autoPlay later.
        if (!this.autoPlay && autoplay && !TextUtils.isEmpty(videoPath)) {
            start();
        }
        this.autoPlay = autoplay;
    }

    public void setLoop(boolean loop) {
        try {
            if (player != null) player.setLooping(loop);
        } catch (Exception e) {
        }
        // Remembered so that resetPlayer can apply looping again to the reset player.
        this.looping = loop;
    }

    public void setShowFullScreenBtn(boolean show) {
        controls.setShowFullScreenBtn(show);
    }

    public void setEnableProgressGesture(boolean enable) {
    }

    public void setPoster(String poster) {
        controls.setPoster(poster);
    }

    public static class DanmakuItem {
        /**
         * Seconds; loadDanmaku multiplies by 1000 to match the player clock in milliseconds.
         */
        public int time;
        public CharSequence text;
        public int mode;

        public DanmakuItem(CharSequence text, int mode, int time) {
            this.text = text;
            this.mode = mode;
            this.time = time;
        }
    }

    public boolean loadDanmaku(List<DanmakuItem> danmuList) {
        // The list is loaded only once per view; later calls are ignored, and a null list does not
        // set the flag. The method returns true in every case.
        if (danmuList != null && !danmakuLoaded) {
            danmakuLoaded = true;
            for (DanmakuItem item: danmuList) {
                Danmaku danmaku = new Danmaku(item.text.toString(), item.mode, item.time * 1000);
                danmakuView.addDanmaku(danmaku);
            }
        }

        return true;
    }

    public boolean start() {
        if (!TextUtils.isEmpty(videoPath)){
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // The player is started unless both the flag and the player say it is already
                    // running; playing is set to true either way.
                    if (!playing || !player.isPlaying()) {
                        controls.onStarted();
                        player.start();
                        AppLogger.d(TAG, "start");

                        progressHandler.sendEmptyMessage(1);

                        if (eventListener !=null )eventListener.onPlay();
                    }
                    playing = true;
                }
            };
            // Calling start() again before prepare replaces the runnable in pendingStart, so only
            // the last one runs.
            if (prepared) {
                run.run();
            } else {
                // run once the player is prepared
                pendingStart = run;
            }
        } else {
            return false;
        }
        return true;
    }

    public boolean pause() {
        // Does nothing unless the playing flag is set; stopping the tick here keeps onTimeUpdate
        // from firing while paused.
        if (playing) {
            if (eventListener != null) eventListener.onPause();
            progressHandler.removeMessages(1);
            player.pause();
            AppLogger.d(TAG, "pause");

            controls.onPaused();
            playing = false;
        }
        return true;
    }
    /**
     * Pending seek target in milliseconds, or -1 when no seek is waiting for onSeekComplete.
     */
    int seekPosition = -1;
    public boolean seekTo(int to) {
        // The target is in seconds and is accepted only when the player knows a duration and the
        // target in milliseconds does not exceed it; otherwise false is returned and nothing
        // changes.
        if (player.getDuration() > 0 && (to * 1000) <= player.getDuration()) {
            boolean isPlaying = player.isPlaying();

            player.seekTo(to * 1000);
            seekPosition = to * 1000;
            // Progress is scaled to the seek bar range of 0 to 100000. Example: to=30 with a
            // duration of 120000 ms gives 30000 * 100000 / 120000 = 25000.
            int value = (int)(to * 1000L * VideoControls.SEEK_MAX / player.getDuration());
            controls.setProgress(value);

            // The player is started again after the seek only if it was playing before it.
            if (isPlaying) player.start();

            return true;
        }
        return false;
    }

    public boolean sendDanmaku(String text, int position) {
        // Sent danmaku get a time of -1 instead of a playback position.
        Danmaku danmaku = new Danmaku(text, position, -1L);
        danmakuView.addDanmaku(danmaku);
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (controls != null) {
            // The controls get configuration changes; the texture view layout changes only through
            // setOrientation.
            controls.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Callbacks to the embedding code; onTimeUpdate positions and durations are in milliseconds.
     */
    public interface VideoEventListener {
        void onPause();
        void onError(String reason);
        void onFullscreenClick();
        void onBackClick();
        void onTimeUpdate(int position, int duration);
        void onCompletion();
        void onPlay();
        void onBuffering();
        void onDanmuSwitch(boolean on);
    }
    private VideoEventListener eventListener = null;
}
