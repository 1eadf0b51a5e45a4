/*
 * Shows a round button over the activity's decor view that drives the download, install and launch
 * of one app. create inflates it hidden, bind supplies the GameModel, and show makes it visible
 * and acts on the status refreshStatus derives: 1 not downloaded, 2 APK on disk, 3 installed. A
 * touch either drags the button, snapping it to a side edge on release and saving the spot through
 * MGCSharedModel, or counts as a tap that opens, installs or downloads. startDownload posts
 * progress, completion and errors to the UI thread through MainHandler, and the
 * ApkFloatViewCallback and InstallListener are told about each step.
 */
package com.pelnefen.app.hull.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.lib.leto.mgc.coin.BaseFloat;
import com.vallavan.lib.leto.mgc.coin.ProgressView;
import com.vallavan.lib.leto.service.LetoDownloadService;
import com.vallavan.lib.leto.utils.MarginLayoutAnimator;
import com.pelnefen.app.hull.ApkFloatViewCallback;
import com.pelnefen.app.hull.InstallListener;
import com.pelnefen.game.base.download.DownloadTask;
import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.config.FileConfig;
import com.galrenex.leto.game.base.mgc.model.MGCSharedModel;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.BaseAppUtil;
import com.galrenex.leto.game.base.utils.ColorUtil;
import com.galrenex.leto.game.base.utils.DensityUtil;
import com.galrenex.leto.game.base.utils.DeviceUtil;
import com.galrenex.leto.game.base.utils.GlideUtil;
import com.galrenex.leto.game.base.utils.MResource;
import com.galrenex.leto.game.base.utils.MainHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用下载悬浮球
 */
public class ApkFloatView extends BaseFloat {
    private static final String TAG = "ApkFloatView";

    /**
     * STANDBY covers both idle and a possible tap. DRAG begins once the finger has moved more than
     * 6 px from the down point, and it lasts until the snap animation ends.
     */
    private enum FloatViewState {
        STANDBY,
        DRAG;
    }


    /**
     * Created in initTouchListener around layoutParams. Both setTranslation and the "translationX"
     * ObjectAnimator property are fed positions in the same pixel coordinates as the margins.
     */
    private MarginLayoutAnimator marginAnimator;
    /**
     * leftMargin and topMargin hold the button's position in decor-view pixels. Because gravity is
     * LEFT|TOP, (0,0) is the top-left corner.
     */
    private FrameLayout.LayoutParams layoutParams;

    private FrameLayout floatLayout;
    private TextView nameText;
    private ImageView iconView;
    GameModel gameModel;

    /**
     * Rebuilt by updateStates as [paused, layout missing or without context].
     */
    private List<Boolean> stateList = new ArrayList<>();
    private FloatViewState state = FloatViewState.STANDBY;
    /**
     * 拖动时手指按下的坐标
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * 拖动时悬浮球记录的起始坐标
     */
    private int startLeft;
    private int startTop;
    /**
     * 屏幕的边界坐标
     */
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;

    private int screenWidth;
    private int screenHeight;


    /**
     * True from the start to the end of the snap animation. While it is set, ACTION_DOWN and
     * onStateChange do nothing.
     */
    private boolean animating = false;
    private boolean landscape = false;
    private boolean paused = false;
    private boolean dismissed = false;
    private TextView statusText;
    /**
     * Stays 0 until refreshStatus first succeeds, and from then on holds 1, 2 or 3.
     */
    private int appStatus = 0;
    /**
     * Set when a download starts and cleared on completion or error, so neither show() nor a tap
     * starts a second download of the same URL.
     */
    private boolean downloading = false;


    /**
     * The button size must be known before updateScreenMetrics, because the max bounds subtract
     * it. The metrics must be known before initView, because the default position and
     * adjustPosition use them.
     */
    private ApkFloatView(final Activity activity) {
        floatWidth = DensityUtil.dip2px(activity, 60);
        floatHeight = DensityUtil.dip2px(activity, 60);

        updateScreenMetrics(activity, null);
        firstTouch = true;
        initView(activity);
    }

    /**
     * Worked example with maxX 900: an input of 950 gives 900, and an input of -20 gives 0.
     */
    private float clampX(float x) {
        return Math.max(minX, Math.min(maxX, x));
    }

    private float clampY(float y) {
        return Math.max(minY, Math.min(maxY, y));
    }

    /**
     * 60 dp in pixels. It is used as the button's size for the bounds, the edge targets and the
     * tap hit-test, whatever size the inflated layout actually has.
     */
    private int floatWidth;
    private int floatHeight;

    /**
     * Returns early if the layout already exists. Layout and view ids are resolved by name through
     * MResource.
     */
    private void initView(Activity activity) {
        if (floatLayout != null) {
            return;
        }

        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        }
        floatLayout = (FrameLayout) LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "R.layout.leto_app_apk_float_view"), null);
        progressView = floatLayout.findViewById(MResource.getIdByName(activity, "R.id.leto_progressview"));
        statusText = floatLayout.findViewById(MResource.getIdByName(activity, "R.id.leto_message"));
        nameText = floatLayout.findViewById(MResource.getIdByName(activity, "R.id.leto_app_name"));
        iconView = floatLayout.findViewById(MResource.getIdByName(activity, "R.id.leto_app_icon"));
        progressView.setRingBgColor(ColorUtil.parseColor("#80000000"));
        progressView.setRingColor(ColorUtil.parseColor("#FFF7453C"));
        progressView.setBackgroudColor(ColorUtil.parseColor("#00000000"));
        progressView.setRadius(DensityUtil.dip2px(activity, 21));
        progressView.setRingWidth(DensityUtil.dip2px(activity, 4));
        progressView.setTotalProgress(100);
        progressView.setProgress(0);
        // A saved value of -1 on an axis means no position was saved for it, so the default is the
        // right edge, three quarters of the way down. Example: on a 1080x2340 screen with a 180 px
        // button, the default is (900, 1755).
        Point pos = MGCSharedModel.getCoinFloatPos(activity);
        if (pos.x == -1) {
            pos.x = screenWidth - floatWidth;
        }
        if (pos.y == -1) {
            pos.y = screenHeight * 3 / 4;
        }
        layoutParams.leftMargin = pos.x;
        layoutParams.topMargin = pos.y;
        // Snapping before addView puts a saved position on the correct edge for the current
        // orientation.
        adjustPosition();
        parent.addView(floatLayout, layoutParams);
        initTouchListener();
        // Stays hidden until show.
        floatLayout.setVisibility(View.GONE);
        state = FloatViewState.STANDBY;
    }

    /**
     * Drag deltas use raw screen coordinates, so they are not skewed while the view itself moves.
     * The tap test uses view-relative coordinates.
     */
    private void initTouchListener() {
        marginAnimator = new MarginLayoutAnimator(floatLayout, layoutParams);
        floatLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consume = false;
                switch (event.getAction()) {
                    // Returning false on DOWN while the button is animating declines the gesture,
                    // so this listener gets none of that gesture's later events.
                    case MotionEvent.ACTION_DOWN:
                        if (animating) {
                            return false;
                        }
                        if (state == FloatViewState.STANDBY) {
                            // The anchor is recorded only in STANDBY, and the drag position is
                            // later computed as anchor plus finger delta.
                            touchDownX = event.getRawX();
                            touchDownY = event.getRawY();
                            startLeft = layoutParams.leftMargin;
                            startTop = layoutParams.topMargin;
                        }
                        consume = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final float x = event.getRawX();
                        final float y = event.getRawY();
                        float sx = x - touchDownX;
                        float sy = y - touchDownY;
                        if (state != FloatViewState.DRAG) {
                            if (state == FloatViewState.STANDBY) {
                                // Worked example: a move of (4, 5) px stays a possible tap, while
                                // a move of (7, 0) starts the drag. After that, every MOVE places
                                // the button at start plus delta, clamped.
                                if (Math.abs(sx) > 6 || Math.abs(sy) > 6) {
                                    state = FloatViewState.DRAG;
                                }
                            }
                        }
                        if (state == FloatViewState.DRAG) {
                            marginAnimator.setTranslation(clampX(startLeft + sx), clampY(startTop + sy));
                            consume = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing after a drag snaps the button to an edge. Releasing without a
                        // drag counts as a tap only when the finger is still inside the floatWidth
                        // by floatHeight box.
                        if (state == FloatViewState.DRAG) {
                            onStateChange(FloatViewState.STANDBY);
                            consume = true;
                        } else if (event.getX() >= 0 && event.getX() <= floatWidth && event.getY() >= 0 && event.getY() <= floatHeight) {
                            onFloatClick();
                        }
                        break;
                    // A cancelled gesture snaps the button only if it was being dragged.
                    case MotionEvent.ACTION_CANCEL:
                        if (state == FloatViewState.DRAG) {
                            onStateChange(FloatViewState.STANDBY);
                            consume = true;
                        }
                        break;
                }
                return consume;
            }
        });
    }

    private boolean firstTouch;
    /**
     * The state that onAnimationEnd applies once the snap animation finishes.
     */
    private FloatViewState pendingState;

    private void checkTimer() {
        if (dismissed) {
            return;
        }
        if (MGCSharedModel.local_timer_time == 0) {
            return;
        }
    }


    /**
     * Recomputed on every touch through prepareTouch.
     */
    private void updateStates() {
        stateList.clear();
        stateList.add(paused);
        stateList.add(floatLayout == null || floatLayout.getContext() == null);
    }

    /**
     * Invoked through onTouch. It rebuilds stateList and clears firstTouch on the first call.
     */
    private void prepareTouch() {
        updateStates();
        if (firstTouch) {
            firstTouch = false;
            if (firstTouch) {
                checkTimer();
            }
        }
    }


    /**
     * Refreshing here picks up install or download state that changed while the activity was
     * paused.
     */
    @Override
    public void onResume() {
        this.paused = false;
        refreshStatus();
    }

    @Override
    public void onPause() {
        this.paused = true;
    }

    /**
     * The bounds must be recomputed before snapping, so that the clamp and the edge choice use the
     * new screen size.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        updateScreenMetrics(activity, newConfig);
        adjustPosition();
    }

    /**
     * Clamps the position, then picks an x. In portrait, x goes to the right edge when it is past
     * the middle, otherwise to 0. In landscape, x always goes to 0. The clamped y is kept.
     * Example: on a 1080 px portrait screen, x 600 becomes 900 and x 400 becomes 0.
     */
    private void adjustPosition() {
        if (floatLayout != null) {
            float x = clampX(layoutParams.leftMargin);
            float y = clampY(layoutParams.topMargin);
            float dstX = !landscape && x > (screenWidth / 2) ? (screenWidth - floatWidth) : 0;
            layoutParams.leftMargin = (int) dstX;
            layoutParams.topMargin = (int) y;
        }
    }

    /**
     * landscape follows the given configuration, or the context's when none is given.
     */
    private void updateScreenMetrics(Context context, Configuration configuration) {
        if (context == null) {
            return;
        }
        if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else {
            landscape = false;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        LetoTrace.d(TAG, "width1 = " + metrics.widthPixels);
        screenWidth = metrics.widthPixels;
        // When DeviceUtil reports a navigation bar, its size is added to the width in landscape or
        // to the height in portrait, which widens the movable area along that axis.
        if (DeviceUtil.checkDeviceHasNavigationBar(context) && landscape) {
            screenWidth = metrics.widthPixels + DeviceUtil.getNavigationBarHeightIfRoom(context);
        } else if (DeviceUtil.checkDeviceHasNavigationBar(context) && !landscape) {
            screenHeight = metrics.heightPixels + DeviceUtil.getNavigationBarHeightIfRoom(context);
        }
        /**
         * 计算可移动区域
         */
        minX = 0;
        minY = 0;
        // Example: a width of 1080 and a 180 px button give maxX 900.
        maxX = screenWidth - floatWidth;
        maxY = screenHeight - floatHeight;
    }

    @Override
    public void onTouch() {
        prepareTouch();
    }


    /**
     * Refreshes the status first so the action matches the current state: open the app if
     * installed, hand off to the install listener if the APK is on disk, otherwise download
     * unless a download runs.
     */
    private void onFloatClick() {
        if (floatLayout != null && gameModel != null) {

            refreshStatus();
            Context context = floatLayout.getContext();
            String pkgName = gameModel.getApkpackagename();
            String name = gameModel.getName();
            // Status 0, left when refreshStatus failed or returned early, falls into the default
            // branch with 1. The open callback receives the app name, or "" when the name is
            // empty.
            switch (appStatus) {
                case 3:
                    LetoTrace.d(TAG, "open: ");
                    BaseAppUtil.openAppByPackageName(context, pkgName);
                    if (callback != null) {
                        callback.onAppOpen(gameModel != null && !TextUtils.isEmpty(gameModel.getName()) ? gameModel.getName() : "");
                    }
                    break;
                case 2:
                    LetoTrace.d(TAG, "open: " + name);
                    if (installListener != null) {
                        installListener.onInstall();
                    }
                    break;
                default:
                    LetoTrace.d(TAG, "下载: " + name);
                    if (!downloading) {
                        startDownload(gameModel.getApkurl());
                    }
                    break;
            }
        }
    }

    /**
     * Only a DRAG-to-STANDBY request acts, by starting the snap. this.state stays DRAG until the
     * animation ends and commits pendingState.
     */
    private void onStateChange(FloatViewState state) {
        if (animating) {
            return;
        }
        switch (state) {
            case STANDBY:
                switch (this.state) {
                    case DRAG:
                        animateToEdge();
                        break;
                }
        }
    }

    /**
     * The layout is removed and nulled only if it has a parent. After that, refreshStatus, show
     * and taps find no layout and do nothing beyond their logging.
     */
    @Override
    public void destroy() {
        if (floatLayout != null && floatLayout.getParent() != null) {
            ((ViewGroup) floatLayout.getParent()).removeView(floatLayout);
            floatLayout = null;
        }
    }

    /**
     * After making the button visible it acts on the status: 1 starts a download unless one is
     * running, 2 calls the install listener, and 3 does nothing. Without a bound model,
     * refreshStatus leaves appStatus at 0, so neither branch runs.
     */
    public void show() {
        LetoTrace.d(TAG, "show ....");
        if (floatLayout != null) {
            floatLayout.setVisibility(View.VISIBLE);
        }
        refreshStatus();
        LetoTrace.d(TAG, "_appStatus = " + appStatus);
        if (appStatus == 1) {
            if (!downloading) {
                LetoTrace.d(TAG, "download ....");
                startDownload(gameModel.getApkurl());
            }
        } else if (appStatus == 2) {
            LetoTrace.d(TAG, "install ....");
            if (installListener != null) {
                installListener.onInstall();
            }
        }

    }

    public boolean isShowing() {
        return floatLayout != null && floatLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The only way to construct the view. The layout is built and attached hidden straight away.
     */
    public static ApkFloatView create(Activity activity) {
        return new ApkFloatView(activity);
    }


    /**
     * 归位
     */
    private void animateToEdge() {
        // The left half goes to 0 and the right half to screenWidth minus floatWidth, in either
        // orientation. Only x is animated, over 300 ms, and the top margin is kept. Example: with
        // a 1080 px width, leftMargin 500 is below 540, so the target is 0.
        animating = true;
        pendingState = FloatViewState.STANDBY;


        boolean left = layoutParams.leftMargin < (screenWidth / 2);
        int dstX = left ? 0 : (screenWidth - floatWidth);
        LetoTrace.d(TAG, "dstX: " + dstX);
        ObjectAnimator animator = ObjectAnimator.ofFloat(marginAnimator, "translationX", layoutParams.leftMargin, dstX);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears animating, commits STANDBY and saves the margins, so the next create
                // starts from this spot.
                animating = false;
                state = pendingState;
                if (floatLayout != null && floatLayout.getContext() != null) {
                    MGCSharedModel.setCoinFloatPos(floatLayout.getContext(), layoutParams.leftMargin, layoutParams.topMargin);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


    /**
     * gameModel must be non-null once the views exist, because the icon URL is read from it.
     * Status is not refreshed here; the next show, onResume or refreshStatusAsync does that.
     */
    public void bind(GameModel gameModel) {
        this.gameModel = gameModel;
        if (nameText != null) {
            nameText.setText(getShortName());
        }
        if (iconView != null) {
            GlideUtil.loadCircle(floatLayout.getContext(), gameModel.getIcon(), iconView);
        }
    }

    /**
     * Priority order: an installed package gives 3, an existing APK file at the FileConfig path
     * gives 2, and anything else gives 1. Any Throwable is swallowed, and appStatus keeps its
     * previous value.
     */
    private void refreshStatus() {
        try {
            if (gameModel == null || floatLayout == null) {
                return;
            }
            String pkgName = gameModel.getApkpackagename();
            String apkUrl = gameModel.getApkurl();
            Context context = floatLayout.getContext();
            // 1: 未下载, 2: 已下载待安装, 3: 已安装
            int status;
            boolean pkgExist = BaseAppUtil.isInstallApp(context, pkgName);
            if (pkgExist) {
                status = 3;
            } else {
                String installPath = FileConfig.getApkFilePath(context, apkUrl);
                if (!TextUtils.isEmpty(installPath) && new File(installPath).exists()) {
                    status = 2;
                } else {
                    status = 1;
                }
            }
            // While a download runs, the status stays 1 and the label shows the progress.
            // Returning here keeps a refresh from resetting the label to "下载app" and the ring to
            // 0. The first refresh still passes, because appStatus starts at 0.
            if (status == appStatus && appStatus == 1) {
                return;
            }
            // The ring is full for both installed and downloaded apps, and empty when nothing is
            // on disk.
            switch (status) {
                case 3:
                    statusText.setText("打开app");
                    progressView.setProgress(100);
                    break;
                case 2:
                    statusText.setText("安装app");
                    progressView.setProgress(100);
                    break;
                default:
                    statusText.setText("下载app");
                    progressView.setProgress(0);
                    break;
            }
            appStatus = status;
        } catch (Throwable e) {

        }

    }

    InstallListener installListener;
    ProgressView progressView;

    public void setInstallListener(InstallListener listener) {
        installListener = listener;
    }

    ApkFloatViewCallback callback;

    public void setCallback(ApkFloatViewCallback callback) {
        this.callback = callback;
    }

    /**
     * May be called from any thread. It posts both the refresh and the onStatusRefresh notice (app
     * name or "") to the UI thread.
     */
    public void refreshStatusAsync() {
        MainHandler.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshStatus();
                    if (callback != null) {
                        callback.onStatusRefresh(gameModel != null && !TextUtils.isEmpty(gameModel.getName()) ? gameModel.getName() : "");
                    }
                } catch (Throwable e) {

                }
            }
        });
    }

    /**
     * Needs the layout to exist, because its context starts the service. downloading is set before
     * the service starts, so show and taps in the meantime do not start another download.
     */
    public void startDownload(String url) {
        Context context = floatLayout.getContext();
        downloading = true;
        LetoDownloadService.start(context, url,
                new DownloadTask.RefreshProgressListener() {
                    @Override
                    public void refressProgress(final int progress) {
                        // Progress arrives off the UI thread, so the label "下载中N%" and the ring
                        // are updated inside a posted runnable.
                        LetoTrace.d(TAG, "download progress: " + progress);
                        MainHandler.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    statusText.setText("下载中" + progress + "%");
                                    progressView.setProgress(progress);
                                } catch (Throwable e) {

                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        LetoTrace.d(TAG, "download complete");
                        // The flag is cleared on the calling thread before the UI work is posted.
                        downloading = false;
                        MainHandler.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (callback != null) {
                                        callback.onDownloadComplete(gameModel != null && !TextUtils.isEmpty(gameModel.getName()) ? gameModel.getName() : "");
                                    }
                                    statusText.setText("安装app");
                                    progressView.setProgress(100);
                                    // The label is set first, then refreshStatus sees the APK file
                                    // now on disk and moves appStatus to 2, so later taps install
                                    // instead of downloading.
                                    refreshStatus();
                                    if (installListener != null) {
                                        installListener.onInstall();
                                    }
                                } catch (Throwable e) {

                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        downloading = false;
                        MainHandler.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // refreshStatus returns early when the status was already 1,
                                    // so the label and ring are reset explicitly afterwards to
                                    // clear the last progress shown.
                                    refreshStatus();
                                    statusText.setText(String.format("下载app"));
                                    progressView.setProgress(0);
                                } catch (Throwable e) {

                                }
                            }
                        });
                    }
                });
        // Fired after the service start call, with the app name or "".
        if (callback != null) {
            callback.onDownloadStart(gameModel != null && !TextUtils.isEmpty(gameModel.getName()) ? gameModel.getName() : "");
        }
    }

    /**
     * Keeps the first three characters plus ".". Example: "Snake Run" becomes "Sna.", while a name
     * of three characters or fewer is kept unchanged.
     */
    private String getShortName() {
        if (gameModel == null) {
            return "";
        }
        String name = gameModel.getName();
        return name.length() > 3 ? name.substring(0, 3) + "." : name;
    }

}
