/*
 * Hosts a video player that fills a black RelativeLayout, relays the player's events to a
 * VideoEventCallback tagged with this view's player id, and takes settings and commands as JSON.
 * Full screen is driven by requesting landscape or portrait on the host Activity. fullScreenState
 * changes only when the resulting configuration change reaches onConfigurationChanged. That method
 * swaps the parent's layout params between cached full-screen params and the base params, notifies
 * the callback and a FullScreenable context, and tells the player its orientation.
 */
package com.pelnefen.app.engine.nativeview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelnefen.app.engine.interfaces.FullScreenable;
import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.extui.media.video.VideoPlayer;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeVideoView extends RelativeLayout implements LiveComponent {
    public static final String TAG = "NativeVideoView";

    private VideoConfig config;
    private VideoPlayer player;

    private int videoPlayerId;
    private ViewGroup.LayoutParams layoutParams = null;
    private ViewGroup.LayoutParams baseLayoutParams;
    private VideoEventCallback eventCallback;
    /**
     * -1 means not full screen; the only other value ever stored is
     * Configuration.ORIENTATION_LANDSCAPE.
     */
    private int fullScreenState = -1;

    public interface VideoEventCallback {
        void onVisibilityChanged(boolean visible, int videoId);
        void onPlay();
        void onPause();
        void onEnded();
        void onStop();
        void onProgress(int position, int duration);
        void onFullScreenChanged(int videoId, boolean fullState, int direction);
        void onError(String data);
    }

    /**
     * The listener below uses the parameter, which is the same object stored in the field; it is
     * called without a null check.
     */
    public NativeVideoView(Context context, VideoEventCallback eventCallback) {
        super(context);
        this.eventCallback = eventCallback;
        setBackgroundColor(Color.BLACK);
        player = new VideoPlayer(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.setVideoEventListener(new VideoPlayer.VideoEventListener() {
            @Override
            public void onPlay() {
                eventCallback.onPlay();
            }

            @Override
            public void onPause() {
                eventCallback.onPause();
            }

            @Override
            public void onTimeUpdate(int currentTime, int duration) {
                eventCallback.onProgress(currentTime, duration);
            }

            @Override
            public void onFullscreenClick() {
                // Toggles: in landscape full screen it exits, otherwise it asks for landscape.
                if (fullScreenState == Configuration.ORIENTATION_LANDSCAPE) {
                    exitFullScreen();
                } else {
                    requestOrientation(Configuration.ORIENTATION_LANDSCAPE);
                }
            }

            public void onVisibilityChanged(boolean visible) {
                eventCallback.onVisibilityChanged(visible, videoPlayerId);
            }

            @Override
            public void onCompletion() {
                eventCallback.onEnded();
            }

            public void onStop() {
                eventCallback.onStop();
            }

            @Override
            public void onError(String data) {
                eventCallback.onError(data);

            }

            public void onRetry() {
                player.replay();
                player.start();
            }

            @Override
            public void onBackClick() {
                // The player's back button takes the same path as the system back key, leaving
                // full screen if active.
                onBackPressed();
            }

            @Override
            public void onBuffering() {
            }

            @Override
            public void onDanmuSwitch(boolean on) {
            }


        });
    }

    @Override
    public void resume() {
        player.onPageShow();
    }

    @Override
    public void pause() {
        player.onPageHide();
    }

    public VideoConfig getConfig() {
        return config;
    }

    /**
     * Returns true when back was consumed by leaving full screen; this only requests portrait, and
     * the state resets when the configuration change arrives.
     */
    @Override
    public boolean onBackPressed() {
        if (this.fullScreenState != -1) {
            exitFullScreen();
            return true;
        }
        return false;
    }
    /**
     * config must be non-null. An empty filePath keeps the current video source, and the danmaku
     * list is reloaded on each call when present.
     */
    public void setConfig(VideoConfig config) {
        this.config = config;
        player.setAutoplay(config.autoplay);
        player.setShowDanmuBtn(config.showDanmuBtn);
        player.setShowFullScreenBtn(config.showFullScreenBtn);
        player.setObjectFit(config.objectFit);
        player.setShowBasicControls(config.showBasicControls);
        player.setLoop(config.loop);
        player.setPoster(config.poster);
        player.setShowLivePlayerBtns(config.live);
        if (!TextUtils.isEmpty(config.filePath)) {
            player.setVideoPath(config.filePath, false);
        }
        bindDanmu();
    }

    private void bindDanmu() {
        // A null list, as produced when the JSON has no danmuList, leaves the player's danmaku
        // untouched.
        if (config.danmuList != null) {
            List<VideoPlayer.DanmakuItem> danmuList = new LinkedList<>();
            for (VideoConfig.DanmuItem danmuItem : config.danmuList) {
                danmuList.add(new VideoPlayer.DanmakuItem(danmuItem.text, danmuItem.color, danmuItem.time));
            }
            player.loadDanmaku(danmuList);
        }
    }
    public int getVideoPlayerId() {
        return videoPlayerId;
    }

    public void setVideoPlayerId(int videoPlayerId) {
        this.videoPlayerId = videoPlayerId;
    }

    /**
     * Merges data over the current config, so keys absent from data keep their previous values
     * wherever VideoConfig.fromJson falls back to the old config.
     */
    public boolean updateConfig(JSONObject data) {
        setConfig(VideoConfig.fromJson(data, this.config));
        return true;
    }

    /**
     * Always returns true. A missing type, a bad data array or an unparsable color throws inside
     * the try, is logged and skips that command; unknown types are ignored.
     */
    public boolean handleCommand(JSONObject data) {
        try {
            String action = data.getString("type");
            switch (action) {
                case "play":
                    player.start();
                    break;
                case "pause":
                    player.pause();
                    break;
                // The position is the first data element, in seconds.
                case "seek":
                    player.seekTo(data.getJSONArray("data").getInt(0));
                    break;
                case "sendDanmu": {
                    JSONArray jArray = data.getJSONArray("data");
                    String text = jArray.getString(0);
                    // The color at index 1 defaults to opaque white; an invalid string makes
                    // parseColor throw, and the danmaku is not sent.
                    int color = Color.parseColor(jArray.optString(1, "#FFFFFFFF"));
                    player.sendDanmaku(text, color);
                    break;
                }
                case "requestFullScreen":
                    requestOrientation(Configuration.ORIENTATION_LANDSCAPE);
                    break;
                case "exitFullScreen":
                    exitFullScreen();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return true;
    }


    /**
     * Only landscape triggers a request, and the context must be an Activity for the cast; asking
     * for the state already held returns at once.
     */
    public boolean requestOrientation(int orientation) {
        if (fullScreenState == orientation) {
            return true;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        return true;
    }

    /**
     * Requests portrait only when in landscape full screen; otherwise nothing is requested.
     */
    public boolean exitFullScreen() {
        if (fullScreenState == -1) {
            return true;
        }
        if (fullScreenState == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return true;

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any landscape configuration enters full screen, while a non-landscape one resets the
        // state only if it was landscape; the callback is notified on every configuration change,
        // even when the state is unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.fullScreenState = Configuration.ORIENTATION_LANDSCAPE;
        } else if (fullScreenState == Configuration.ORIENTATION_LANDSCAPE) {
            this.fullScreenState = -1;
        }
        notifyFullScreenChanged();
        if (this.fullScreenState != -1) {
            ((View)getParent()).setLayoutParams(computeLayoutParams((View)((View)getParent()).getParent()));
            if (getContext() instanceof FullScreenable) {
                ((FullScreenable) getContext()).switchFullScreen(true, this.fullScreenState == Configuration.ORIENTATION_LANDSCAPE);
            }
        } else {
            if (getContext() instanceof FullScreenable) {
                ((FullScreenable) getContext()).switchFullScreen(false, false);
            }
            ((View)getParent()).setLayoutParams(baseLayoutParams);
        }
        player.setOrientation(this.fullScreenState);
    }

    /**
     * Computed on the first full-screen entry and cached; for a FrameLayout grandparent they are
     * MATCH_PARENT in both directions.
     */
    private ViewGroup.LayoutParams computeLayoutParams(View parent) {
        if (layoutParams == null) {
            layoutParams = LayoutParamsUtil.ensureParams(parent, layoutParams);
        }
        return layoutParams;
    }

    public boolean isFullScreen() {
        return this.fullScreenState != -1;
    }


    public void setBaseLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // The width and height reach the player as given; the params are kept for restoring after
        // full screen.
        player.setViewSize(layoutParams.width, layoutParams.height);
        this.baseLayoutParams = layoutParams;
    }

    public void release() {

    }

    private void notifyFullScreenChanged() {
        // Reports direction 90 in landscape and 0 otherwise.
        eventCallback.onFullScreenChanged(videoPlayerId, (fullScreenState != -1), (fullScreenState == Configuration.ORIENTATION_LANDSCAPE) ? 90 : 0);
    }

    /**
     * Returns null when videoPlayerId is missing or not an integer; the config is built with no
     * previous config, so VideoConfig's defaults apply.
     */
    public static NativeVideoView create(Context context, JSONObject json, VideoEventCallback eventCallback) {
        NativeVideoView videoView = new NativeVideoView(context, eventCallback);
        try {
            videoView.setVideoPlayerId(json.getInt("videoPlayerId"));
            videoView.setConfig(VideoConfig.fromJson(json, null));

            return videoView;
        } catch (JSONException e) {
            return null;
        }

    }

}
