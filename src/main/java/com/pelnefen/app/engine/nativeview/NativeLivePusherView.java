/*
 * Hosts a live-stream pusher on a black `FrameLayout`. Its `LivePusherConfig` is built from JSON
 * and then updated by merging new JSON over the current config. Commands from `operate` are handed
 * to the pusher by their `type` string, and layout changes become the pusher's resolution. The
 * pause, resume and release hooks of the component interface do nothing here, and back presses are
 * never consumed.
 */
package com.pelnefen.app.engine.nativeview;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelnefen.app.engine.interfaces.ILetoAppContainer;
import com.pelnefen.app.extui.media.live.LivePusher;
import com.pelnefen.app.extui.media.live.sdk.LivePusherConfig;
import com.galrenex.leto.game.base.trace.LetoTrace;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeLivePusherView extends FrameLayout implements LiveComponent {

    private int livePusherId;
    private LivePusher pusher;
    private LivePusherConfig config;
    private PusherListener listener;
    private ViewGroup.LayoutParams layoutParams;

    /**
     * The config is built with no base, so only the JSON's values apply. The view is built before
     * the id is read, and a missing `livePusherId` returns null. Only `JSONException` is caught
     * here.
     */
    public static NativeLivePusherView create(ILetoAppContainer context, JSONObject json, PusherListener listener) {
        try {
            LivePusherConfig config = LivePusherConfig.fromJson(json, null);
            NativeLivePusherView view = new NativeLivePusherView(context, listener, config);
            view.setLivePusherId(json.getInt("livePusherId"));
            LetoTrace.d("LiveSdk","live pusher init: " + json.toString());
            return view;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * live pusher component creator
     *
     * @param context  Context
     * @param listener listener to listen event of pusher component status
     */
    public NativeLivePusherView(@NonNull ILetoAppContainer context, @Nullable PusherListener listener, LivePusherConfig config) {
        // The view itself uses the container's Android context, while the pusher is given the
        // container object.
        super(context.getLetoContext());
        this.listener = listener;
        this.config = config;
        setBackgroundColor(Color.BLACK);
        pusher = new LivePusher(context, config);
        addView(pusher, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // An anonymous listener that overrides nothing, so the pusher's events stop here.
        pusher.setLiveEventListener(new LivePusher.LivePusherListener() {});
    }

    public boolean updateFromJson(JSONObject json) {
        // The current config is passed as the base for the update, so earlier settings stay.
        setConfig(LivePusherConfig.fromJson(json, config));
        return true;
    }

    /**
     * The layout's width and height become the pushing resolution, and the params are kept in
     * `layoutParams`.
     */
    public void updateLayout(ViewGroup.LayoutParams params){
        pusher.setResolution(params.width,params.height);
        layoutParams = params;
    }


    public void setConfig(LivePusherConfig config) {
        this.config = config;
        pusher.setConfig(this.config);
    }

    /**
     * Always returns true. How a given `type` is handled is up to the pusher, and a missing `type`
     * or any failure is only logged.
     */
    public boolean operate(JSONObject json) {
        LetoTrace.e("LiveSdk","operate=" + json);

        try {
            String type = json.getString("type");
            pusher.handleCommand(type, json);
        } catch (Exception e) {
            LetoTrace.d("LiveSdk","operate live pusher error: " + e.getLocalizedMessage());
        }
        return true;
    }

    public void setLivePusherId(int livePusherId) {
        this.livePusherId = livePusherId;
    }

    public int getLivePusherId() {
        return livePusherId;
    }

    @Override
    public void pause(){

    }

    @Override
    public void resume(){

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void release() {

    }

    public interface PusherListener {
    }
}
