/*
 * Hosts a live-stream player on a black `RelativeLayout` and forwards the player's events to a
 * listener, tagged with the player id taken from the current config. Commands arrive as JSON
 * through `operate` and are dispatched on their `type`. Full screen works in two ways. Portrait
 * full screen swaps the parent container's layout params at once. Landscape full screen asks the
 * `Activity` for landscape orientation, and `onConfigurationChanged` finishes the switch when the
 * rotation arrives. Both paths share `fullScreenState`. To return to windowed mode they put back
 * the params last passed to `updateLayout`, then tell the player and the listener the new state.
 */
package com.pelnefen.app.engine.nativeview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelnefen.app.engine.interfaces.FullScreenable;
import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.extui.media.live.LivePlayer;
import com.pelnefen.app.extui.media.live.sdk.LivePlayerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeLivePlayerView extends RelativeLayout implements LiveComponent {
    public static final String TAG = NativeLivePlayerView.class.getName();
    private LivePlayerConfig config;
    private LiveStateListener listener;
    private LivePlayer player;
    // -1: not full screen, 1: portrait full screen, 2: landscape full screen
    private int fullScreenState = -1;
    /**
     * Set by `updateLayout` and put back on the parent when full screen ends; it stays null until
     * `updateLayout` has been called.
     */
    private ViewGroup.LayoutParams originalLayoutParams;
    /**
     * Built once by `buildFullScreenParams` and reused for every later entry into full screen.
     */
    private ViewGroup.LayoutParams fullScreenLayoutParams = null;

    public NativeLivePlayerView(Context ctx, LiveStateListener listener, LivePlayerConfig config) {
        super(ctx);
        this.config = config;
        this.listener = listener;
        setBackgroundColor(Color.BLACK);

        player = new LivePlayer(ctx, this.config);
        addView(player, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        player.setLiveEventListener(new LivePlayer.LiveEventListener() {
            @Override
            public void onLivePlayerEvent(int event, String msg) {
                // Reads the config field each time an event fires, so after `setConfig` events
                // carry the new config's `livePlayerId`.
                NativeLivePlayerView.this.listener.onLivePlayerEvent(NativeLivePlayerView.this.config.livePlayerId, event, msg);
            }
        });
    }

    @Override
    public void pause(){
        player.suspend();
    }

    @Override
    public void resume(){
        player.resume();
    }


    public LivePlayerConfig getConfig() {
        return config;
    }

    @Override
    public boolean onBackPressed() {
        // The back press is consumed only while in full screen; otherwise the host handles it.
        if(fullScreenState!=-1) {
            exitFullScreen();
            return true;
        }else{
            return false;
        }
    }

    public boolean isFullScreen(){
        return fullScreenState!=-1;
    }
    public void setConfig(LivePlayerConfig config) {
        this.config = config;
        player.setConfig(this.config);
    }

    public int getLivePlayerId() {
        return config.livePlayerId;
    }

    public boolean updateFromJson(JSONObject json) {
        Log.d("LivePlayer", "live player update: " + json.toString());
        // The current config is passed as the base, so settings not named in the JSON are kept.
        setConfig(LivePlayerConfig.fromJson(json,config));

        return true;
    }

    public void updateLayout(ViewGroup.LayoutParams params){
        player.setViewSize(params.width,params.height);
        originalLayoutParams = params;
    }

    /**
     * Always returns true. An unknown `type` is ignored, and a missing `type` throws inside the
     * try and is only logged.
     */
    public boolean operate(JSONObject json) {
        AppLogger.e(TAG, "update=" + json);
        try {
            String type = json.getString("type");
            switch (type) {
                case "play":
                case "resume":
                    player.play();
                    break;
                case "stop":
                    player.stopPlayback();
                    break;
                case "mute":
                    // A toggle: sending "mute" twice gives back full volume.
                    if (player.isMuted()) {
                        player.setVolume(1f, 1f); //恢复静音
                    } else {
                        player.setVolume(0f, 0f);// 静音
                    }
                    break;
                case "pause":
                    player.pausePlayback();
                    break;
                case "requestFullScreen":
                    JSONArray args = json.optJSONArray("data");
                    // Direction defaults to 0 (portrait) when `data` is absent or empty. For
                    // example, [90] or [-90] gives mode 2, and [] gives mode 1. A value such as
                    // [180] matches no case, so nothing happens.
                    int direction = 0;
                    if(args!=null&&args.length()!=0){
                        direction = args.optInt(0,0);
                    }
                    switch (direction){
                        case 0://竖屏
                            setOrientationMode(1);
                            break;
                        case 90://横屏
                        case -90://横屏
                            setOrientationMode(2);
                            break;
                    }
                    break;
                case "exitFullScreen":
                    exitFullScreen();
                    break;
            }
        } catch (Exception e) {
           AppLogger.logException(e);
        }
        return true;
    }

    private void notifyStateChanged(){
        // The direction is 90 only in landscape (state 2). State 1 reports full screen with
        // direction 0, and state -1 reports windowed with direction 0.
        listener.onFullScreenChanged(config.livePlayerId,fullScreenState!=-1,fullScreenState==2?90:0);

    }

    public boolean setOrientationMode(int orientation){
        // Asking for the mode already active does nothing. Any other orientation value falls
        // through both branches and still returns true.
        if(fullScreenState==orientation){
            return true;
        }
        // The state is not changed here. It becomes 2 in `onConfigurationChanged` once the
        // rotation happens, and this needs the context to be an `Activity`.
        if(orientation==2){//2 横屏 1 竖屏
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if(orientation==1){//竖屏
            enterFullScreenLayout();
        }
        return true;
    }

    public boolean exitFullScreen() {
        if(fullScreenState==-1){
            return true;
        }
        // Landscape is left by requesting portrait, and `onConfigurationChanged` then resets the
        // state to -1. Portrait full screen is undone directly.
        if(fullScreenState==2){//2 横屏 1 竖屏
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if(fullScreenState==1){//竖屏
            restoreWindowedLayout();
        }
        return true;
    }

    private void enterFullScreenLayout() {
        // Entered only from windowed mode, so at the call below `fullScreenState` is still -1 and
        // the second argument is always false.
        if (fullScreenState != -1) return;
        if(getContext() instanceof FullScreenable){
            ((FullScreenable)getContext()).switchFullScreen(true,fullScreenState==2);
        }
        ((View)getParent()).setLayoutParams(buildFullScreenParams((View) ((View)getParent()).getParent()));
        // The state is set before the player and the listener are told, so both see 1.
        fullScreenState = 1;
        player.applyOrientation(fullScreenState);
        notifyStateChanged();
    }

    private void restoreWindowedLayout() {
        if (fullScreenState == -1) return;
        ((FullScreenable)getContext()).switchFullScreen(false,false);
        ((View)getParent()).setLayoutParams(originalLayoutParams);
        fullScreenState = -1;
        player.applyOrientation(fullScreenState);
        notifyStateChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int orientation = newConfig.orientation;
        // Landscape always means state 2, even when coming from portrait full screen. A portrait
        // configuration clears only state 2, so portrait full screen (1) survives a rotation back
        // to portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            fullScreenState = 2;
        }else if(fullScreenState==2){//之前是横屏又恢复竖屏
            fullScreenState = -1;
        }
        // The listener is notified before the layout changes below are made.
        notifyStateChanged();
        if(fullScreenState!=-1){
            ((View) getParent()).setLayoutParams(buildFullScreenParams((View) ((View)getParent()).getParent()));
            if(getContext() instanceof FullScreenable){
                ((FullScreenable)getContext()).switchFullScreen(true,fullScreenState==2);
            }
        }else{
            ((FullScreenable)getContext()).switchFullScreen(false,false);
            ((View)getParent()).setLayoutParams(originalLayoutParams);
        }
        player.applyOrientation(fullScreenState);

    }


    private ViewGroup.LayoutParams buildFullScreenParams(View view) {
        if (null == fullScreenLayoutParams) {
            // Only the first call runs `ensureParams`, against the grandparent passed in; later
            // calls return the cached params even if the grandparent has changed.
            fullScreenLayoutParams = LayoutParamsUtil.ensureParams(view, fullScreenLayoutParams);
        }

        return fullScreenLayoutParams;
    }



    /**
     * Any failure while building the config or the view, including errors, yields null rather than
     * a thrown exception.
     */
    public static  NativeLivePlayerView create(Context context, JSONObject json, LiveStateListener listener) {
        try{
            LivePlayerConfig config =LivePlayerConfig.fromJson(json,null);
            NativeLivePlayerView view = new NativeLivePlayerView(context,listener,config);
            Log.d("LivePlayer", "live player init: " + json.toString());
            return view;
        }catch (Throwable throwable){
            return null;
        }
    }

    public void release() {

    }

    public interface LiveStateListener{
        public void onFullScreenChanged(int livePlayerId, boolean fullScreen, int direction);
        public void onLivePlayerEvent(int livePlayerId, int event, String msg);
    }
}
