/*
 * Runs one mini app package inside an activity. It reads the launch extras, uses the package file
 * named in the intent or copies a bundled one from assets, parses it, and hands the result to an
 * AppEngine. The engine's container view replaces the splash screen once the launched callback has
 * faded the splash out. The activity is also the container the engine calls back into: it opens
 * pickers, dialogs, the scanner, the recorder and permission requests, and routes their results
 * back through maps of listeners keyed by request code. Reporting and the coin float follow the
 * lifecycle, and EventBus events restart the app after login or carry data back from a sub app.
 */
package com.pelnefen.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.mgc.coin.BaseCoinFloat;
import com.vallavan.lib.leto.mgc.coin.CoinFloatFactory;
import com.vallavan.lib.leto.mgc.dialog.GameExitConfirmDialog;
import com.vallavan.lib.leto.mgc.dialog.IMGCExitDialogListener;
import com.vallavan.lib.leto.scancode.ui.activity.ScanCaptureActivity;
import com.vallavan.lib.leto.utils.UIUtil;
import com.pelnefen.app.engine.AppEngine;
import com.pelnefen.app.engine.AppPackage;
import com.pelnefen.app.engine.EventLogger;
import com.pelnefen.app.engine.event.MiniAppBackEvent;
import com.pelnefen.app.engine.interfaces.ActionSheetCallback;
import com.pelnefen.app.engine.interfaces.ActivityProvider;
import com.pelnefen.app.engine.interfaces.ChooseImageCallback;
import com.pelnefen.app.engine.interfaces.ChooseVideoCallback;
import com.pelnefen.app.engine.interfaces.FullScreenable;
import com.pelnefen.app.engine.interfaces.IExternalService;
import com.pelnefen.app.engine.interfaces.IJsApiListener;
import com.pelnefen.app.engine.interfaces.ILetoAppContainer;
import com.pelnefen.app.engine.interfaces.ILetoAppMenuListener;
import com.pelnefen.app.engine.interfaces.KeyboardShowHideListener;
import com.pelnefen.app.engine.interfaces.OpenDocumentCallback;
import com.pelnefen.app.engine.interfaces.PreviewImageCallback;
import com.pelnefen.app.engine.interfaces.SaveImageCallback;
import com.pelnefen.app.engine.interfaces.SaveVideoCallback;
import com.pelnefen.app.engine.interfaces.ShowModalCallback;
import com.pelnefen.app.engine.ui.container.AppPage;
import com.pelnefen.app.engine.ui.navigation.NavigationBar;
import com.pelnefen.app.engine.utils.ActivityUtil;
import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.engine.utils.FileDigest;
import com.pelnefen.app.engine.utils.MimeTypeUtil;
import com.pelnefen.app.engine.utils.OrientationUtil;
import com.pelnefen.app.engine.web.PageWebView;
import com.pelnefen.app.engine.web.WebViewManager;
import com.pelnefen.app.engine.jsapi.JsApiManager;
import com.pelnefen.app.engine.process.ActivityResultDispatcher;
import com.pelnefen.app.extui.lzy.imagepicker.ImagePicker;
import com.pelnefen.app.extui.lzy.imagepicker.bean.ImageItem;
import com.pelnefen.app.extui.lzy.imagepicker.ui.ImageGridActivity;
import com.pelnefen.app.extui.lzy.imagepicker.ui.VideoGridActivity;
import com.pelnefen.app.hull.DefaultExternalService;
import com.pelnefen.app.hull.InstallListener;
import com.pelnefen.app.hull.LetoAppMainReceiver;
import com.pelnefen.app.hull.ApkFloatViewCallback;
import com.pelnefen.app.hull.PermissionRequest;
import com.pelnefen.app.hull.RecordTask;
import com.pelnefen.app.hull.ui.ApkFloatView;
import com.pelnefen.app.hull.ui.AppDotView;
import com.pelnefen.app.hull.ui.AppOpButton;
import com.pelnefen.app.hull.ui.AppPreViewImageActivity;
import com.pelnefen.app.hull.ui.CustomAlertDialog;
import com.pelnefen.game.base.event.LoginRestartEvent;
import com.pelnefen.game.base.event.RecentedRefreshEvent;
import com.pelnefen.game.base.statistic.LoginStepEvent;
import com.pelnefen.game.base.util.AssetsUtil;
import com.galrenex.leto.game.base.LetoEvents;
import com.galrenex.leto.game.base.LetoScene;
import com.galrenex.leto.game.base.api.AbsModule;
import com.galrenex.leto.game.base.api.PendingApiInvocation;
import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.config.AppConfig;
import com.galrenex.leto.game.base.config.FileConfig;
import com.galrenex.leto.game.base.interact.GetGameInfoInteract;
import com.galrenex.leto.game.base.interfaces.IApiManager;
import com.galrenex.leto.game.base.interfaces.ILetoExitListener;
import com.galrenex.leto.game.base.listener.IExitListener;
import com.galrenex.leto.game.base.listener.ILetoPlayedDurationListener;
import com.galrenex.leto.game.base.login.LoginManager;
import com.galrenex.leto.game.base.mgc.model.MGCSharedModel;
import com.galrenex.leto.game.base.statistic.GameStatisticManager;
import com.galrenex.leto.game.base.statistic.ReportTaskManager;
import com.galrenex.leto.game.base.statistic.StatisticEvent;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.BaseAppUtil;
import com.galrenex.leto.game.base.utils.ColorUtil;
import com.galrenex.leto.game.base.utils.DensityUtil;
import com.galrenex.leto.game.base.utils.GameUtil;
import com.galrenex.leto.game.base.utils.GlideUtil;
import com.galrenex.leto.game.base.utils.MResource;
import com.galrenex.leto.game.base.utils.MainHandler;
import com.galrenex.leto.game.base.utils.StorageUtil;
import com.galrenex.leto.game.base.utils.StringUtil;
import com.galrenex.leto.game.base.utils.TimeUtil;
import com.galrenex.leto.game.base.utils.ToastUtil;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own layout listener for keyboard detection, full-screen switcher, engine container,
 * navigation-bar back handler, install listener and menu-button click handler, so the engine and
 * the views call back into this one instance.
 */
public class LetoAppActivity extends AppCompatActivity
        implements ViewTreeObserver.OnGlobalLayoutListener, FullScreenable, ILetoAppContainer, NavigationBar.NavigationBackListener, InstallListener, AppOpButton.OpButtonClickListener {

    /**
     * Intent extra keys read in onCreate, initViews and onNewIntent. Several of them are written
     * back onto the launch intent, so later readers such as the engine and EventLogger see the
     * resolved values rather than the raw extras.
     */
    public static final String KEY_INTENT_PAGE_PATH = "pagepath";
    public static final String KEY_INTENT_FILE_PATH = "filepath";
    public static final String KEY_INTENT_PROCESS_TASK_BACK = "process_back";
    public static final String KEY_INTENT_SHARE_BACK = "share_back";
    public static final String KEY_INTENT_START_MODE = "start_mode";
    public static final String KEY_INTENT_START_FROM = "start_from";
    public static final String KEY_INTENT_APPID = "appid";
    public static final String KEY_INTENT_PATH = "path";
    public static final String KEY_INTENT_TITLE = "title";
    public static final String KEY_INTENT_ICON_URL = "icon_url";
    public static final String KEY_INTENT_ACTIVITY_NAME = "activity_name";
    public static final String KEY_INTENT_DEBUGLAYOUT = "debuglayout";
    public static final String KEY_INTENT_SHOW_MORE = "show_more";
    public static final String KEY_INTENT_GAME_MODEL = "game_model";
    public static final String KEY_INTENT_PRE_CREATE = "preCreate";
    public static final String KEY_INTENT_SESSION_ID = "session_id";
    public static final String KEY_INTENT_START_TIME = "start_time";
    public static final String KEY_INTENT_SESSION_PAUSE = "session_pause";
    public static final String TAG = "LetoAppActivity";
    /**
     * Read when the launched callback is built and again in onNewIntent; when the notify flag is
     * true, the app navigates to this page path 300 ms after becoming visible.
     */
    public static final String KEY_NOTIFY_PAGE_PATH = "notify_pagepath";
    public static final String KEY_FROM_NOTIFY = "from_notify";

    /**
     * Stored in srcAppId and sent as the source id of the MiniAppBackEvent posted by
     * navigateBackMiniProgram.
     */
    public static final String KEY_INTENT_SRC_APP_ID = "src_app_id";

    static {
        // Runs once when the class loads, before any layout of this activity is inflated, so that
        // vector drawables referenced from resources resolve through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Defaults kept when the launch bundle lacks the matching keys. packageFileName is always
     * rebuilt from appId in onCreate and again in onNewIntent.
     */
    protected volatile String appId = "example";
    protected volatile String appTitle = "小程序示例";
    protected volatile String packageFileName = "example.mgcpkg";
    protected volatile String iconUrl = "http://wx4.sinaimg.cn/mw690/0060lm7Tly1fs067iv67qj303w03w746.jpg";
    /**
     * Created in initViews after the appId check and released by resetEngine; the lifecycle
     * methods call it without a null check.
     */
    public AppEngine mAppEngine;
    protected FrameLayout mainLayout;
    protected FrameLayout adContainer;

    protected String srcAppId;

    /**
     * Set by the engine through setLetoAppMenuListener; when it returns true from the close
     * callback, back presses and the close button are consumed.
     */
    protected ILetoAppMenuListener menuListener;
    protected View splashView;
    protected ImageView splashIcon;
    protected WebViewManager webViewManager;
    /**
     * Created in initReportTask and stopped in onDestroy; every report it sends is gated on
     * pageLoaded.
     */
    ReportTaskManager reportTaskManager;
    /**
     * True while the activity is only being pre-loaded in a background task; cleared by the first
     * real launch in onNewIntent.
     */
    protected boolean preCreate;
    /**
     * Built by initLaunchedCallback and handed to the engine, which runs it when the app is ready
     * to be shown.
     */
    protected Runnable launchedCallback;
    /**
     * True between onResume and onStop; a pre-create intent moves the task back unless the
     * activity is both started for real and currently resumed.
     */
    protected boolean resumed;
    protected JsApiManager jsApiManager;
    ApkFloatView apkFloatView;
    BroadcastReceiver payReceiver;
    protected AppDotView splashDotView;
    /**
     * The two-part menu button: its left part opens the more-options dialog and its right part
     * closes the app.
     */
    private AppOpButton menuButton;
    protected boolean showMore = false;
    /**
     * Comes from the game model or, when empty, the current time in milliseconds; passed to the
     * report manager and used to look up the start duration on first page load.
     */
    private String clientKey;
    /**
     * Extra data returned by a sub app; delivered to the engine on the next resume and then
     * cleared, so it is handed over only once.
     */
    private JSONObject subAppExtraData;
    /**
     * Notified from onGlobalLayout whenever the keyboard state or its height changes.
     */
    private List<KeyboardShowHideListener> keyboardListeners = new ArrayList<>();
    protected volatile String filePath = null;
    protected boolean debugLayout = false;
    private boolean keyboardShown;
    private int keyboardHeight;
    /**
     * Each task holds the callback of the picker call that created it until handleTaskResult gives
     * it the chosen paths; a new picker call replaces the previous task.
     */
    private ImageCompressTask imageTask = null;
    private VideoSelectTask videoTask = null;
    private RecordTask recordTask = null;
    private GameModel gameModel;
    /**
     * Listener maps keyed by request code, or by prepayId for payments. Each entry is removed when
     * its result arrives, so a listener fires at most once and a later put with the same key
     * replaces it.
     */
    private HashMap<Integer, ActivityProvider> permissionCallbacks = new HashMap<>();
    private HashMap<Integer, IJsApiListener> activityResultListeners = new HashMap<>();
    private HashMap<String, IJsApiListener> payListeners = new HashMap<>();

    /**
     * Keyed by the comma-joined permission list of an API request; handlePermissionResult rebuilds
     * the key the same way from the permissions the system returns in order to find the
     * invocation.
     */
    private Map<String, PendingApiInvocation> pendingPermissionInvocations = new HashMap<>();

    /**
     * Set when showApkFloatView is called before any game model is known; the game info success
     * callback replays the request with the saved callback and clears both fields.
     */
    private boolean pendingApkFloat;

    private ApkFloatViewCallback pendingFloatCallback;

    private BaseCoinFloat coinFloat;

    BroadcastReceiver installReceiver;

    /**
     * False until the first page finishes loading; the continue, suspend and exit reports are only
     * sent after that.
     */
    boolean pageLoaded = false;

    /**
     * The intent initViews ran with; reloadContainer and onLoginRestartExit reparse the package
     * with it.
     */
    private Intent launchIntent;
    /**
     * Ordinal of the game's LetoScene, or of LetoScene.DEFAULT when the model or its scene is
     * null; sent with every report.
     */
    int sceneOrdinal = 0;

    /**
     * Per-app configuration built from appId and the logged-in user id, then filled by each
     * applyGameModel call, with later calls overwriting earlier values.
     */
    private AppConfig appConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered first so onDestroy can always unregister; it delivers LoginRestartEvent and
        // MiniAppBackEvent on the main thread.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();

        // Copies the saved-state marker onto the intent; when a parse later returns a different
        // appId, the launch is then reported with result 1 instead of -1.
        if (savedInstanceState != null) {
            boolean isStateSaved = savedInstanceState.getBoolean("state_flag", false);
            if (isStateSaved) {
                intent.putExtra("state_flag", true);
            }
        }

        // The start time is replaced when it is more than 5000 ms old or cannot be parsed; a
        // missing extra makes Long.parseLong(null) throw, which lands in the catch. Example: an
        // extra of "1000" at time 7000 gives a difference of 6000, so it is replaced with "7000".
        long currentTime = System.currentTimeMillis();
        String intentTime = intent.getStringExtra(KEY_INTENT_START_TIME);
        try {
            if (currentTime - Long.parseLong(intentTime) > 5000) {
                intent.putExtra(KEY_INTENT_START_TIME, String.valueOf(currentTime));
            }
        } catch (Exception e) {
            intent.putExtra(KEY_INTENT_START_TIME, String.valueOf(currentTime));
        }

        Bundle bundle = intent.getExtras();
        // Each value falls back to the field's current content when its key is absent, except
        // filePath and srcAppId, which fall back to an empty string.
        appId = bundle.getString(KEY_INTENT_APPID, appId);
        appTitle = bundle.getString(KEY_INTENT_TITLE, appTitle);
        iconUrl = bundle.getString(KEY_INTENT_ICON_URL, iconUrl);
        filePath = bundle.getString(KEY_INTENT_FILE_PATH, "");
        showMore = bundle.getBoolean(KEY_INTENT_SHOW_MORE, false);
        srcAppId = bundle.getString(KEY_INTENT_SRC_APP_ID, "");
        gameModel = (GameModel) bundle.getSerializable(KEY_INTENT_GAME_MODEL);
        // For example, appId "123" gives "123.mgcpkg", the asset copied when no file path was
        // supplied.
        this.packageFileName = String.format("%s.mgcpkg", appId);
        // Writes the resolved values back so that initViews, which reads appId and title from the
        // intent, and the engine both see them even when the extras were missing.
        intent.putExtra(KEY_INTENT_APPID, appId);
        intent.putExtra(KEY_INTENT_TITLE, appTitle);
        intent.putExtra(KEY_INTENT_ICON_URL, iconUrl);
        intent.putExtra(KEY_INTENT_START_TIME, String.valueOf(System.currentTimeMillis()));
        intent.putExtra(KEY_INTENT_SESSION_ID, String.valueOf(System.currentTimeMillis()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (gameModel != null) {
            clientKey = gameModel.getClientKey();
        }
        // A missing or empty client key from the model is replaced by the current time, so
        // reporting always has a non-empty key.
        if (TextUtils.isEmpty(clientKey)) {
            clientKey = String.valueOf(System.currentTimeMillis());
        }
        appConfig = new AppConfig(appId, LoginManager.getUserId(this));
        applyGameModel(gameModel);
        // Draws the configured icon with a corner radius of 13 into the splash icon view.
        if (!TextUtils.isEmpty(appConfig.getIconUrl())) {
            GlideUtil.loadRoundedCorner(this,appConfig.getIconUrl(),splashIcon, 13);
        }
        // Both managers are created before initViews builds the engine, so getWebViewManager and
        // getApiManager return them once the engine exists.
        webViewManager = new WebViewManager();
        jsApiManager = new JsApiManager(this);
        setContentView(MResource.getIdByName(this, "R.layout.leto_app_main_activity"));
        initViews(getApplicationContext());
        EventLogger.onLaunchStartEvent(intent);
        // The pre-create extra is the string "true", not a boolean; in that case the activity
        // loads while its task is moved to the back.
        preCreate = "true".equals(intent.getStringExtra(KEY_INTENT_PRE_CREATE));
        if (preCreate) {
            AppLogger.debug(TAG, "LetoAppActivity onCreate, isPreCreate=true, appId=" + intent.getStringExtra(KEY_INTENT_APPID));
            moveTaskToBack(true);
        }
        registerPayReceiver();
        initReportTask();
        LetoScene scene = null;
        if (gameModel != null) {
            scene = gameModel.getScene();
        }
        // Defaults to LetoScene.DEFAULT when the model or its scene is missing.
        sceneOrdinal = (scene == null ? LetoScene.DEFAULT : scene).ordinal();
        coinFloat = CoinFloatFactory.showFloat(this, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marks that state was saved, so a recreated activity can detect it in onCreate and carry
        // the flag onto its intent.
        outState.putBoolean("state_flag", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets up one launch: it validates appId, binds the splash and menu views, creates the engine,
     * resolves the package file and starts parsing. onNewIntent calls it again after resetEngine
     * when another app id arrives.
     */
    private void initViews(Context context) {
        // Orientation stays locked to landscape while the splash is visible; the fade-out end in
        // the launched callback unlocks it.
        OrientationUtil.lockOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        UIUtil.setColor(this, Color.WHITE, 0);
        Intent intent = getIntent();
        // Read from the intent rather than the field: in onCreate the intent already holds the
        // resolved id, and after onNewIntent it holds the new app's id.
        appId = intent.getStringExtra(KEY_INTENT_APPID);
        // Without an id the launch ends with result -1 and the activity finishes; the method
        // returns before the engine is created.
        if (TextUtils.isEmpty(appId)) {
            onError("invalid appId", null);
            AppLogger.error(TAG, "invalid appId, can not start WeApp!");
            EventLogger.onLaunchEndEvent(intent, -1, "onCreate appId is empty");
            Toast.makeText(LetoAppActivity.this, "应用的id不正确，请退出重试！", Toast.LENGTH_SHORT).show();
            ActivityUtil.finish(LetoAppActivity.this);
            return;
        }
        this.debugLayout = intent.getBooleanExtra(KEY_INTENT_DEBUGLAYOUT, false);
        String title = intent.getStringExtra(KEY_INTENT_TITLE);
        String iconUrl = intent.getStringExtra(KEY_INTENT_ICON_URL);
        mainLayout = findViewById(MResource.getIdByName(this, "R.id.weapp_content"));
        AppLogger.info(TAG, "before initView mMainLayout.getVisibility()  ==== " + mainLayout.getVisibility());
        splashView = findViewById(MResource.getIdByName(this, "R.id.leto_app_splash"));
        adContainer = findViewById(MResource.getIdByName(this, "R.id.leto_ad_container"));
        splashIcon = findViewById(MResource.getIdByName(this, "R.id.leto_app_splash_icon"));
        splashDotView = findViewById(MResource.getIdByName(this, "R.id.leto_app_splash_dot"));
        menuButton = findViewById(MResource.getIdByName(this, "R.id.leto_app_menu"));
        // The main layout stays hidden until the launched callback shows it; onStop uses that
        // visibility to detect a user leaving during launch.
        mainLayout.setVisibility(View.INVISIBLE);
        AppLogger.info(TAG, "after initView mMainLayout.getVisibility()  ==== " + mainLayout.getVisibility());
        splashView.setVisibility(View.VISIBLE);
        splashDotView.startAnimation();
        TextView textView = findViewById(MResource.getIdByName(this, "R.id.leto_app_splash_title"));
        textView.setText(title);
        // getExternalService can be overridden; a null result falls back to a default service.
        IExternalService externalService = getExternalService();
        if (externalService == null) {
            externalService = new DefaultExternalService();
        }
        mAppEngine = AppEngine.create(this, this, externalService, this);
        menuButton.setOnOpButtonClickListener(this);

        // The more button is shown only when the launch extras set the show-more flag to true.
        if (!shouldShowMoreMenu()) {
            menuButton.hideMoreButton();
        }
        FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) menuButton.getLayoutParams();
        // The menu sits 10 dp below the status bar. For example, at density 3 with a 72 px status
        // bar, the top margin is 30 + 72 = 102 px.
        rl.topMargin = DensityUtil.dip2px(this, 10) + UIUtil.getStatusBarHeight(this);
        menuButton.setLayoutParams(rl);
        // A null or empty path, for example from an onNewIntent extra that was left out, makes the
        // bundled asset of that name be copied into the app's source directory and used instead.
        if (TextUtils.isEmpty(filePath)) {
            File packageFile = new File(StorageUtil.getMiniAppSourceDir(
                    LetoAppActivity.this, appId), packageFileName);
            AssetsUtil.copyFileFromAssets(getApplicationContext(),packageFileName,packageFile.getPath());
            this.filePath = packageFile.getAbsolutePath();
        }
        // Stores the resolved package path under the path key, which onPackageChanged reads back.
        intent.putExtra(KEY_INTENT_PATH, filePath);
        // The callback must exist before parsing starts because the parse callback passes it to
        // openAppPage.
        initLaunchedCallback();
        launchIntent = intent;
        openAppPackage(appId, filePath, intent);
        loadGameDetail();
        // Registers the keyboard-detection listener; onDestroy removes it.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Derives the keyboard height as the root view height minus the bottom of the visible frame,
     * and treats the keyboard as shown above one third of the screen. Example: a root of 1080 px
     * with the visible bottom at 600 gives 480 > 360, so it counts as shown. Listeners hear each
     * toggle, and hear true again when the height changes while shown; changes while hidden are
     * not reported.
     */
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = getWindow().getDecorView().getRootView().getHeight();
        int keyboardHeight = screenHeight - r.bottom;


        boolean isKeyboardShown = keyboardHeight > screenHeight / 3;
        if (isKeyboardShown != this.keyboardShown) {
            this.keyboardHeight = keyboardHeight;
            this.keyboardShown = isKeyboardShown;
            for (KeyboardShowHideListener listener : keyboardListeners) {
                listener.onKeyboardChanged(isKeyboardShown);
            }
        } else if (isKeyboardShown && this.keyboardHeight != keyboardHeight){
            this.keyboardHeight = keyboardHeight;
            for (KeyboardShowHideListener listener : keyboardListeners) {
                listener.onKeyboardChanged(true);
            }
        }

    }

    /**
     * Copies the model's fields into appConfig and does nothing for null. It runs with the
     * intent's model, a cached detail and a fetched model in turn, so the last call wins.
     */
    private void applyGameModel(GameModel model) {
        if (model == null) {
            return;
        }
        appConfig.setApkUrl(model.getApkurl());
        appConfig.setPackageName(model.getApkpackagename());
        appConfig.setGameName(model.getName());
        appConfig.setIsCPS(model.getIs_cps());
        appConfig.setSplashUrl(model.getSplash_pic());
        appConfig.setIsKpAd(model.getIs_kp_ad());
        appConfig.setIsCPS(model.getIs_cps());
        appConfig.setIsMore(model.getIs_more());
        appConfig.setIconUrl(model.getIcon());
        appConfig.setShareUrl(model.getShare_url());
        appConfig.setShareMessage(model.getShare_msg());
        appConfig.setShareTitle(model.getShare_title());
        appConfig.setShareType(model.getShare_type());
        appConfig.setIsCollect(model.getIs_collect());
        appConfig.setClassify(model.getClassify());
        appConfig.setHighrewardcoin(model.getHighrewardcoin());
        // Both flags are true only for the value 1; any other number means disabled.
        appConfig.setGuessYouLikeEnabled(model.getIs_like() == 1);
        appConfig.setAdEnabled(model.is_open_ad == 1);
        appConfig.triggerUpdatedEvent();
        appConfig.setGame_reward_type(model.getGame_reward_type());
        appConfig.setIs_show_hb(model.getIs_show_hb());
        appConfig.setIs_show_task(model.getIs_show_task());
        appConfig.setIs_show_withdrawicon(model.getIs_show_withdrawicon());
        appConfig.setDefault_x(model.getDefault_x());
        appConfig.setDefault_y(model.getDefault_y());
    }

    /**
     * Applies the cached detail first, but only when its numeric id, as a string, equals the
     * configured appId; for example id 123 matches "123". It then fetches fresh details from the
     * network.
     */
    private void loadGameDetail() {
        GameModel gameDetail = GameUtil.getGameDetail(this, appConfig.getAppId());
        if (gameDetail != null && appConfig.getAppId().equals(String.valueOf(gameDetail.getId()))) {
            applyGameModel(gameDetail);
        }

        GetGameInfoInteract.getGameInfo(this, appConfig.getAppId(), new GetGameInfoInteract.GetGameInfoListener() {

            @Override
            public void onSuccess(final GameModel model) {
                // A response that arrives after the activity is destroyed is dropped.
                if (BaseAppUtil.isDestroy(LetoAppActivity.this)) {
                    return;
                }

                // The listener thread is not assumed to be the main thread, so view and field
                // updates are posted to it.
                LetoAppActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model != null) {
                            gameModel = model;
                            applyGameModel(model);
                            if (!TextUtils.isEmpty(appConfig.getIconUrl())) {
                                GlideUtil.loadRoundedCorner(LetoAppActivity.this,appConfig.getIconUrl(),splashIcon, 13);
                            }
                            // Replays a float request made before any model was known, now that
                            // gameModel is set.
                            if (pendingApkFloat) {
                                showApkFloatView(pendingFloatCallback);
                                pendingFloatCallback = null;
                                pendingApkFloat = false;
                            }
                            // Records the play for the current user and posts an event so lists of
                            // recent games refresh.
                            String userId = LoginManager.getUserId(LetoAppActivity.this);
                            GameUtil.saveGameRecord(LetoAppActivity.this, userId, 1, gameModel);
                            EventBus.getDefault().post(new RecentedRefreshEvent());
                        }
                    }
                });
            }

            @Override
            public void onFail(String code, String msg) {
                LetoTrace.e(TAG, "get app detail error:" + msg);
            }
        });
    }

    /**
     * Reads the notify extras once, when the callback is built, so the page it navigates to is the
     * one from the intent that started this launch.
     */
    private void initLaunchedCallback() {
        Intent intent = getIntent();
        final String notifyToPage = intent.getStringExtra(KEY_NOTIFY_PAGE_PATH);
        final boolean isFromNotify = intent.getBooleanExtra(KEY_FROM_NOTIFY,false);
        AppLogger.info(TAG,"we app launched! initLaunchedCallback ==== "+mainLayout.getVisibility()+" notifyToPage:"+notifyToPage+" isFromNotify:"+isFromNotify);
        launchedCallback = new Runnable() {
            @Override
            public void run() {
                AppLogger.info(TAG,"we app launched! initLaunchedCallback out==== "+mainLayout.getVisibility());
                // The fade runs only while the main layout is hidden, so running the callback
                // again after launch does nothing.
                if (mainLayout.getVisibility() != View.VISIBLE) {
                    AppLogger.info(TAG,"we app launched! initLaunchedCallback in");
                    // The splash fades from opaque to transparent over 250 ms; only the alpha
                    // animation is started on the splash view, and its end listener drives the
                    // switch.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                            0.5f);
                    alphaAnimation.setDuration(250);
                    scaleAnimation.setDuration(250);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // When the fade ends, orientation is unlocked, then the content is
                            // shown, the splash hidden, the dot animation stopped and the engine
                            // told that launch is ready.
                            OrientationUtil.unlockOrientation(LetoAppActivity.this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            MainHandler.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppLogger.info(TAG, "MainHandler.runOnUIThread =======  " + mainLayout.getVisibility()+" notifyToPage:"+notifyToPage+" isFromNotify:"+isFromNotify);
                                    mainLayout.setVisibility(View.VISIBLE);
                                    splashView.setVisibility(View.INVISIBLE);
                                    splashDotView.stopAnimation();
                                    mAppEngine.onLaunchReady();
                                    // Navigation is delayed by 300 ms after the content becomes
                                    // visible.
                                    if (isFromNotify) {
                                        MainHandler.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppLogger.info(TAG, "initLaunchedCallback MainHandler.runOnUIThread navigateTo =======  " + mainLayout.getVisibility());
                                                webViewManager.getCurrentEngine().getInterfaceManager().getNavigator().navigateTo(notifyToPage);
                                            }
                                        }, 300);
                                    }
                                }
                            });

                        }
                    });
                    splashView.startAnimation(alphaAnimation);
                }
            }
        };
    }


    /**
     * Parses asynchronously. The callback drops the result if the activity is finishing or
     * destroyed, or if the parsed appId no longer matches the current one. It finishes the
     * activity on an invalid package or a missing engine or layout. Otherwise it opens the page
     * and swaps in the engine's container view.
     */
    protected final void openAppPackage(final String appId, final String filePath, final Intent intent) {
        AppPackage.parsePackage(appId, filePath, intent, new ValueCallback<AppPackage>() {
            @Override
            public void onReceiveValue(AppPackage appPackage) {
                onPackageParsed(appPackage);
            }

            public void onPackageParsed(final AppPackage appPackage) {
                String appId = appPackage.getAppId();
                if (!isFinishing() && !isDestroyed()) {
                    AppLogger.debug(TAG, String.format("parse package finish! mAppId:%s, package appId:%s", LetoAppActivity.this.appId, appId));
                    // A parse that returns after onNewIntent switched to another app is discarded.
                    // It is reported with result 1 when the activity was restored from saved state
                    // and -1 otherwise.
                    if (!TextUtils.equals(LetoAppActivity.this.appId, appId)) {
                        AppLogger.warn(TAG, "parse package finish! appId different return!");
                        int resultCode = -1;
                        if (intent.getBooleanExtra("state_flag", false)) {
                            resultCode = 1;
                        }
                        EventLogger.onLaunchEndEvent(intent, resultCode, "appId not current");
                        return;
                    }
                    if (!appPackage.isValid()) {
                        AppLogger.error(TAG, "parse package error");
                        EventLogger.onLaunchEndEvent(intent, -1, "parse package error");
                        Toast.makeText(LetoAppActivity.this, "应用包解析出错，请退出重试！", Toast.LENGTH_SHORT).show();
                        ActivityUtil.finish(LetoAppActivity.this);
                        return;
                    }
                    if (mAppEngine != null && mainLayout != null) {
                        String title = intent.getStringExtra(LetoAppActivity.KEY_INTENT_TITLE);
                        String iconUrl = intent.getStringExtra(LetoAppActivity.KEY_INTENT_ICON_URL);
                        // The package's version value is passed as the color argument when the
                        // task description is set from the icon URL and title.
                        int appColor = appPackage.getVersion();
                        ActivityUtil.setTaskDescriptionFromUrl(LetoAppActivity.this, iconUrl, title, appColor);
                        AppLogger.info(TAG, "mAppEngine.openAppPage(appPackage, intent, mLaunchedCallback) ======" + mainLayout.getVisibility());
                        // removeAllViews clears a container left by an earlier open, for example
                        // after reloadContainer, before the engine's view is added.
                        mAppEngine.openAppPage(appPackage, intent, launchedCallback);
                        mainLayout.removeAllViews();
                        AppLogger.info(TAG, "mAppEngine.openAppPage(appPackage, intent, mLaunchedCallback) mMainLayout.removeAllViews()  ======" + mainLayout.getVisibility());
                        mainLayout.addView(mAppEngine.getContainerView());
                        AppLogger.info(TAG, "mMainLayout.addView(mAppEngine.getContainerView()) ===" + mainLayout.getVisibility());
                    } else {
                        AppLogger.error(TAG, "AppEngine or MainLayout is null");
                        EventLogger.onLaunchEndEvent(intent, -1, "env is incorrect");
                        Toast.makeText(LetoAppActivity.this, "应用环境出错，请退出重试！", Toast.LENGTH_SHORT).show();
                        ActivityUtil.finish(LetoAppActivity.this);
                    }

                } else {
                    AppLogger.error(TAG, "is finish, return");
                    EventLogger.onLaunchEndEvent(intent, -1, "activity destroyed");
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLogger.info(TAG, "onNewIntent ======");
        AppLogger.info(TAG, "intent.KEY_FROM_NOTIFY:" + intent.getBooleanExtra(LetoAppActivity.KEY_FROM_NOTIFY, false));
        AppLogger.info(TAG, "intent.KEY_NOTIFY_PAGE_PATH:" + intent.getStringExtra(KEY_NOTIFY_PAGE_PATH));
        if (intent == null) {
            AppLogger.info(TAG, "onNewIntent ====== return ");
            return;
        }
        // The result is forwarded only when both an event name and an event id other than -1 are
        // present; the error code defaults to -1.
        if (intent.getBooleanExtra(LetoAppActivity.KEY_INTENT_SHARE_BACK, false)) {
            AppLogger.info(TAG, "KEY_INTENT_SHARE_BACK return ");
            String eventName = intent.getStringExtra("share_event_name");
            int eventId = intent.getIntExtra("share_event_id", -1);
            int errorCode = intent.getIntExtra("share_error_code", -1);
            if (!TextUtils.isEmpty(eventName) && eventId != -1) {
                mAppEngine.notifyShareResult(eventName, eventId, errorCode);
            }
            return;
        }

        if (intent.getBooleanExtra(LetoAppActivity.KEY_INTENT_PROCESS_TASK_BACK, false)) {
            AppLogger.info(TAG, "KEY_INTENT_PROCESS_TASK_BACK return ");
            // request_code defaults to 0, which matches neither picker code, so such an intent
            // goes to the JS API result handler.
            int requestCode = intent.getIntExtra("request_code", 0);
            Intent data = intent.getParcelableExtra("task_data_result");
            // the back intent has no result code: a result handed back is the picker's 1004 or RESULT_OK
            handleTaskResult(requestCode, requestCode == 2018 ? 1004 : Activity.RESULT_OK, data);
            return;
        }

        EventLogger.onLaunchStartEvent(intent);
        String appId = intent.getStringExtra(LetoAppActivity.KEY_INTENT_APPID);
        String pagePath = intent.getStringExtra(LetoAppActivity.KEY_INTENT_PAGE_PATH);
        AppLogger.info(TAG, "onNewIntent before  appId " + appId + " mAppId " + pagePath);
        // A pre-create request never changes the running app; the task goes back while still
        // pre-created or not resumed, and the launch ends with result 1.
        if ("true".equals(intent.getStringExtra(KEY_INTENT_PRE_CREATE))) {
            if (preCreate || !resumed) {
                moveTaskToBack(true);
            }
            EventLogger.onLaunchEndEvent(intent, 1, null);
            AppLogger.info(TAG, "KEY_INTENT_PRE_CREATE return  appId " + appId + " mAppId " + pagePath);
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            AppLogger.info(TAG, "TextUtils.isEmpty(appId) return  appId " + appId + " mAppId " + pagePath);
            EventLogger.onLaunchEndEvent(intent, -1, "onNewIntent appId is empty");
            return;
        }

        // Any real launch ends pre-create mode.
        preCreate = false;
        AppLogger.info(TAG, "onNewIntent appId " + appId + " mAppId " + this.appId);
        // Switching apps replaces the intent, releases the engine and reruns initViews with the
        // new file path. onPackageChanged then opens the package from the path extra that
        // initViews filled.
        if (!TextUtils.equals(appId, this.appId)) {
            AppLogger.info(TAG, "onNewIntent  before init view appId " + appId + " mAppId " + this.appId);
            setIntent(intent);
            filePath = intent.getStringExtra(KEY_INTENT_FILE_PATH);
            packageFileName = String.format("%s.mgcpkg", appId);
            resetEngine();
            initViews(getApplicationContext());
            onPackageChanged();
            AppLogger.info(TAG, "onNewIntent  onPackageChanged appId " + appId + " mAppId " + this.appId);
        } else if (!TextUtils.isEmpty(pagePath)) {
            AppLogger.info(TAG, "onNewIntent  mAppEngine.openAppPageForLaunched appId " + appId + " mAppId " + this.appId);
            setIntent(intent);
            mAppEngine.openAppPageForLaunched(intent, launchedCallback);
        }else if(intent.getBooleanExtra(LetoAppActivity.KEY_FROM_NOTIFY, false)){
            final String notifyToPage = intent.getStringExtra(KEY_NOTIFY_PAGE_PATH);
            MainHandler.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    AppLogger.info(TAG, "initLaunchedCallback MainHandler.runOnUIThread navigateTo =======  " + mainLayout.getVisibility());
                    webViewManager.getCurrentEngine().getInterfaceManager().getNavigator().navigateTo(notifyToPage);
                }
            }, 300);
        }else {
            // A relaunch of the same app with nothing to do is logged as a successful launch.
            EventLogger.onLaunchEndEvent(intent, 1, null);
        }
    }

    /**
     * Reopens the package named by the appId and path extras of the current intent.
     */
    protected void onPackageChanged() {
        AppLogger.info(TAG, "onPackageChanged call back");
        Intent intent = getIntent();
        String appId = intent.getStringExtra(LetoAppActivity.KEY_INTENT_APPID);
        final String filePath = intent.getStringExtra(LetoAppActivity.KEY_INTENT_PATH);
        openAppPackage(appId, filePath, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Hands over the sub-app data once and clears it, so a later resume sends null.
        mAppEngine.resumeWithExtraData(subAppExtraData);
        subAppExtraData = null;
        if (debugLayout) {
            // Posted to the layout so it runs after the current frame, when the decor view is
            // attached.
            mainLayout.post(new Runnable() {
                @Override
                public void run() {
                    enableDebugLayout();
                }
            });
        }
        if (apkFloatView != null) {
            apkFloatView.onResume();
        }
        // The continue report pairs with the suspend report in onPause; before the first page load
        // neither is sent, and the first load sends a start report instead.
        if (pageLoaded && reportTaskManager != null) {
            reportTaskManager.sendStartLog(getApplicationContext(), appConfig.getAppId(), StatisticEvent.LETO_GAME_CONTINUE.ordinal(), sceneOrdinal, null);
        }

        if (coinFloat != null) {
            coinFloat.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result first goes through handleTaskResult. Code 257 is the install-permission
        // settings screen opened by onInstall, so an OK return retries the install.
        handleTaskResult(requestCode, resultCode, data);
        if (requestCode == 257 && resultCode == Activity.RESULT_OK) {
            onInstall();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Split into explicit per-request callbacks and API invocations waiting on request code
        // 10000.
        handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAppEngine.pause();
        if (apkFloatView != null) {
            apkFloatView.onPause();
        }
        if (coinFloat != null) {
            coinFloat.onPause();
        }
        if (pageLoaded && reportTaskManager != null) {
            // Sent only after the first page load, matching the continue report on resume.
            reportTaskManager.sendEndLog(getApplicationContext(), appConfig.getAppId(), StatisticEvent.LETO_GAME_SUSPEND.ordinal(), sceneOrdinal);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
        // A hidden main layout at stop means the user left before launch finished, so the session
        // is marked paused with "1" and the leave is logged.
        if (mainLayout.getVisibility() != View.VISIBLE) {
            AppLogger.debug(TAG, "user leave in launching");
            Intent intent = getIntent();
            intent.putExtra(KEY_INTENT_SESSION_PAUSE, "1");
            EventLogger.onLaunchLeaveEvent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener added in initViews before the engine is released.
        if (getWindow().getDecorView() != null && getWindow().getDecorView().getViewTreeObserver() != null) {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }


        // Logs an exit with zero values on every destroy, whether or not a page loaded.
        GameStatisticManager.statisticExitGameLog(this, appConfig, 0, 0);

        // Releases the engine and clears the layout, then drops the receivers, EventBus, float
        // views and polling that the activity owns.
        resetEngine();
        LetoAppMainReceiver.unregister(getApplicationContext());

        EventBus.getDefault().unregister(this);

        if (apkFloatView != null) {
            apkFloatView.destroy();
            apkFloatView = null;
        }

        if (reportTaskManager != null) {
            reportTaskManager.endPolling();
            reportTaskManager = null;
        }

        if (coinFloat != null) {
            coinFloat.destroy();
            coinFloat = null;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Both floats are told of every touch before normal dispatch; the dispatch result is
        // returned unchanged.
        if (apkFloatView != null) {
            apkFloatView.onTouch();
        }
        if (coinFloat != null) {
            coinFloat.onTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LetoTrace.d(TAG, "onConfigurationChanged " + newConfig);
        if (apkFloatView != null) {
            apkFloatView.onConfigurationChanged(this, newConfig);
        }
        if (coinFloat != null) {
            coinFloat.onConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        boolean stopBack = mAppEngine.handleBackPressed();
        if (!stopBack) {
            stopBack = menuListener != null && menuListener.onLetoAppMenuCloseClicked();

        }
        if (!stopBack) {
            finish();
        }
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        try {
            return super.moveTaskToBack(nonRoot);
        } catch (Throwable e) {
            EventLogger.onExceptionEvent("move task to back error");
            ActivityUtil.finish(this);
        }
        return false;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppLogger.debug(TAG, "onTrimMemory level:" + level);
    }

    /**
     * Hides and empties the layout before releasing the engine; with no engine it does nothing and
     * the field keeps its old reference.
     */
    private void resetEngine() {
        if (mAppEngine != null) {
            mainLayout.setVisibility(View.INVISIBLE);
            mainLayout.removeAllViews();
            mAppEngine.release();
        }
    }

    private void enableDebugLayout() {
        // Force to draw box model
        try {
            // Uses reflection on hidden View fields; any failure is swallowed, so where the fields
            // differ the debug drawing simply stays off.
            View rootView = getWindow().getDecorView();
            Field mAttachInfoField = View.class.getDeclaredField("mAttachInfo");
            mAttachInfoField.setAccessible(true);
            Object mAttachInfo = mAttachInfoField.get(rootView);
            Field mDebugLayoutField = mAttachInfo.getClass().getDeclaredField("mDebugLayout");
            mDebugLayoutField.setAccessible(true);
            mDebugLayoutField.set(mAttachInfo, true);
        } catch (Exception e) {

        }
    }

    @Keep
    @Override
    public final boolean switchFullScreen(final boolean switchTo, boolean anim) {
        LetoTrace.d("test", "switchFullScreen!! " + switchTo);
        AppPage page = mAppEngine.getCurrentPage();
        if (page != null) {
            page.getNavigationBar().setVisibility(switchTo ? View.GONE : View.VISIBLE);
        }
        setFullScreenFlags(switchTo);
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void setFullScreenFlags(boolean isFullScreen) {
        // Adds the six flags to, or removes them from, the current visibility, so bits outside
        // that set are kept.
        int oldVis = getWindow().getDecorView().getSystemUiVisibility();
        int vis;
        if (isFullScreen) {
            // SYSTEM_UI_FLAG_FULLSCREEN 全屏
            // SYSTEM_UI_FLAG_LAYOUT_STABLE 不影响布局
            // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 内容延伸到状态栏下
            // SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 内容延伸到导航栏下
            // SYSTEM_UI_FLAG_HIDE_NAVIGATION 导航栏自动隐藏
            // SYSTEM_UI_FLAG_IMMERSIVE_STICKY 向上滑动后，导航栏出现过一会又消失
            vis = oldVis | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            vis = oldVis & ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        getWindow().getDecorView().setSystemUiVisibility(vis);
    }

    @Keep
    @Override
    public void onNavigationBackClick() {
        // The navigation bar's back button follows the same path as the hardware back key.
        onBackPressed();
    }

    @Override
    public void setLetoAppMenuListener(ILetoAppMenuListener listener) {
        this.menuListener = listener;
    }

    @Override
    public void switchMode(int mode) {
        if (1 == mode) {
            menuButton.setMode(1);
        } else {
            menuButton.setMode(0);
        }

    }

    @Override
    public Rect getMenuButtonBoundingClientRect() {
        int[] location = new int[2];
        menuButton.getLocationOnScreen(location);
        int width = menuButton.getWidth();
        int height = menuButton.getHeight();
        location[0] = DensityUtil.px2dip(this, location[0]);
        location[1] = DensityUtil.px2dip(this, location[1]);
        width = DensityUtil.px2dip(this, width);
        height = DensityUtil.px2dip(this, height);
        Rect rect = new Rect(location[0], location[1], location[0] + width, location[1] + height);
        return rect;
    }

    @Override
    public WebViewManager getWebViewManager() {
        return webViewManager;
    }

    @Override
    public AppEngine getAppEngine() {
        return mAppEngine;
    }

    @Override
    public void onOpLeftClick() {
        // The left part of the menu button opens the more-options sheet.
        showMoreOptionDialog();
    }

    @Override
    public void onOpRightClick() {
        // The menu listener may veto closing; otherwise handleExit runs the exit flow.
        boolean stopBack = menuListener != null && menuListener.onLetoAppMenuCloseClicked();
        if (!stopBack) {
            handleExit();
        }
    }

    /**
     * Configures reporting for this app and client key, with no service key and package type and
     * compact set to 0.
     */
    private void initReportTask() {
        reportTaskManager = new ReportTaskManager(this);
        reportTaskManager.setAppId(appConfig.getAppId());
        reportTaskManager.setClientKey(clientKey);
        reportTaskManager.setServiceKey(null);
        reportTaskManager.setPackageType(0);
        reportTaskManager.setCompact(0);
    }

    private void handleExit() {
        // Without a registered exit callback the app exits at once; otherwise the confirm action
        // of the shown exit UI triggers the exit, and cancel does nothing.
        if (Leto.getExitCallBack() == null) {
            exitApp();
        } else {
            LetoEvents.setExitListener(new IExitListener() {
                @Override
                public void onConfirm() {
                    exitApp();
                }

                @Override
                public void onCancel() {

                }
            });
            Leto.showExit(LetoAppActivity.this);
        }

    }

    /**
     * Takes one of three exit paths. With coins enabled and an exit coin pending, the coin float
     * ends the game and reports the time. Otherwise, if the confirm flag is set, a dialog asks
     * first. Otherwise the app exits directly. Each path tells all played-duration listeners the
     * total time before calling onNormalFinish.
     */
    private void exitApp() {
        if (MGCSharedModel.coinEnabled && coinFloat != null && coinFloat.hasExitCoin()) {
            coinFloat.onGameEnd(LetoAppActivity.this, new ILetoExitListener() {
                @Override
                public void onExit(long time) {
                    for (ILetoPlayedDurationListener listener : LetoEvents.getLetoPlayedDurationListeners()) {
                        listener.getPlayedDurations(appConfig.getAppId(), time);
                    }
                    onNormalFinish();
                }
            });
        } else if (MGCSharedModel.showGameExitConfirmDialog) {
            new GameExitConfirmDialog(this, appConfig.getAppId(), new IMGCExitDialogListener() {
                @Override
                public void onExit(boolean isCancel) {
                    // Cancel keeps the game running and reports nothing.
                    if (isCancel) {

                    } else {
                        long time = 0;
                        if (coinFloat != null) {
                            time = coinFloat.getTotalTime();
                        }
                        for (ILetoPlayedDurationListener listener : LetoEvents.getLetoPlayedDurationListeners()) {
                            listener.getPlayedDurations(appConfig.getAppId(), time);
                        }
                        onNormalFinish();
                    }
                }
            }).show();
        } else {
            long time = 0;
            if (coinFloat != null) {
                time = coinFloat.getTotalTime();
            }
            for (ILetoPlayedDurationListener listener : LetoEvents.getLetoPlayedDurationListeners()) {
                listener.getPlayedDurations(appConfig.getAppId(), time);
            }

            onNormalFinish();
        }
    }

    /**
     * Adds an exit log carrying the coins added, only after a page has loaded, then finishes.
     */
    public void onNormalFinish() {

        if (pageLoaded) {
            GameStatisticManager.statisticExitGameLog(getApplicationContext(), appConfig, coinFloat == null ? 0 : coinFloat.getTotalCoinAdded(), 0);
        }
        finish();
    }

    private void showMoreOptionDialog() {
        try {
            String[] optionStrings = null;
            // The only option is sharing, offered when the current page's web view can share; with
            // no page or no sharing, no dialog is shown.
            AppPage page = mAppEngine.getCurrentPage();
            if (page != null) {
                PageWebView webView = page.getCurrentPageWebView();
                if (webView != null && webView.canShare()) {
                    optionStrings = new String[1];
                    optionStrings[0] = "转发";
                }
            }
            if (optionStrings == null) {
                return;
            }
            Dialog dialog = new Dialog(this, MResource.getIdByName(this, "R.style.TransparentDialog"));

            View view = View.inflate(this, MResource.getIdByName(this, "R.layout.leto_app_more_options"), null);
            view.setBackgroundColor(Color.WHITE);
            ListView listView = view.findViewById(MResource.getIdByName(this, "R.id.list_view"));
            listView.setAdapter(new ArrayAdapter<String>(this, MResource.getIdByName(this, "R.layout.leto_app_more_options_item"),
                    MResource.getIdByName(this, "R.id.item_text"), optionStrings));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    if (position == 0) {
                        mAppEngine.shareCurrentPage(false);
                    }
                    // Any tap dismisses the dialog; position 0 first shares the current page.
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The sheet spans the full screen width and is anchored to the bottom; any exception
            // while building it is logged instead of thrown.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(layoutParams);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }
            dialog.show();
        } catch (Exception e) {
            AppLogger.warn(TAG, "showOptionDialog exception", e);
        }

    }

    @Keep
    public IExternalService getExternalService() {
        return new DefaultExternalService();
    }

    @Override
    public String getAppId() {
        return appId;
    }

    /**
     * Returns the same appId as getAppId.
     */
    @Override
    public String getRunningGameId() {
        return this.appId;
    }



    @Override
    public AppConfig getAppConfig() {
        return appConfig;
    }

    @Override
    public IApiManager getApiManager() {
        return jsApiManager;
    }

    @Override
    public void notifyPageSubscribeHandler(String eventName, String data, int[] pages) {

    }

    @Override
    public void notifyServiceSubscribeHandler(String eventName, String data, int appService) {
        // Adds the prefix once: "tap" becomes "custom_event_tap", while "custom_event_tap" is left
        // unchanged.
        if (!eventName.startsWith("custom_event_")) {
            eventName = "custom_event_" + eventName;
        }
        webViewManager.getCurrentEngine().getWeixinJSCore().notifySubscribeHandler(eventName, data, appService);
    }

    @Keep
    public void onEvent(String eventName) {

    }

    /**
     * initViews calls this with "invalid appId" and a null throwable before finishing; the body
     * here does nothing.
     */
    @Keep
    public void onError(String reason, Throwable t) {

    }

    @Override
    public void killContainer() {
        finish();
    }

    @Override
    public void reloadContainer(String appId) {
        mainLayout.setVisibility(View.INVISIBLE);
        splashView.setVisibility(View.VISIBLE);
        splashDotView.startAnimation();
        openAppPackage(this.appId, filePath, launchIntent);
    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    @Override
    public void onPermissionRequested(String[] permissions, PendingApiInvocation invocation) {
        // Only on API 23 and above is the invocation stored under the joined permission list and a
        // request made with code 10000; below that nothing is stored or requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permissionsStr = StringUtil.join(",", Arrays.asList(permissions), true);
            pendingPermissionInvocations.put(permissionsStr, invocation);
            requestPermissions(permissions, 10000);
        }
    }

    private void registerPayReceiver() {
        // Matches a broadcast to a waiting listener by prepayId and removes it. An errCode of 0
        // succeeds with the prepayId in the map; a missing errCode defaults to -1 and fails with
        // errStr. Broadcasts with no matching listener are ignored.
        payReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String prepayId = intent.getStringExtra("prepayId");

                int errCode = intent.getIntExtra("errCode", -1);
                String errStr = intent.getStringExtra("errStr");

                IJsApiListener listener = payListeners.remove(prepayId);
                if (listener == null) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("prepayId", intent.getStringExtra("prepayId"));
                if (errCode == 0) {
                    listener.onSuccess(map);
                } else {
                    listener.onFail(errStr);
                }

            }
        };
        // Receives the pay action; onDestroy unregisters the receiver.
        registerReceiver(payReceiver, new IntentFilter("broadsend.pay"));
    }

    @Override
    public boolean shouldShowMoreMenu() {
        return showMore;
    }

    @Override
    public void showApkFloatView(final ApkFloatViewCallback callback) {
        LetoTrace.d(TAG, "showApkFloatView");
        // Runs on the UI thread. Without a game model, only the latest callback is kept for
        // replay. Otherwise the float is created once, rebound to the current model and shown
        // unless it is already showing.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gameModel == null) {
                    pendingApkFloat = true;
                    pendingFloatCallback = callback;
                } else {
                    if (apkFloatView == null) {
                        apkFloatView = ApkFloatView.create(LetoAppActivity.this);
                    }
                    apkFloatView.bind(gameModel);
                    apkFloatView.setInstallListener(LetoAppActivity.this);
                    apkFloatView.setCallback(callback);
                    if (!apkFloatView.isShowing()) {
                        apkFloatView.show();
                    } else {
                        LetoTrace.d(TAG, "skip it, apk float view is showing");
                    }
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginRestartExit(LoginRestartEvent event) {
        if (event.mAppid.equalsIgnoreCase(appConfig.getAppId())) {
            mainLayout.setVisibility(View.INVISIBLE);
            splashView.setVisibility(View.VISIBLE);
            splashDotView.startAnimation();
            openAppPackage(event.mAppid, filePath, launchIntent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubAppBack(MiniAppBackEvent event) {
        if (event.srcAppId.equalsIgnoreCase(this.getAppId())) {
            subAppExtraData = event.extraData;
        }
    }

    /**
     * ProcessTask 返回
     */
    private boolean handleTaskResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug(TAG, "ProcessTask onActivityResult requestCode=" + requestCode);
        // For the image picker, only result code 1004 reads the chosen items. The task is
        // registered with the dispatcher either way, keeping its initial empty selection when none
        // was set. This is the only branch that returns true.
        if (data != null && requestCode == 2018) {
            if (resultCode == 1004) {
                // Turns the selected image items into their file paths for the compress task.
                ArrayList<ImageItem> arrayList = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");//原始选择的图集
                String[] array = new String[arrayList.size()];
                for (int i = 0; i < arrayList.size(); i++) {
                    array[i] = arrayList.get(i).path;
                }
                if (imageTask != null) {
                    imageTask.setSelectedPaths(array);
                }
            }
            ActivityResultDispatcher.getInstance().register(imageTask);
            return true;
        } else if (data != null && requestCode == 2019) {
            ArrayList<ImageItem> arrayList = (ArrayList<ImageItem>) data
                    .getSerializableExtra("SELECT_PICKERS");
            String[] array = new String[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                array[i] = arrayList.get(i).path;
            }
            if (videoTask != null) {
                videoTask.setSelectedPaths(array);
            }
            ActivityResultDispatcher.getInstance().register(videoTask);
        } else {
            // Any other code, or a picker code with null data, goes to the JS API handler, which
            // acts only if a listener is registered under that code.
            handleJsApiActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    private void handlePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A callback added with addPermissionCallback takes priority and receives the permissions
        // split into granted and denied lists.
        ActivityProvider permissionCallback = permissionCallbacks.remove(requestCode);
        if (permissionCallback != null) {
            List<String> allowedPermissions = new ArrayList<>();
            List<String> deniedPermissions = new ArrayList<>();
            if (permissions.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        allowedPermissions.add(permissions[i]);
                    } else {
                        deniedPermissions.add(permissions[i]);
                    }
                }
            }
            permissionCallback.onPermissionResult(allowedPermissions.toArray(new String[0]), deniedPermissions.toArray(new String[0]));
        } else {
            // 通过 Api 发起的权限申请
            if (requestCode == 10000) {
                // Every permission must be granted for the pending API call to run; otherwise its
                // callback receives a result packaged with code 1.
                boolean allGranted = true;
                for (int childResult : grantResults) {
                    if (childResult != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                // Rebuilds the same comma-joined key used in onPermissionRequested to find and
                // remove the waiting invocation.
                String permissionsStr = StringUtil.join(",", Arrays.asList(permissions), true);
                PendingApiInvocation pendingApiInvocation = pendingPermissionInvocations.remove(permissionsStr);
                if (pendingApiInvocation != null) {
                    if (allGranted) {
                        if (jsApiManager != null) {
                            jsApiManager.invoke(pendingApiInvocation.event, pendingApiInvocation.params, pendingApiInvocation.callback);
                        }
                    } else {
                        pendingApiInvocation.callback.onResult(AbsModule.packageResultData(1, null));
                    }
                }
            }
        }
    }

    @Override
    public void disableLogEvent(String eventName) {

    }

    @Override
    public void showLoadingDialog(boolean show, String message) {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void pauseContainer() {

    }

    @Override
    public void pauseContainer(boolean isSwitchFront) {

    }

    @Override
    public void resumeContainer() {

    }

    @Override
    public Context getLetoContext() {
        // Returns the activity itself as the context.
        return this;
    }


    @Override
    public void chooseImage(ChooseImageCallback callback, int countMax, String sizeType, String sourceType, String tempPath) {
        // Stores a task holding the callback and temp directory, then opens the image grid with
        // request code 2018; handleTaskResult feeds it the chosen paths.
        imageTask = new ImageCompressTask(callback, tempPath);
        imageTask.sizeType = sizeType;
        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putExtra("SIZE_TYPE", sizeType);
        intent.putExtra("LIMIT_COUNT", countMax);
        intent.putExtra("SOURCE_TYPE", sourceType);
        startActivityForResult(intent, 2018);
    }

    @Override
    public void chooseVideo(ChooseVideoCallback callback, String sourceType, int duration, boolean compress, String tempPath) {
        AppLogger.error(TAG, "MyIQBServiceClient.chooseVideo=" + sourceType);
        videoTask = new VideoSelectTask(callback, tempPath);
        videoTask.compress = compress;
        videoTask.sourceType = sourceType;
        Intent intent = new Intent(this, VideoGridActivity.class);
        intent.putExtra("MAX_DURATION", duration);
        intent.putExtra("SOURCE_TYPE", sourceType);
        intent.putExtra("DURATION", duration);
        intent.putExtra("TEMP_PATH", tempPath + FileDigest.generateName() + ".mp4");
        startActivityForResult(intent, 2019);
    }

    @Override
    public void onOpenDocument(OpenDocumentCallback callback, String filePath) {
        // Success is reported as soon as the viewer starts; startActivity throws when no app
        // handles the file's MIME type, and that exception is reported as a failure.
        try {
            Intent openIntent = new Intent();
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openIntent.setAction(Intent.ACTION_VIEW);
            openIntent.setDataAndType(Uri.fromFile(new File(filePath)), MimeTypeUtil.getMimeType(filePath));
            startActivity(openIntent);
            callback.onSuccess();
        } catch (Exception e) {
            AppLogger.warn(TAG, e.getMessage());
            callback.onFail();
        }
    }

    @Override
    public void onPreviewImage(PreviewImageCallback callback, String currentUrl, String[] urlList) {
        try {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), AppPreViewImageActivity.class.getName());
            ArrayList<ImageItem> imageItemList = new ArrayList<>();
            int index = 0;
            if (!TextUtils.isEmpty(currentUrl) && urlList != null) {

                for (int i = 0; i < urlList.length; i++) {
                    String url = urlList[i];
                    if (TextUtils.equals(currentUrl, url)) {
                        index = i;
                    }
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = url;
                    imageItemList.add(imageItem);
                }
            }
            intent.putExtra("selected_image_position", index);
            intent.putExtra("extra_image_items", imageItemList);
            intent.putExtra("extra_from_items", true);
            startActivity(intent);
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFail();
        }
    }

    @Override
    public void saveImageToPhotosAlbum(SaveImageCallback callback, String filePath) {
        String destDir = ImagePicker.getSaveDir();
        if (filePath.startsWith(destDir)) {
            callback.onFail();
            return;
        }
        File file = new File(filePath);
        String destPath = destDir + file.getName();
        FileDigest.copyFile(file, destPath);
        ImagePicker.scanFile(this, new File(destPath));
        callback.onSuccess();
    }

    @Override
    public void saveVideoToPhotosAlbum(SaveVideoCallback callback, String filePath) {
        String destDir = ImagePicker.getSaveDir();
        if (filePath.startsWith(destDir)) {
            callback.onFail();
            return;
        }
        File file = new File(filePath);
        String destPath = destDir + file.getName();
        FileDigest.copyFile(file, destPath);
        ImagePicker.scanFile(this, new File(destPath));
        callback.onSuccess();
    }

    /**
     * Copies the chosen images into the temp directory, JPEG-compressing them when the size type
     * asks for it, and returns their resolved paths through the picker callback.
     */
    private class ImageCompressTask implements Runnable {
        String[] selectedPaths = {};
        ChooseImageCallback callback = null;
        String sizeType = "";
        String destDir = null;
        ProgressDialog progressDialog = null;

        ImageCompressTask(ChooseImageCallback cb, String dir) {
            callback = cb;
            destDir = dir;
        }

        @Override
        public void run() {
            // With compression, a non-cancelable progress dialog is shown on the UI thread during
            // the work and dismissed afterwards.
            boolean compressed = isCompressed();
            if (compressed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog = new ProgressDialog(LetoAppActivity.this);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("压缩中,请稍后...");
                        progressDialog.show();
                    }
                });
            }
            // Takes the first folder below the root directory. For example, a root of "/r/" and a
            // destDir of "/r/tmp/img/" give "tmp". A destDir with no '/' left after the root makes
            // substring throw.
            String subFolder = destDir.replace(FileDigest.getRootDir(LetoAppActivity.this), "");
            subFolder = subFolder.substring(0, subFolder.indexOf("/"));
            List<String> destFiles = new ArrayList<>();
            for (int i = 0; i < selectedPaths.length; i++) {
                String selectedFile = selectedPaths[i];
                File srcFile = new File(selectedFile);
                String destFile = destDir + srcFile.getName();
                // The callback receives this resolved path, not the raw destination file path.
                String leftPath = FileDigest.resolveFilePath(LetoAppActivity.this, subFolder, destFile);
                if (compressed) {
                    try {
                        // Re-encodes at JPEG quality 50. On OutOfMemoryError the file is copied
                        // unchanged instead; any other exception, including a null bitmap from an
                        // undecodable file, skips that file.
                        Bitmap bitmap = BitmapFactory.decodeFile(selectedFile);
                        File out = new File(destFile);
                        out.delete();
                        if (!out.getParentFile().exists()) {
                            out.getParentFile().mkdirs();
                        }
                        out.createNewFile();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, new FileOutputStream(out));
                        destFiles.add(leftPath);
                    } catch (OutOfMemoryError err) {
                        destFiles.add(leftPath);
                        FileDigest.copyFile(srcFile, destFile);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    destFiles.add(leftPath);
                    FileDigest.copyFile(srcFile, destFile);
                }
            }
            // When no file was produced the picker is reported as cancelled.
            if (!destFiles.isEmpty()) {
                String[] tempFiles = new String[destFiles.size()];
                destFiles.toArray(tempFiles);
                callback.onSuccess(tempFiles);
            } else {
                callback.onCancel();
            }
            if (compressed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                });
            }
        }

        public void setSelectedPaths(String[] paths) {
            this.selectedPaths = paths;
        }

        private boolean isCompressed() {
            // True when the size type text contains "compressed", for example
            // "original,compressed".
            return sizeType != null && sizeType.contains("compressed");
        }
    }

    /**
     * Copies the chosen videos into the temp directory and reports only the first one, with its
     * duration, size and dimensions read from its metadata.
     */
    private class VideoSelectTask implements Runnable {
        ChooseVideoCallback callback = null;
        boolean compress = false;
        String[] selectedPaths = null;
        String destDir = null;
        String sourceType;

        VideoSelectTask(ChooseVideoCallback cb, String dir) {
            callback = cb;
            destDir = dir;
        }

        private boolean isCompressEnabled() {
            return compress;
        }

        @Override
        public void run() {
            boolean compressed = isCompressEnabled();
            List<String> destFiles = new ArrayList<>();
            String subFolder = destDir.replace(FileDigest.getRootDir(LetoAppActivity.this), "");
            subFolder = subFolder.substring(0, subFolder.indexOf("/"));
            for (int i = 0; i < selectedPaths.length; i++) {
                String selectedFile = selectedPaths[i];
                File srcFile = new File(selectedFile);
                String destFile = destDir + srcFile.getName();
                // Both branches copy without re-encoding; the compress branch skips the copy when
                // source and target are the same path and first recreates the target file.
                if (compressed) {
                    try {
                        if (!TextUtils.equals(srcFile.getAbsolutePath(), destFile)) {
                            File out = new File(destFile);
                            out.delete();
                            if (!out.getParentFile().exists()) {
                                out.getParentFile().mkdirs();
                            }
                            out.createNewFile();
                            FileDigest.copyFile(srcFile, destFile);
                        }
                        destFiles.add(destFile);
                    } catch (OutOfMemoryError err) {
                        destFiles.add(destFile);
                        FileDigest.copyFile(srcFile, destFile);
                    } catch (Exception ex) {
                        AppLogger.warn(TAG, ex.getMessage());
                    }
                } else {
                    destFiles.add(destFile);
                    FileDigest.copyFile(srcFile, destFile);
                }

            }

            if (!destFiles.isEmpty()) {
                String[] tempFiles = new String[destFiles.size()];
                destFiles.toArray(tempFiles);
                // Only the first file is reported. Duration is in milliseconds as read by
                // MediaMetadataRetriever, size in bytes, and the path is resolved against the
                // subfolder only on success.
                String hitPath = tempFiles[0];
                int duration = 0;
                long size = 0;
                int height = 0;
                int width = 0;
                if (new File(hitPath).exists()) {
                    try {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        mmr.setDataSource(hitPath);
                        duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        size = new File(hitPath).length();
                        height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        hitPath = FileDigest.resolveFilePath(LetoAppActivity.this, subFolder, hitPath);
                        mmr.release();
                        callback.onSuccess(hitPath, duration, size, height, width);
                    } catch (Exception ex) {
                        AppLogger.warn(TAG, "errMsg=%s", ex.getMessage());
                        callback.onFail(ex.getMessage());
                    }
                } else {
                    callback.onFail("select failed");
                }
            } else {
                callback.onFail("not select item");
            }
        }

        public void setSelectedPaths(String[] paths) {
            this.selectedPaths = paths;
        }
    }

    @Override
    public void scanCode(final IJsApiListener listener, final JSONObject params) {
        PermissionRequest permissionRequest = new PermissionRequest.PermissionRequestBuilder()
                .forActivity(this)
                .setPermission(Manifest.permission.CAMERA);
        if (permissionRequest.hasPermissions()) {
            startScanCapture(listener, params);
        } else {
            permissionRequest.setCallback(new ActivityProvider() {
                @Override
                public void onPermissionResult(String[] grantedPermissions, String[] deniedPermissions) {
                    if (deniedPermissions.length > 0) {
                        if (listener != null) {
                            listener.onFail("permission denied");
                        }
                    } else {
                        startScanCapture(listener, params);
                    }
                }

            }).request(this);
        }
    }

    private void startScanCapture(IJsApiListener listener, JSONObject params) {
        // The listener is registered under 32 before the scanner starts, so the result reaches it
        // through handleJsApiActivityResult.
        activityResultListeners.put(32, listener);
        Intent intent = new Intent(this, ScanCaptureActivity.class);
        intent.putExtra("onlyFromCamera", params.optBoolean("onlyFromCamera"));
        // Scan types default to bar codes and QR codes; onlyFromCamera defaults to false when
        // absent.
        JSONArray scanType = params.optJSONArray("scanType");
        if (scanType == null) {
            scanType = new JSONArray();
            scanType.put("barCode");
            scanType.put("qrCode");
        }
        intent.putExtra("scanType", scanType.toString());
        startActivityForResult(intent, 32);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showActionSheet(final ActionSheetCallback callback, final String[] itemList, String itemColor, String alertText, String popoverTo) {
        // Builds the sheet on the UI thread. A tap reports its position and dismisses; back or an
        // outside tap cancels. Dismiss does not fire the cancel listener, so each path reports
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View contentView = View.inflate(LetoAppActivity.this, MResource.getIdByName(LetoAppActivity.this, "R.layout.leto_app_actionsheet"), null);

                final AlertDialog dialog = new CustomAlertDialog(LetoAppActivity.this, MResource.getIdByName(LetoAppActivity.this, "R.style.CustomAlertDialogBackground"));
                ListView listView = contentView.findViewById(MResource.getIdByName(LetoAppActivity.this, "R.id.lv_actionsheet"));
                listView.setAdapter(new ArrayAdapter<String>(LetoAppActivity.this, MResource.getIdByName(LetoAppActivity.this, "R.layout.leto_app_actionsheet_item"), MResource.getIdByName(LetoAppActivity.this, "R.id.tv_item"), itemList));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        callback.onItemSelected(position);
                        dialog.dismiss();
                    }
                });
                dialog.setView(contentView);
                dialog.setCancelable(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void showModal(final ShowModalCallback callback, String title, String content, boolean showCancel, String cancelText, String cancelColor, String confirmText, String confirmColor) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View contentView = View.inflate(LetoAppActivity.this, MResource.getIdByName(LetoAppActivity.this, "R.layout.leto_app_modal"), null);
                TextView tvTitle = contentView.findViewById(MResource.getIdByName(LetoAppActivity.this, "R.id.tv_title"));
                TextView tvContent = contentView.findViewById(MResource.getIdByName(LetoAppActivity.this, "R.id.tv_content"));
                TextView tvCancel = contentView.findViewById(MResource.getIdByName(LetoAppActivity.this, "R.id.tv_cancel"));
                TextView tvConfirm = contentView.findViewById(MResource.getIdByName(LetoAppActivity.this, "R.id.tv_confirm"));
                // Without a title the content is drawn opaque black; with one it uses 0x8a000000,
                // black at 138/255, about 54% opacity.
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setVisibility(View.GONE);
                    tvContent.setTextColor(0xff000000);
                } else {
                    tvTitle.setText(title);
                    tvTitle.setVisibility(View.VISIBLE);
                    tvContent.setTextColor(0x8a000000);
                }
                tvContent.setText(content);

                if (showCancel) {
                    tvCancel.setText(cancelText);
                    // The colors are standardized and then parsed; Color.parseColor throws on text
                    // it cannot parse.
                    tvCancel.setTextColor(Color.parseColor(ColorUtil.standardizeColor(cancelColor)));
                } else {
                    // A hidden cancel button stays INVISIBLE, so it keeps its space in the layout.
                    tvCancel.setVisibility(View.INVISIBLE);
                }

                tvConfirm.setText(confirmText);
                tvConfirm.setTextColor(Color.parseColor(ColorUtil.standardizeColor(confirmColor)));

                final AlertDialog dialog = new CustomAlertDialog(LetoAppActivity.this, MResource.getIdByName(LetoAppActivity.this, "R.style.CustomAlertDialogBackground"));
                dialog.setView(contentView);
                dialog.setCancelable(true);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel and a dismissal by back both report ("false", "true"); confirm
                        // reports ("true", "false").
                        callback.onResult("false", "true");
                        dialog.dismiss();
                    }
                });
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onResult("true", "false");
                        dialog.dismiss();
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onResult("false", "true");
                        dialog.dismiss();
                    }
                });


                dialog.show();
            }
        });

    }

    @Override
    public void startRecord(IJsApiListener listener, String recordName, JSONObject params) {
        // Only one recording runs at a time; an existing one is stopped before a new task starts
        // and attaches to this activity.
        if (recordTask != null) {
            recordTask.stop();
        }
        this.recordTask = new RecordTask();
        this.recordTask.outputPath = recordName;
        this.recordTask.start(this, listener, params);
        this.recordTask.attach(this);
    }

    @Override
    public void addPermissionCallback(int requestCode, ActivityProvider permissionCallback) {
        permissionCallbacks.put(requestCode, permissionCallback);
    }

    @Override
    public void addKeyboardShowHideListener(KeyboardShowHideListener listener) {
        keyboardListeners.add(listener);
    }

    @Override
    public void removeKeyboardShowHideListener(KeyboardShowHideListener listener) {
        keyboardListeners.remove(listener);
    }

    @Override
    public void pauseRecord() {
        if (recordTask != null) {
            recordTask.pause();
        }
    }

    @Override
    public void resumeRecord() {
        if (recordTask != null) {
            recordTask.resume();
        }
    }

    @Override
    public void stopRecord() {
        try {
            if (recordTask != null) {
                recordTask.stop();
                recordTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void navigateBackMiniProgram(IJsApiListener listener, final JSONObject params) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MiniAppBackEvent event = new MiniAppBackEvent(LetoAppActivity.this.srcAppId, LetoAppActivity.this.getAppId(), params.optJSONObject("extraData"));
                EventBus.getDefault().post(event);
                LetoAppActivity.this.finish();
            }
        });
        if (listener != null) {
            listener.onSuccess(null);
        }
    }

    @Override
    public void onPageLoadStart() {
        AppLogger.debug(TAG, "onPageLoadStart..");
    }

    @Override
    public void onPageLoadFinish() {
        AppLogger.debug(TAG, "onPageLoadFinish!!");
        if (coinFloat != null) {
            coinFloat.onLaunched();
        }
        if (!pageLoaded && reportTaskManager != null) {
            long loadTime = TimeUtil.getStartDuration(clientKey);
            reportTaskManager.sendStartLog(this, appConfig.getAppId(), StatisticEvent.LETO_GAME_START.ordinal(), LoginStepEvent.SERVICE_READY.ordinal(), sceneOrdinal, loadTime, null);
        }
        pageLoaded = true;
    }

    @Override
    public void setActivityResultListener(int requestCode, IJsApiListener listener) {
        // A listener for a later onActivityResult; handleJsApiActivityResult removes it when that
        // result arrives.
        activityResultListeners.put(requestCode, listener);
    }

    private void handleJsApiActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug(TAG, "handleJsApiActivityResult requestCode=" + requestCode);
        // The listener is removed before use. A non-OK result fails with "canceled" and null data
        // with "data empty". An extras "__error__" flag fails with "__errormsg__"; otherwise all
        // extras are passed on as a map. Data without extras calls the listener neither way.
        IJsApiListener listener = activityResultListeners.remove(requestCode);
        if (listener != null) {
            if (resultCode != Activity.RESULT_OK) {
                listener.onFail("canceled");
            } else {
                if (data == null) {
                    listener.onFail("data empty");
                } else {
                    Bundle bundle = data.getExtras();
                    Map<String, Object> map = new HashMap<>();
                    if (bundle != null) {
                        boolean error = bundle.getBoolean("__error__", false);
                        if (error) {
                            listener.onFail(bundle.getString("__errormsg__"));
                        } else {
                            for (String key : bundle.keySet()) {
                                map.put(key, bundle.get(key));
                            }
                            listener.onSuccess(map);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onInstall() {
        // Needs a game model to find the APK. On API 26 and above, without install permission, it
        // opens the settings screen with code 257 and returns; onActivityResult retries when that
        // screen comes back OK.
        if(gameModel == null) {
            LetoTrace.d(TAG,"The app info is null");
            return;
        }
        String apkFilePath = FileConfig.getApkFilePath(LetoAppActivity.this,gameModel.getApkurl());
        File file = new File(apkFilePath);
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                if(!BaseAppUtil.isHasInstallPermissionWithO(this)){
                    ToastUtil.s(this, "请开启安装应用权限");
                    BaseAppUtil.startInstallPermissionSettingActivity(this,257);
                    return;
                }
            }
            // The receiver is registered before the installer starts so the install broadcast is
            // not missed; a missing file is only logged.
            listenerInstall(gameModel.getApkpackagename());
            BaseAppUtil.installApk(this,file);
        } else {
            LetoTrace.d(TAG,"install file is not exists....");
        }
    }

    /**
     * Refreshes the float's install status once the package broadcast arrives.
     */
    public void onInstallComplete() {
        if (apkFloatView != null) {
            apkFloatView.refreshStatusAsync();
        }
    }

    public void listenerInstall(String pkgName) {
        // Matches package added and replaced broadcasts on the package scheme. The receiver
        // unregisters itself on the first one, and errors while unregistering or refreshing are
        // swallowed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");
        installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    unregisterReceiver(installReceiver);
                } catch (Throwable ignore) {
                }
                try {
                    onInstallComplete();
                } catch (Throwable ignored) {

                }
            }
        };

        try {
            registerReceiver(installReceiver, intentFilter);
        } catch (Exception ignore) {
        }

    }

    @Override
    public boolean enableBannerAd() {
        return true;
    }

}
