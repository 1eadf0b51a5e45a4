/*
 * Hosts a live push engine inside a frame layout. Each attach asks for microphone permission, plus
 * camera permission when the config enables the camera. The engine is created once these are held,
 * either at once or from the permission callback, and detach releases the engine and preview so
 * the next attach starts over. With the camera on, a preview surface feeds the engine through
 * holder callbacks; without it, auto-push starts right after init. Engine event 10 also starts
 * pushing when auto-push is set, and host commands are forwarded to the engine by name.
 */
package com.pelnefen.app.extui.media.live;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.pelnefen.app.engine.interfaces.ActivityProvider;
import com.pelnefen.app.engine.interfaces.ILetoAppContainer;
import com.pelnefen.app.extui.media.live.sdk.LivePusherConfig;
import com.pelnefen.app.extui.media.live.sdk.engine.LiveEngine;
import com.pelnefen.app.extui.media.live.sdk.engine.LiveEngineFactory;
import com.pelnefen.app.extui.media.live.sdk.engine.LiveEngineListener;
import com.pelnefen.app.hull.PermissionRequest;
import com.galrenex.leto.game.base.trace.LetoTrace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LivePusher extends FrameLayout implements ActivityProvider, LiveEngineListener {
    private final static String TAG = LivePusher.class.getSimpleName();
    private int width = 0;
    private int height = 0;
    private LiveEngine engine;
    private ILetoAppContainer container;
    private SurfaceView surfaceView;
    private LivePusherConfig config;

    public LivePusher(@NonNull ILetoAppContainer container, LivePusherConfig config) {
        super(container.getLetoContext());
        this.container = container;
        this.config = config;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestPermissionsAndInit();
    }

    /**
     * Does nothing while an engine exists. This view is passed as the callback, so a later answer
     * arrives in onPermissionResult.
     */
    private void requestPermissionsAndInit() {
        if (engine == null) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.RECORD_AUDIO);
            if (config.enableCamera) {
                permissions.add(Manifest.permission.CAMERA);
            }
            Activity activity = container.getActivity();
            PermissionRequest permissionRequest = new PermissionRequest.PermissionRequestBuilder()
                    .forActivity(activity)
                    .setPermissions(permissions.toArray(new String[]{}));
            if (permissionRequest.hasPermissions()) {
                LetoTrace.d(TAG, "permission is already granted, start init surface");
                initLiveEngine();
            } else {
                LetoTrace.d(TAG, "request permission");
                permissionRequest.setCallback(this);
                permissionRequest.request(container);
            }
        }
    }

    /**
     * The listener is set before init so events raised during init reach this view. With the
     * camera enabled, the engine itself is registered as the holder callback, and no start happens
     * here.
     */
    private void initLiveEngine() {
        engine = LiveEngineFactory.create();
        engine.setListener(this);
        engine.init(container.getLetoContext(), config);
        if (config.enableCamera) {
            surfaceView = new SurfaceView(container.getLetoContext());
            surfaceView.getHolder().addCallback(engine);
            addView(surfaceView);
        } else if (config.autoPush){
            engine.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the engine makes the next attach request permissions and build a new engine,
        // with a new preview in place of this one.
        if (engine != null) {
            engine.release();
            engine = null;
        }
        if (surfaceView != null) {
            removeView(surfaceView);
            surfaceView = null;
        }
    }

    public void setResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setLiveEventListener(LivePusherListener listener) {
        this.listener = listener;
    }

    public interface LivePusherListener {
    }

    private LivePusherListener listener;

    @Override
    public void onPermissionResult(String[] grantedPermissions, String[] deniedPermissions) {
        // An empty denied list counts as success, so the engine is created, unless the view was
        // detached meanwhile (its next attach asks again) or an earlier answer already made one.
        if(deniedPermissions.length <= 0 && engine == null && isAttachedToWindow()) {
            LetoTrace.d(TAG, "request permission successfully, start init surface");
            initLiveEngine();
        }
    }

    /**
     * New settings reach the engine only when it exists and reports ready; otherwise the stored
     * config is used by the next initLiveEngine.
     */
    public void setConfig(LivePusherConfig config) {
        this.config = config;
        if (engine != null && engine.isReady()) {
            engine.update(this.config.settings);
        }
    }

    /**
     * Code 10 starts pushing when auto-push is set; every other code is only logged.
     */
    @Override
    public void onLiveEngineEvent(int code, String note) {
        LetoTrace.d(TAG, "onLiveEngineEvent: " + code + ", note: " + note);
        if (code == 10 && config.autoPush) {
            engine.start();
        }
    }

    /**
     * Does nothing without an engine. "pause" and "stop" both call engine.stop(), unknown commands
     * are ignored, and params is never read. A null command throws NullPointerException from the
     * String switch.
     */
    public void handleCommand(String command, JSONObject params) {
        if (engine == null) {
            return;
        }
        switch (command) {
            case "start":
                if (engine != null) {
                    engine.start();
                }
                break;
            case "pause":
            case "stop":
                if (engine != null) {
                    engine.stop();
                }
                break;
            case "resume":
                if (engine != null) {
                    engine.resume();
                }
                break;
            case "switchCamera":
                if (engine != null) {
                    engine.switchCamera();
                }
                break;
            case "snapshot":
                if (engine != null) {
                    engine.snapshot();
                }
                break;
            case "toggleTorch":
                if (engine != null) {
                    engine.toggleTorch();
                }
                break;
            case "playBGM":
                if (engine != null) {
                    engine.playBGM();
                }
                break;
            case "stopBGM":
                if (engine != null) {
                    engine.stopBGM();
                }
                break;
            case "pauseBGM":
                if (engine != null) {
                    engine.pauseBGM();
                }
                break;
            case "resumeBGM":
                if (engine != null) {
                    engine.resumeBGM();
                }
                break;
            case "setBGMVolume":
                if (engine != null) {
                    engine.setBGMVolume();
                }
                break;
            case "setMICVolume":
                if (engine != null) {
                    engine.setMICVolume();
                }
                break;
            case "startPreview":
                if (engine != null) {
                    engine.startPreview();
                }
                break;
            case "stopPreview":
                if (engine != null) {
                    engine.stopPreview();
                }
                break;
        }
    }
}
