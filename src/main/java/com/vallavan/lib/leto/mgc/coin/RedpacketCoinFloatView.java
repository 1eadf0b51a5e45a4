/*
 * Shows a draggable red-packet coin float over a game activity and pays out coins for time spent
 * actively playing. The constructor inflates the float into the activity's decor view, starts a 20
 * ms self-reposting timer on the main looper and fetches the user's coin state. The host then
 * drives it through onResume, onPause, onLaunched, onTouch and onGameEnd. Each of these calls
 * refreshRunningState, which rebuilds a list of stop conditions, and the timer adds time only
 * while the resulting stopped flag is false. When the time reaches the configured interval the
 * icon turns into a gift, and a tap opens a red-packet dialog whose exit resets the timer for the
 * next round. Today's play time is persisted per user and cleared when the date changes.
 */
package com.vallavan.lib.leto.mgc.coin;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavan.lib.leto.mgc.dialog.HideCoinDialog;
import com.vallavan.lib.leto.utils.MarginLayoutAnimator;
import com.galrenex.leto.game.base.LetoComponent;
import com.galrenex.leto.game.base.api.mgc.RedPackRequest;
import com.galrenex.leto.game.base.config.AppConfig;
import com.galrenex.leto.game.base.dot.ThirdDotManager;
import com.galrenex.leto.game.base.event.DataRefreshEvent;
import com.galrenex.leto.game.base.http.HttpCallbackDecode;
import com.galrenex.leto.game.base.interfaces.ILetoContainer;
import com.galrenex.leto.game.base.interfaces.ILetoContainerProvider;
import com.galrenex.leto.game.base.interfaces.ILetoExitListener;
import com.galrenex.leto.game.base.mgc.RewardVideoManager;
import com.galrenex.leto.game.base.mgc.bean.BenefitSettings;
import com.galrenex.leto.game.base.mgc.bean.CoinDialogScene;
import com.galrenex.leto.game.base.mgc.bean.CoinPolicy;
import com.galrenex.leto.game.base.mgc.bean.GetUserCoinResultBean;
import com.galrenex.leto.game.base.mgc.dialog.IMGCCoinDialogListener;
import com.galrenex.leto.game.base.mgc.model.MGCSharedModel;
import com.galrenex.leto.game.base.mgc.util.MGCApiUtil;
import com.galrenex.leto.game.base.mgc.util.MGCDialogUtil;
import com.galrenex.leto.game.base.statistic.GameStatisticManager;
import com.galrenex.leto.game.base.statistic.StatisticEvent;
import com.galrenex.leto.game.base.statistic.ThirdEvent;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.DensityUtil;
import com.galrenex.leto.game.base.utils.DeviceUtil;
import com.galrenex.leto.game.base.utils.GameUtil;
import com.galrenex.leto.game.base.utils.MResource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class RedpacketCoinFloatView extends BaseCoinFloat {

    private static final String TAG = "RedpacketCoinFloatView";
    /**
     * Log messages for refreshRunningState, looked up by the index of each true entry in
     * stopConditions.
     */
    private static final String[] stopReasons = new String[]{
            "游戏进入后台",//0
            "游戏还未启动完成",//1
            "正在请求奖励",//2
            "全局配置还未获取",//3
            "AppConfig为空",//4
            "没有游戏id",//5
            "浮窗创建失败",//6
            "后台没有打开金币中心",//7
            "今日视频剩余次数为0且为高倍模式",//8
            "今日能领的金币为0",//9
            "弹出窗口正在显示",//10
            "用户无操作时间超过阈值"//11
    };

    /**
     * Inflated root of the float, added to the activity's decor view in initView and set to null
     * by destroy; most methods take their context from it.
     */
    private FrameLayout floatLayout;
    /**
     * Shared with marginAnimator: the float's position is its leftMargin and topMargin, with
     * gravity pinned to top-left.
     */
    private FrameLayout.LayoutParams layoutParams;
    private MarginLayoutAnimator marginAnimator;

    /**
     * Main-looper handler, so the timer and the follow-ups of the network callbacks all run on the
     * UI thread and touch the fields from one thread.
     */
    private Handler handler;
    private LinearLayout hintLayout;
    private LinearLayout tipLayout;
    ProgressView progressView;
    private TextView addedCoinText;
    private ImageView iconView;
    private ImageView closeButton;
    private TextView tipsText;
    /**
     * Raw screen coordinates and margins captured on ACTION_DOWN; while dragging, the finger's
     * travel from these is added to the start margins.
     */
    private float touchStartX;
    private float touchStartY;
    private int startLeftMargin;
    private int startTopMargin;

    /**
     * Screen bounds in pixels from updateScreenSize, including the navigation bar where the device
     * has one; maxX and maxY keep the whole view on screen.
     */
    private int screenWidth;
    private int screenHeight;
    private int viewWidth;
    private int viewHeight;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private boolean landscape;

    //悬浮窗状态
    private FloatViewState viewState = FloatViewState.STANDBY;


    /**
     * Set only when the user coin request succeeds; until then it is false, which both hides the
     * float and stops the timer.
     */
    private boolean coinFloatEnabled;//开关控制

    //一堆停止条件
    private List<Boolean> stopConditions = new ArrayList<>();
    /**
     * Starts true in the constructor, so no time is counted until refreshRunningState finds every
     * stop condition false.
     */
    private boolean stopped;

    /**
     * True for the length of the snap-to-edge animation; touches and state changes are ignored
     * meanwhile.
     */
    private boolean animating = false;
    /**
     * State applied when the snap animation ends.
     */
    private FloatViewState nextState;

    private AppConfig appConfig;//游戏配置
    private boolean supportNewGameCenter;

    private CoinPolicy coinPolicy;

    /**
     * Coins granted through the dialog during this session, reported by getTotalCoinAdded.
     */
    private int totalCoinAdded = 0;

    /**
     * Date that todayTime belongs to; isSameDay compares against it.
     */
    private int todayYear;//记录今天年份
    private int todayDayOfYear;//记录今天是今年第几天

    private int pendingCoin = 0;//局部模式：因为转盘只升不降，已产生但未领取的金币
    private int exitCount = 0;//局部模式：计时完成的次数
    /**
     * Overwritten from the shared model after the user coin fetch; it is the divisor for the
     * high-multiplier exit reward in onGameEnd.
     */
    private int circleInterval = 4;//局部模式：高倍模式下等价于转盘转一圈所需点击退出的次数
    private boolean paused;//onPause 与 onResume
    private boolean launched;//游戏是否已启动
    private boolean highCoinMode;//是否是高倍模式
    private AnimationDrawable coinAnimation;//金币的动画
    /**
     * Starting at 0 makes the idle check true until the host first reports a touch, so the timer
     * stays stopped until then.
     */
    private long lastTouchTime = 0;//用于判断是否停止计时 10s后停止
    HideCoinDialog hideCoinDialog;
    Dialog dialog;
    private boolean extraFlag = false;

    /**
     * 局部模式 计时相关
     */
    private boolean localTimerFinished = false;
    //计时器相关，每个点20ms
    private int tickCount = 0;

    /**
     * Play time counted today, restored by loadTodayTime and persisted by saveTodayTime.
     */
    private long todayTime = 0;//当天计时器时长
    /**
     * Sum of completed intervals; used as the exit reward value outside high-multiplier mode.
     */
    private long totalTimerTime = 0; // 金币浮标累计计时完成的时间
    /**
     * Progress toward the next reward; updateTimer compares it with local_timer_time.
     */
    private long timerElapsed = 0; // 当前计时时间，发放奖励后置零
    /**
     * Reset whenever counting resumes, so the stopped period is not added.
     */
    private long lastTickTime = 0; // 上一次计时时间，用于计算每次应该多计时的时间
    private long totalTime = 0;//累积的总时间

    //玩游戏给金币 相关
    private boolean rewardReady = false;

    /**
     * Runs every 20 ms for the float's whole life and is removed only in destroy. While counting,
     * each tick adds the real time since the previous tick to the interval, today's time and the
     * session total, so a late tick still counts correctly; e.g. a tick 35 ms after the last adds
     * 35 ms.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            long currTime = System.currentTimeMillis();
            if (!stopped) {
                long elapsed = currTime - lastTickTime;
                timerElapsed += elapsed;
                todayTime = todayTime + elapsed;
                lastTickTime = currTime;
                totalTime += elapsed;
                // Stops counting directly after 10 s without a touch; onTouch later clears stopped
                // through refreshRunningState, which also resets lastTickTime so the idle gap is
                // not counted.
                if (currTime - lastTouchTime > 10 * 1000) { // 超过10S无操作，停止计时
                    stopped = true;
                }
                updateTimer();
            }
            // The tick counter advances even while stopped, so the date check keeps happening.
            tickCount++;
            // 1000 ticks of at least 20 ms each put at least 20 s between date checks; on a new
            // day today's time restarts at 0 and the new date is saved at once.
            if (tickCount % 1000 == 0) { // 每20s检查一次是否跨天
                if (!isSameDay(currTime)) { // 跨天，todayTime就置零
                    todayTime = 0;
                    recordToday();
                    saveTodayTime();//保存今日时间
                }
            }
            handler.postDelayed(timerRunnable, 20);//20ms执行一次

        }
    };

    /**
     * Swaps the added-coin text back to the icon; removed from the handler in destroy.
     */
    private Runnable showIconRunnable = new Runnable() {
        @Override
        public void run() {
            addedCoinText.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.VISIBLE);
        }
    };

    private Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            hintLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Private; instances come from createView. The order matters: the view size is needed before
     * updateScreenSize computes the bounds, those bounds before initView places the float, and
     * recordToday before loadTodayTime compares the saved date with today.
     */
    private RedpacketCoinFloatView(Activity activity) {
        viewWidth = DensityUtil.dip2px(activity, 56);
        viewHeight = DensityUtil.dip2px(activity, 56);
        updateScreenSize(activity, null);
        handler = new Handler(Looper.getMainLooper());
        stopped = true;
        supportNewGameCenter = LetoComponent.supportNewGameCenter();
        initView(activity);

        // The config comes from the activity itself or from the container it provides.
        if (activity instanceof ILetoContainer) {
            appConfig = ((ILetoContainer) activity).getAppConfig();
        } else if (activity instanceof ILetoContainerProvider) {
            appConfig = ((ILetoContainerProvider) activity).getLetoContainer().getAppConfig();
        }

        highCoinMode = appConfig.isHighCoin();
        recordToday();//记录下今天日期
        loadTodayTime();//从预存文件中拿到之前已记录的时间
        // The timer starts now but counts nothing while stopped is true.
        handler.postDelayed(timerRunnable, 20);
        MGCApiUtil.getUserCoin(activity, new HttpCallbackDecode<GetUserCoinResultBean>(activity, null) {
            @Override
            public void onDataSuccess(GetUserCoinResultBean data) {
                handleUserCoin(data);
            }

            public void handleUserCoin(GetUserCoinResultBean data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // H5 games, classify 11 or 12, use their own enable flag; both cases also
                        // require the shared model to be initialised.
                        coinFloatEnabled = MGCSharedModel.initOK && (appConfig.getClassify() == 12 || appConfig.getClassify() == 11 ? MGCSharedModel.coinEnabledH5 : MGCSharedModel.coinEnabled);
                        // circleInterval is how many completed intervals make one full circle,
                        // e.g. a high-coin interval of 60 over a circle time of 15 gives 4; it
                        // falls back to 4 when circleTime is not positive and never goes below 1.
                        if (MGCSharedModel.circleTime > 0) {
                            circleInterval = (int) (MGCSharedModel.highCoinInterval / MGCSharedModel.circleTime);
                            circleInterval = Math.max(1, circleInterval);//circleInterval下限为1
                        } else {
                            circleInterval = 4;
                        }
                        // the reward videos left are counted by the server's benefit settings
                        MGCApiUtil.getBenefitSettings(activity, new HttpCallbackDecode<BenefitSettings>(activity, null) {
                            @Override
                            public void onDataSuccess(BenefitSettings data) {
                                // Refreshes the remaining red-packet count once the benefit
                                // settings have arrived.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateRedPacketText();
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                LetoTrace.e("get user coin fail: " + msg);
                // Without the user's coin state the float is hidden.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                });
            }
        });
    }

    private enum FloatViewState {
        STANDBY,
        DRAG
    }

    /**
     * Keeps a margin within [minX, maxX]; e.g. 1200 on a 1080 px wide screen with a 168 px view
     * becomes 912.
     */
    private float clampX(float x) {
        return Math.max(minX, Math.min(maxX, x));
    }

    private float clampY(float y) {
        return Math.max(minY, Math.min(maxY, y));
    }

    /**
     * Runs once; a second call returns at the early check.
     */
    private void initView(Activity activity) {
        if (floatLayout != null) {
            return;
        }
        View activityContainer = activity.getWindow().getDecorView();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        }
        floatLayout = (FrameLayout) LayoutInflater.from(activity).inflate(
                MResource.getIdByName(activity, "R.layout.leto_coin_float_view_redpacket"),
                null
        );
        progressView = floatLayout.findViewById(MResource.getIdByName(activity, "R.id.leto_progressview"));
        addedCoinText = floatLayout.findViewById(MResource.getIdByName(activity, "R.id.leto_coin_added"));
        iconView = floatLayout.findViewById(MResource.getIdByName(activity, "R.id.leto_icon"));
        closeButton = floatLayout.findViewById(MResource.getIdByName(activity, "R.id.leto_close"));
        tipsText = floatLayout.findViewById(MResource.getIdByName(activity, "R.id.leto_tips"));

        coinAnimation = (AnimationDrawable) iconView.getDrawable();
        // A saved coordinate of -1 means no position is stored yet: default to the right edge, a
        // quarter of the way down.
        Point floatPos = MGCSharedModel.getCoinFloatPos(activity);
        if (floatPos.x == -1) {
            floatPos.x = screenWidth - viewWidth;
        }
        if (floatPos.y == -1) {
            floatPos.y = screenHeight / 4;
        }
        layoutParams.leftMargin = floatPos.x;
        layoutParams.topMargin = floatPos.y;
        // clampPosition then snaps the horizontal position to an edge.
        clampPosition();
        ((ViewGroup) activityContainer).addView(floatLayout, layoutParams);
        initTouchListener();
        // Added hidden; updateVisibility decides when to show it.
        floatLayout.setVisibility(View.GONE);
        viewState = FloatViewState.STANDBY;
    }

    private void initTouchListener() {
        marginAnimator = new MarginLayoutAnimator(floatLayout, layoutParams);
        //隐藏掉
        closeButton.setVisibility(View.INVISIBLE);

        addedCoinText.setVisibility(View.INVISIBLE);
        floatLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning false during the snap animation declines the gesture, so its
                        // later events don't reach this listener.
                        if (animating) {
                            return false;
                        }
                        if (viewState == FloatViewState.STANDBY) {
                            touchStartX = event.getRawX();
                            touchStartY = event.getRawY();
                            startLeftMargin = layoutParams.leftMargin;
                            startTopMargin = layoutParams.topMargin;
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Ending a drag starts the snap to an edge instead of a click.
                        if (viewState == FloatViewState.DRAG) {
                            setViewState(FloatViewState.STANDBY);
                            return true;
                        } else if (event.getX() >= 0 && event.getX() <= viewWidth
                                && event.getY() >= 0 && event.getY() <= viewHeight) {
                            onFloatClick();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (viewState == FloatViewState.DRAG) {
                            setViewState(FloatViewState.STANDBY);
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isHintShowing()) {
                            break;
                        }
                        float touchX = event.getRawX();
                        float touchY = event.getRawY();
                        float deltaX = touchX - touchStartX;
                        float deltaY = touchY - touchStartY;

                        if (viewState != FloatViewState.DRAG) {
                            if (viewState == FloatViewState.STANDBY) {
                                // Movement above 6 px on either axis turns a press into a drag;
                                // smaller jitter still allows a click.
                                if (Math.abs(deltaX) > 6 || Math.abs(deltaY) > 6) {
                                    viewState = FloatViewState.DRAG;
                                }
                            }
                        }
                        if (viewState == FloatViewState.DRAG) {
                            // The new position is the start margin plus the finger's travel,
                            // clamped to the screen.
                            marginAnimator.setTranslation(clampX(startLeftMargin + deltaX), clampY(startTopMargin + deltaY));
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Progress runs on a 0 to 1000 scale.
     */
    private void updateProgress(int progress) {
        progressView.setProgress(progress);
    }

    /**
     * Does nothing once a round is finished until onCoinReceived clears the flag, and nothing when
     * the interval is 0, which also keeps the division below from dividing by zero.
     */
    private void updateTimer() {
        if (localTimerFinished) return;
        if (MGCSharedModel.local_timer_time == 0) {
            return;
        }
        // Completing a round counts it toward the exit reward, plays the coin animation, marks the
        // reward ready, rolls a pending amount and adds the full interval to totalTimerTime.
        if (timerElapsed >= MGCSharedModel.local_timer_time) { // 已经到播放一次视频的间隔了
            updateProgress(1000);
            exitCount++;
            startCoinAnimation();
            localTimerFinished = true;
            // rewardReady is set after startCoinAnimation, and resetIcon redraws the icon 2 s
            // later, so it then shows the gift.
            rewardReady = true;
            pendingCoin = rollPendingCoin();
            totalTimerTime = totalTimerTime + MGCSharedModel.local_timer_time;
        } else {
            // Progress per mille, e.g. 15000 ms of a 60000 ms interval gives 250.
            updateProgress((int) (timerElapsed * 1000L / MGCSharedModel.local_timer_time));
        }
    }

    /**
     * Stops any frame animation and shows the gift image while a reward is waiting, otherwise the
     * coin image.
     */
    public void resetIcon() {
        if (coinAnimation != null && coinAnimation.isRunning()) {
            coinAnimation.stop();
        }
        if (iconView != null) {
            Context context = iconView.getContext();
            if (rewardReady) {
                iconView.setImageResource(MResource.getIdByName(context, "R.drawable.leto_coin_gift_get"));
            } else {
                iconView.setImageResource(MResource.getIdByName(context, "R.drawable.leto_coin_anim"));
            }

        }
    }

    private void startCoinAnimation() {
        if (coinAnimation != null && coinAnimation.isRunning()) {
            coinAnimation.stop();
        }
        if (iconView != null) {
            Context context = iconView.getContext();
            iconView.setImageResource(MResource.getIdByName(context, "R.drawable.leto_coin_anim"));
            coinAnimation = (AnimationDrawable) iconView.getDrawable();
            coinAnimation.start();

            // After 2 s resetIcon stops the frames and picks the image for the current reward
            // state.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetIcon();
                }
            }, 1000 * 2);//两秒后动画结束
        }
    }

    /**
     * 根据已有金币，获取当前区间
     * <p>
     * 若没有可用区间，返回null
     */
    public CoinPolicy.LocalLimit getCurrentLimit() {
        if (coinPolicy == null) {
            return null;
        }
        List<CoinPolicy.LocalLimit> local_limits = coinPolicy.getLocal_limits();
        if (local_limits == null || local_limits.size() <= 0) return null;
        CoinPolicy.LocalLimit res = null;
        boolean find = false;
        // First tier in list order whose limit is at least the balance; e.g. limits 100 and 500
        // with 300 coins give the 500 tier, and 800 coins fall through to the last tier, also 500.
        for (CoinPolicy.LocalLimit localLimit : local_limits) {
            if (MGCSharedModel.myCoin <= localLimit.limit) {
                res = localLimit;
                find = true;
                break;
            }
        }
        if (!find) {
            res = local_limits.get(local_limits.size() - 1);
        }
        return res;
    }

    /**
     * 随机生成一次当前区间下该给予的金币数
     */
    private int randomAward(CoinPolicy.LocalLimit localLimit) {
        if (localLimit == null) return 0;
        // nextInt excludes its bound, so the result lies in [min_award, max_award - 1]; e.g. 10
        // and 20 give 10 to 19. With no range the minimum is used, floored at 0.
        if (localLimit.max_award > localLimit.min_award) {
            return new Random().nextInt(localLimit.max_award - localLimit.min_award) + localLimit.min_award;
        } else {
            return localLimit.min_award > 0 ? localLimit.min_award : 0;
        }

    }

    /**
     * 根据当前区间产生待领金币（转盘行为）
     */
    private int rollPendingCoin() {
        // Same draw as randomAward, against the tier for the current balance.
        CoinPolicy.LocalLimit localLimit = getCurrentLimit();
        if (localLimit == null) return 0;
        if (localLimit.max_award > localLimit.min_award) {
            return new Random().nextInt(localLimit.max_award - localLimit.min_award) + localLimit.min_award;
        } else {
            return localLimit.min_award > 0 ? localLimit.min_award : 0;
        }
    }

    /**
     * Resets a round after the dialog pays out: clears the pending coin and the elapsed interval,
     * reopens the timer through refreshRunningState, zeroes the progress, refreshes the balance
     * and posts a DataRefreshEvent on the EventBus.
     */
    private void onCoinReceived(int coinNumber) {
        totalCoinAdded += coinNumber;//后续累加行为
        MGCSharedModel.todayCoin += coinNumber;
        pendingCoin = 0;//领取后，转盘清零
        timerElapsed = 0; // 计时完成后，点击则计时置零
        localTimerFinished = false;//继续执行计时
        refreshRunningState();
        updateProgress(0);
        if (iconView != null) {
            Context context = iconView.getContext();
            iconView.setImageResource(MResource.getIdByName(context, "R.drawable.leto_coin_anim"));
        }
        refreshUserCoin();
        EventBus.getDefault().post(new DataRefreshEvent());
    }

    private void updateStopConditions() {
        stopConditions.clear();
        stopConditions.add(paused);//0
        stopConditions.add(!launched);//1
        stopConditions.add(localTimerFinished);//2
        stopConditions.add(!MGCSharedModel.initOK || !MGCSharedModel.isCoinConfigInited());//3
        stopConditions.add(appConfig == null);//4
        stopConditions.add(appConfig == null || TextUtils.isEmpty(appConfig.getAppId()));//5
        stopConditions.add(floatLayout == null || floatLayout.getContext() == null);//6
        stopConditions.add(!coinFloatEnabled);//7
        stopConditions.add(MGCSharedModel.todayCoinFloatReceivableCoin <= 0);//8
        stopConditions.add(isHintShowing());//9
        // The idle check repeats the timer's own 10 s rule, so a refresh keeps the timer stopped
        // after idling.
        stopConditions.add((System.currentTimeMillis() - lastTouchTime) > 10 * 1000);//10
    }

    /**
     * Acts only on a change of the stopped flag. When counting stops, the time since the last tick
     * is added first so nothing between ticks is lost, and updateTimer may complete the round;
     * when counting resumes, lastTickTime is reset so the stopped interval adds nothing, e.g. a
     * 5-minute pause.
     */
    private void refreshRunningState() {
        updateStopConditions();
        boolean shouldStop = false;
        // Every true condition is logged, not just the first.
        for (int i = 0; i < stopConditions.size(); i++) {
            if (stopConditions.get(i)) {
                LetoTrace.d(TAG, "Coin float will be stopped because: " + stopReasons[i]);
                shouldStop = true;
            }
        }
        if (shouldStop != stopped) {
            stopped = shouldStop;
            if (stopped) {
                timerElapsed += System.currentTimeMillis() - lastTickTime;
                updateTimer();
            } else {
                lastTickTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onResume() {
        paused = false;
        refreshRunningState();
        updateVisibility();
        // Today's time is reloaded from storage, which also zeroes it if the saved date is not
        // today.
        loadTodayTime();
        refreshUserCoin();
    }

    @Override
    public void onPause() {
        // Pausing stops counting and persists today's time.
        paused = true;
        refreshRunningState();
        saveTodayTime();//保存下今日时间
    }


    /**
     * Refetches the balance and then reapplies visibility on the main thread.
     */
    private void refreshUserCoin() {
        Context context = floatLayout.getContext();
        if (context == null) {
            return;
        }
        MGCApiUtil.getUserCoin(context, new HttpCallbackDecode<GetUserCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(GetUserCoinResultBean data) {
                handleUserCoin(data);
            }

            public void handleUserCoin(GetUserCoinResultBean data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateVisibility();
                    }
                });
            }
        });
    }

    /**
     * Hidden when disabled by config or out of coins; otherwise the user's own show setting
     * decides.
     */
    private void updateVisibility() {
        if (!coinFloatEnabled
                || !MGCSharedModel.showCoinFloat
                || MGCSharedModel.todayCoinFloatReceivableCoin <= 0
                || MGCSharedModel.local_timer_max_num <= 0
                || floatLayout == null) {
            LetoTrace.d("hide coin by setting");
            hide();
            return;
        }
        if (!MGCSharedModel.shouldShowCoinFloat(floatLayout.getContext())) {
            LetoTrace.d("hide coin by user ");
            hide();
        } else {
            show();
        }
    }

    @Override
    public void onLaunched() {
        launched = true;
        refreshRunningState();
    }

    @Override
    public void onGameInfoUpdated(AppConfig appConfig) {
        this.appConfig = appConfig;
        if (this.appConfig != null) {
            highCoinMode = this.appConfig.isHighCoin();
        }
        refreshRunningState();
    }

    @Override
    public void onGameEnd(final Activity activity, final ILetoExitListener srcListener) {
        launched = false;
        refreshRunningState();
        // A finishing activity gets no callback at all.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final long rewardValue;
        // In high-multiplier mode the value is the interval times the rounds past the last full
        // circle, e.g. an interval of 60000 with exitCount 6 and circleInterval 4 gives 120000;
        // otherwise it is the total completed time.
        if (highCoinMode) {//高倍阶段
            rewardValue = MGCSharedModel.local_timer_time * (exitCount % circleInterval);
        } else {
            rewardValue = totalTimerTime;
        }
        if (MGCSharedModel.local_timer_logout_show) {// 小游戏退出弹窗给予金币实时显示
            // The dialog multiplier is the number of completed rounds capped at the configured
            // maximum, e.g. 5 rounds with a cap of 3 give 3; with no rounds there is no dialog.
            final int multipleNum = exitCount >= MGCSharedModel.local_timer_coins_max_multiple
                    ? MGCSharedModel.local_timer_coins_max_multiple : exitCount;//为0的则不弹
            if (multipleNum > 0) {
                CoinPolicy.LocalLimit currentLimit = getCurrentLimit();
                if (currentLimit != null) {
                    final int curGameAward = randomAward(currentLimit) * multipleNum;//退出游戏窗口显示的值
                    IMGCCoinDialogListener listener = new IMGCCoinDialogListener() {
                        @Override
                        public void onExit(boolean isVideoFinish, int coin) {
                            // The dialog's own coin figure is not forwarded; the host gets the
                            // rewardValue computed above.
                            if (srcListener != null) {
                                srcListener.onExit(rewardValue);
                            }
                        }
                    };
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    dialog = MGCDialogUtil.showMGCCoinDialog(
                            activity,
                            null,
                            curGameAward,
                            currentLimit.video_ratio,
                            CoinDialogScene.PLAY_GAME_LOCAL_EXIT,//本地退出场景
                            listener
                    );
                    // Returning here means the host is notified once, through the dialog listener.
                    return;
                }
            }
        }
        // 不弹窗时直接回调退出
        if (srcListener != null) {
            srcListener.onExit(rewardValue);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        updateScreenSize(activity, newConfig);
        clampPosition();
    }

    /**
     * Clamps both margins, then snaps horizontally: in portrait to the right edge when past half
     * the screen width, otherwise, and always in landscape, to the left edge. E.g. on a 1080 px
     * screen with a 168 px view, 700 becomes 912 and 300 becomes 0.
     */
    private void clampPosition() {
        if (floatLayout != null) {
            float x = clampX(layoutParams.leftMargin);
            float y = clampY(layoutParams.topMargin);
            if (!landscape && x > screenWidth / 2) {
                x = screenWidth - viewWidth;
            } else {
                x = 0;
            }
            layoutParams.leftMargin = (int) x;
            layoutParams.topMargin = (int) y;
        }
    }

    /**
     * Derives the orientation and the pixel bounds used for clamping and snapping.
     */
    private void updateScreenSize(Context context, Configuration newConfig) {
        if (context == null) {
            return;
        }
        // landscape follows the new orientation, so a turn back to portrait clears it.
        landscape = false;
        // A new configuration, when given, decides first; otherwise the current resources decide.
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        }
        //判断手机屏幕是否有navigationbar
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        LetoTrace.d(TAG, "width1 = " + dm.widthPixels);
        screenWidth = dm.widthPixels;
        // The display metrics may leave out the navigation bar, so its size is added to the width
        // in landscape or to the height in portrait.
        if (DeviceUtil.checkDeviceHasNavigationBar(context) && landscape) {
            screenWidth = dm.widthPixels + DeviceUtil.getNavigationBarHeightIfRoom(context);
        } else if (DeviceUtil.checkDeviceHasNavigationBar(context) && !landscape) {
            screenHeight = dm.heightPixels + DeviceUtil.getNavigationBarHeightIfRoom(context);
        }

        minX = 0;
        minY = 0;
        maxX = screenWidth - viewWidth;
        maxY = screenHeight - viewHeight;
    }

    /**
     * Called for touches on the game; restarts the 10 s idle window and, through
     * refreshRunningState, resumes counting if no other stop condition holds.
     */
    @Override
    public void onTouch() {
        lastTouchTime = System.currentTimeMillis();
        refreshRunningState();
    }

    /**
     * 红包版本，点击事件触发红包界面
     */
    private void onFloatClick() {
        // Taps do nothing until a round has completed.
        if (rewardReady) {//已有奖励可领
            sendBenefitLog(StatisticEvent.LETO_BENEFITS_ENTER_CLICK.ordinal());
            // Reporting failures are swallowed so they can't block the dialog.
            try {
                ThirdDotManager.sendCoinFloatClick(floatLayout.getContext(), ThirdEvent.COIN_FLOAT_TYPE_NEW);
            } catch (Throwable throwable) {

            }
            resetIcon();
            Context context = iconView.getContext();
            // The dialog offers the rewarded-video coin amount, not pendingCoin.
            int coinNum = (int) RewardVideoManager.getRewardedVideoCoinNumber(context);
            LetoTrace.d("get rewarded video coin number: " + coinNum);
            IMGCCoinDialogListener listener = new IMGCCoinDialogListener() {
                @Override
                public void onExit(boolean video, int coinNumber) {
                    //领取后，重置状态
                    onCoinReceived(coinNumber);
                    rewardReady = false;
                    updateRedPacketText();
                }
            };
            if (dialog != null && dialog.isShowing()) {//关掉原来可能的弹窗
                dialog.dismiss();
                dialog = null;
            }
            RedPackRequest redPackRequest = new RedPackRequest();
            redPackRequest.mode = RedPackRequest.Mode.COIN_FLOAT_VIEW_VIDEO;
            redPackRequest.redPackId = Integer.MAX_VALUE;
            redPackRequest.workflow = 1;
            redPackRequest.scene = CoinDialogScene.COIN_FLOAT_REDPAKET;
            redPackRequest.coin = coinNum;
            redPackRequest.videoRatio = 1;
            redPackRequest.listener = listener;
            dialog = MGCDialogUtil.showRedPackDialogForWorkflow1(context,redPackRequest);
        }
    }

    /**
     * Hint state is read from tipLayout's visibility; while it is visible, drags are ignored and
     * the timer stops.
     */
    private boolean isHintShowing() {
        return tipLayout != null && tipLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Detaches the views, removes the timer loop and the other runnables from this class's
     * handler, and dismisses any open dialog.
     */
    @Override
    public void destroy() {
        if (floatLayout != null && floatLayout.getParent() != null) {
            ((ViewGroup) floatLayout.getParent()).removeView(floatLayout);
            floatLayout = null;
        }
        if (tipLayout != null && tipLayout.getParent() != null) {
            ((ViewGroup) tipLayout.getParent()).removeView(tipLayout);
            tipLayout = null;
        }
        if (hintLayout != null && hintLayout.getParent() != null) {
            ((ViewGroup) hintLayout.getParent()).removeView(hintLayout);
            hintLayout = null;
        }
        if (handler != null) {
            handler.removeCallbacks(hideHintRunnable);
            handler.removeCallbacks(showIconRunnable);
            handler.removeCallbacks(timerRunnable);
        }
        if (hideCoinDialog != null && hideCoinDialog.isShowing()) {
            hideCoinDialog.dismiss();
        }
        hideCoinDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Hides the float and any hint or tip views, then reports the hide; a failure in reporting is
     * swallowed.
     */
    public void hide() {
        if (floatLayout != null) {
            floatLayout.setVisibility(View.GONE);
        }

        if (tipLayout != null) {
            tipLayout.setVisibility(View.GONE);
        }

        if (hintLayout != null) {
            hintLayout.setVisibility(View.GONE);
        }

        try {
            ThirdDotManager.sendCoinFloatHide(floatLayout.getContext(), ThirdEvent.COIN_FLOAT_TYPE_NEW);
        } catch (Throwable throwable) {

        }

    }

    public void show() {
        if (floatLayout != null) {
            floatLayout.setVisibility(View.VISIBLE);
        }
        try {
            ThirdDotManager.sendCoinFloatShow(floatLayout.getContext(), ThirdEvent.COIN_FLOAT_TYPE_NEW);
        } catch (Throwable throwable) {

        }
    }


    /**
     * Only way to create an instance; the constructor is private.
     */
    public static BaseCoinFloat createView(Activity activity) {
        return new RedpacketCoinFloatView(activity);
    }


    /**
     * Only the move from DRAG to STANDBY has an effect, snapping the float to an edge; viewState
     * itself changes when that animation ends. Ignored while a snap is running.
     */
    private void setViewState(FloatViewState state) {
        if (animating) {
            return;
        }
        switch (state) {
            case STANDBY: {
                switch (viewState) {
                    case DRAG: {//拖拽后，吸附到边缘
                        animateToEdge();
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 拖拽结束后吸附到最近的屏幕左右边缘
     */
    private void animateToEdge() {
        // animating blocks new touches until onAnimationEnd.
        animating = true;
        nextState = FloatViewState.STANDBY;
        int dstX;
        // The nearer edge is chosen by the left margin against half the screen width, e.g. 400 on
        // a 1080 px screen goes to 0 and 600 goes to 1080 minus the view width.
        if (layoutParams.leftMargin < screenWidth / 2) {
            dstX = 0;
        } else {
            dstX = screenWidth - viewWidth;
        }
        LetoTrace.d(TAG, "dstX: " + dstX);
        // ObjectAnimator sets translationX on marginAnimator by reflection, from the current left
        // margin to the edge, over 300 ms; only x moves.
        ObjectAnimator animator = ObjectAnimator.ofFloat(marginAnimator, "translationX", layoutParams.leftMargin, dstX);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                viewState = nextState;
                if (floatLayout != null && floatLayout.getContext() != null) {
                    // The final position is saved so the next float starts there.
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
     * True when the time falls on the recorded year and day of year, in the device's default time
     * zone.
     */
    private boolean isSameDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);

        return todayYear == year && todayDayOfYear == day;
    }

    //记录下今天的日期
    private void recordToday() {
        Calendar calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        todayDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * TODAY_TAG holds the time of the last save; today's time is restored only if that save
     * happened today.
     */
    private void loadTodayTime() {
        Context context = floatLayout.getContext();

        if (isSameDay(GameUtil.loadLongForCurrentUser(context, "TODAY_TAG"))) {
            todayTime = GameUtil.loadLongForCurrentUser(context, "TODAY_TIME");
        } else {
            todayTime = 0;
        }
    }

    /**
     * Saves today's time with the current time as its date tag for loadTodayTime.
     */
    private void saveTodayTime() {
        if (floatLayout != null && floatLayout.getContext() != null) {
            long currTime = System.currentTimeMillis();
            GameUtil.saveLongForCurrentUser(floatLayout.getContext(), todayTime, "TODAY_TIME");
            GameUtil.saveLongForCurrentUser(floatLayout.getContext(), currTime, "TODAY_TAG");
        }
    }

    /**
     * True once at least one round has completed in this session.
     */
    @Override
    public boolean hasExitCoin() {
        return exitCount > 0;
    }

    @Override
    public int getPendingCoin() {
        return pendingCoin;
    }

    @Override
    public int getTotalCoinAdded() {
        return totalCoinAdded;
    }


    /**
     * Logs a benefit event under the localtimer tag with every other figure 0.
     */
    private void sendBenefitLog(int eventId) {
        if (floatLayout == null || floatLayout.getContext() == null) return;
        GameStatisticManager.statisticBenefitLog(
                floatLayout.getContext(),
                appConfig.getAppId(),
                eventId,
                0,
                0,
                0,
                0,
                "localtimer",
                0);
    }

    /**
     * Total time counted while not stopped this session; unlike todayTime and timerElapsed it is
     * never reset.
     */
    @Override
    public long getTotalTime() {
        return totalTime;
    }

    /**
     * Shows how many red packets remain, from the rewarded-video count.
     */
    public void updateRedPacketText() {
        long leftVideoNumber = RewardVideoManager.getLeftVideoNumber(floatLayout.getContext());
        tipsText.setText(String.format("领取%d次红包", leftVideoNumber));
    }
}
