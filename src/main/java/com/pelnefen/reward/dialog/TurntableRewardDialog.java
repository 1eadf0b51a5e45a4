/*
 * Shows the reward dialog after a turntable spin or scratch card: it lists the coins won and the
 * user's total with its cash value, and offers a rewarded video that multiplies the win.
 * createDialog builds the view inside a second, themed instance of this class and returns that
 * one, while this instance keeps every field and listener, so the other methods rely on
 * createDialog having run first. A 3-second timer unlocks the close icon, and a pulse loop
 * animates the multiplier area until the video ends. A video watched to the end goes through
 * onVideoClosed to grantReward, which adds the extra coins through a third-party mintage or the
 * coin API, after which refreshGold redraws the amounts.
 */
package com.pelnefen.reward.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnefen.reward.R;
import com.pelnefen.reward.constant.RewardConst;
import com.pelnefen.reward.constant.RewardType;
import com.pelnefen.reward.model.TurnTableRewardBean;
import com.pelnefen.reward.util.DpUtil;
import com.pelnefen.reward.widget.JbRoundTextView;
import com.pelnefen.reward.widget.RoundTextView;
import com.galrenex.leto.game.base.LetoAdApi;
import com.galrenex.leto.game.base.LetoEvents;
import com.galrenex.leto.game.base.bean.LetoError;
import com.galrenex.leto.game.base.event.GetCoinEvent;
import com.galrenex.leto.game.base.http.HttpCallbackDecode;
import com.galrenex.leto.game.base.mgc.bean.AddCoinResultBean;
import com.galrenex.leto.game.base.mgc.bean.CoinDialogScene;
import com.galrenex.leto.game.base.mgc.model.MGCSharedModel;
import com.galrenex.leto.game.base.mgc.thirdparty.IMintage;
import com.galrenex.leto.game.base.mgc.thirdparty.MintageRequest;
import com.galrenex.leto.game.base.mgc.thirdparty.MintageResult;
import com.galrenex.leto.game.base.mgc.util.MGCApiUtil;
import com.galrenex.leto.game.base.mgc.util.MGCDialogUtil;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.DensityUtil;
import com.galrenex.leto.game.base.utils.ToastUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TurntableRewardDialog extends BaseAdDialog {
    private static final String TAG = TurntableRewardDialog.class.getSimpleName();
    /**
     * Held weakly so the dialog and its async callbacks don't keep the activity alive; the
     * callbacks below check it for null before using it.
     */
    private WeakReference<Activity> activityRef;
    /**
     * The instance that is actually shown: createDialog builds and returns it, and it only hosts
     * the view while this instance keeps the state and listeners.
     */
    private TurntableRewardDialog dialog;
    private ImageView closeIcon;
    private JbRoundTextView openVideoButton;
    private RoundTextView multipleButton;
    private TextView goldText;
    private TextView goldAllText;

    private TurnTableRewardBean rewardBean;
    /**
     * False until the close timer finishes; the close icon ignores taps before then.
     */
    private boolean closeEnabled;
    /**
     * Set once a video watched to the end closes. It stops the pulse animations from restarting
     * each other.
     */
    private boolean dismissed;
    /**
     * A RewardType value; it picks the ad scene, whether the scratch-card line shows, and the coin
     * scene in grantReward.
     */
    private int rewardType;

    private FrameLayout bannerContainer;
    private RelativeLayout multipleLayout;
    private ScaleAnimation shrinkAnimation;
    private ScaleAnimation growAnimation;

    /**
     * Sets the ad scene on the inherited _api for the turntable and scratch-card types; any other
     * type leaves the scene untouched.
     */
    public TurntableRewardDialog(Activity activity, TurnTableRewardBean bean, int type) {
        super(activity);

        this.activityRef = new WeakReference<Activity>(activity);
        this.rewardBean = bean;
        this.rewardType = type;
        if (type == RewardType.REWARD_TYPE_TUENTABLE) {
            _api.setScene(CoinDialogScene.REWARD_TURNTABLE.ordinal());
        } else if (type == RewardType.REWARD_TYPE_SCRATCH_CARD) {
            _api.setScene(CoinDialogScene.REWARD_SCRATCH_CARD.ordinal());
        }
    }

    /**
     * Used by createDialog to make the themed window that is shown; an instance built this way has
     * no bean, activity or views of its own.
     */
    public TurntableRewardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Inflates the layout, fills in the amounts, wires the buttons, starts the timer and both
     * animations and loads the feed ad, then returns a separate non-cancelable dialog that holds
     * the view.
     */
    public TurntableRewardDialog createDialog() {
        WindowManager windowManager = (WindowManager) activityRef.get().getSystemService(Context.WINDOW_SERVICE);
        Window dialogWindow = getWindow();
        int width = windowManager.getDefaultDisplay().getWidth(); // 屏幕宽度
        int height = windowManager.getDefaultDisplay().getHeight(); // 屏幕高度
        WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        params.width = width - DensityUtil.dip2px(activityRef.get(), 32); // 宽度为屏幕宽度减去32dp
        LayoutInflater inflater = (LayoutInflater) activityRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addedView = inflater.inflate(R.layout.dialog_turntable_reward, null);
        bannerContainer = addedView.findViewById(R.id.banner_container);
        closeIcon = addedView.findViewById(R.id.close_iv);
        openVideoButton = addedView.findViewById(R.id.open_advideo_rtv);
        multipleButton = addedView.findViewById(R.id.mul_rtv);
        multipleLayout = addedView.findViewById(R.id.mul_rl);
        goldAllText = addedView.findViewById(R.id.gold_all_tv);
        TextView numText = addedView.findViewById(R.id.img_num_tv);
        ImageView lightIcon = addedView.findViewById(R.id.light_iv);
        // Spins the light image one full turn every 5 seconds, endlessly and at constant speed,
        // while the dialog's window is shown.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(lightIcon, "rotation", 0f, 360f);
        animator.setDuration(5000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
        lightIcon.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                animator.start();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                animator.cancel();
            }
        });
        // Only scratch cards show the matched-pattern count; for turntable rewards the text keeps
        // the visibility set in the layout.
        if (rewardType == RewardType.REWARD_TYPE_SCRATCH_CARD) {
            numText.setVisibility(View.VISIBLE);
            numText.setText(String.format("恭喜你刮中%s个相同图案", rewardBean.getVonum()));
        }
        // For example, a bean multiplier of 3 shows X3.
        multipleButton.setText(String.format("X%s", rewardBean.getBei()));
        goldText = addedView.findViewById(R.id.gold_tv);
        goldText.setText(String.valueOf(rewardBean.getCredit()));
        // Total coins and their cash value: mycredit divided by the rate, with 3 as
        // DpUtil.divide's third argument, and a rate of 0 replaced by 10000, so 25000 coins with
        // rate 0 are divided by 10000 instead of by zero.
        goldAllText.setText(Html.fromHtml(String.format("%s≈<font color='#FFCC33'>%s元</font>", rewardBean.getMycredit(), DpUtil.divide(rewardBean.getMycredit(), rewardBean.getRate() == 0 ? 10000 : rewardBean.getRate(), 3))));
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the 3-second timer ends do nothing.
                if (closeEnabled) {
                    dialog.dismiss();
                }
            }
        });
        openVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRewardVideo();
            }
        });
        // The view goes into a new themed instance that uses this window's layout params; its
        // click handlers still act on this instance's fields.
        dialog = new TurntableRewardDialog(activityRef.get(), R.style.leto_custom_dialog);
        dialog.addContentView(addedView, params);
        // Outside taps and the back key can't close it, so the timed close icon is the way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        startCloseTimer();
        openVideoButton.setVisibility(View.VISIBLE);
        multipleButton.setVisibility(View.VISIBLE);
        startPulseAnimation();
        showFeedAd(bannerContainer);
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Loops the multiplier area between full and 70% size about its centre, one second each way;
     * each animation's end starts the other until dismissed is set.
     */
    private void startPulseAnimation() {
        // 缩小动画 (1.0, 0.7, 1.0, 0.7)
        shrinkAnimation = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 恢复动画 (0.7, 1.0, 0.7, 1.0)
        growAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrinkAnimation.setDuration(1000);
        growAnimation.setDuration(1000);

        // 串联两个动画
        shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!dismissed) {
                    multipleLayout.startAnimation(growAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        growAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!dismissed) {
                    multipleLayout.startAnimation(shrinkAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // 启动动画
        multipleLayout.startAnimation(shrinkAnimation);
    }

    /**
     * Keeps the close icon locked for 3 seconds; only onFinish acts, the per-second ticks are
     * ignored.
     */
    private void startCloseTimer() {
        CountDownTimer timer = new CountDownTimer(3000, 1000) {  // 倒计时3秒，每1秒触发一次回调
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // 倒计时结束后执行
                closeEnabled = true;
                closeIcon.setVisibility(View.VISIBLE);
            }
        };
        timer.start();
    }

    /**
     * Adds only the multiplier's extra coins, since refreshGold treats the base credit as already
     * in mycredit: it asks for (bei - 1) × credit, so credit 100 and bei 3 request 200. With bei 1
     * or less, or credit 0, nothing is requested. Both paths post a GetCoinEvent and call
     * refreshGold on success.
     */
    private void grantReward() {
        int rewardCoins = (rewardBean.getBei() - 1) * rewardBean.getCredit();
        if (rewardCoins > 0) {
            // Turntable is the default coin scene; only the scratch-card type switches it.
            int scene = RewardConst.ADD_COIN_BY_TUENTABLE_DOUBLE;
            if (rewardType == RewardType.REWARD_TYPE_SCRATCH_CARD) {
                scene = RewardConst.ADD_COIN_BY_SCRATCH_CARD_DOUBLE;
            }
            IMintage mintage = LetoEvents.getThirdpartyMintage();
            // The third-party mintage is used only when third-party coins are on and a mintage
            // handler is registered.
            if (MGCSharedModel.thirdpartyCoin && mintage != null) {
                MintageRequest request = new MintageRequest(activityRef.get(), scene, "", rewardCoins) {
                    @Override
                    public void notifyMintageResult(MintageResult result) {
                        if (activityRef.get() != null) {
                            // The result may come back off the main thread, so the UI work is
                            // posted to the activity.
                            activityRef.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null result does nothing; error code 0 counts as success,
                                    // any other code is logged and shown as a toast.
                                    if (result != null) {
                                        if (result.getErrCode() == 0) {
                                            EventBus.getDefault().post(new GetCoinEvent());
                                            refreshGold();
                                        } else {
                                            LetoTrace.d("addThirdpartyCoin", "mintage callback error=" + result.getErrCode());
                                            ToastUtil.s(activityRef.get(), "发币失败：" + result.getErrMsg());
                                        }
                                    }
                                }
                            });
                        }
                    }
                };
                mintage.requestMintage(activityRef.get(), request);
            } else {
                // Fallback when third-party coins are off or no mintage handler is registered.
                MGCApiUtil.addCoin(activityRef.get(), "", rewardCoins, "", scene, 0, new HttpCallbackDecode<AddCoinResultBean>(activityRef.get(), null) {
                    @Override
                    public void onDataSuccess(AddCoinResultBean data) {
                        onCoinResult(data);
                    }

                    // A null body counts as failure and only shows a toast.
                    public void onCoinResult(AddCoinResultBean data) {
                        if (data != null) {
                            EventBus.getDefault().post(new GetCoinEvent());
                            refreshGold();
                        } else {
                            ToastUtil.s(activityRef.get(), "服务器返回为空");
                        }
                    }

                    @Override
                    public void onFailure(final String errCode, final String errMsg) {
                        super.onFailure(errCode, errMsg);
                        if (activityRef.get() != null) {
                            activityRef.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The coin-limit error opens the limit dialog, whose button
                                    // does nothing more; any other error just shows its message.
                                    if (!TextUtils.isEmpty(errCode) && errCode.equalsIgnoreCase(LetoError.MGC_COIN_LIMIT)) {
                                        MGCDialogUtil.showCoinLimit(activityRef.get(), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });
                                        return;
                                    }
                                    ToastUtil.s(activityRef.get(), errMsg);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Redraws the win as credit × bei and the total as mycredit − credit + credit × bei: mycredit
     * 1000, credit 100 and bei 3 give 300 and 1200. The bean isn't changed, so repeat calls show
     * the same numbers. Nothing happens before createDialog sets goldText or once the activity is
     * gone.
     */
    private void refreshGold() {
        if (activityRef.get() != null && goldText != null) {
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activityRef.get() != null) {
                        LetoTrace.d(TAG, "update gold");
                        goldText.setText(String.valueOf(rewardBean.getCredit() * rewardBean.getBei()));
                        int curGold = rewardBean.getMycredit() - rewardBean.getCredit() + rewardBean.getCredit() * rewardBean.getBei();
                        goldAllText.setText(Html.fromHtml(String.format("%s≈<font color='#FFCC33'>%s元</font>", curGold, DpUtil.divide(curGold, rewardBean.getRate() == 0 ? 10000 : rewardBean.getRate(), 3))));
                    }
                }
            });
        }
    }

    //激励视频*************************************************************************************START
    private void showRewardVideo() {
        // The inherited API is created here if the base dialog hasn't set it.
        if (_api == null) {
            _api = new LetoAdApi(activityRef.get());
        }
        // A new ad object is made on each tap and destroyed in its error or close callback.
        this._rewardedVideoAd = _api.createRewardedVideoAd();
        _rewardedVideoAd.onError(new LetoAdApi.ILetoAdApiCallback() {
            @Override
            public void onApiEvent(JSONObject eventData) {
                _rewardedVideoAd.destroy();
                LetoTrace.d("video error : " + eventData.toString());
                ToastUtil.s(activityRef.get(), "填充失败，请返回～");
            }
        });
        _rewardedVideoAd.onClose(new LetoAdApi.ILetoAdApiCallback() {
            @Override
            public void onApiEvent(JSONObject eventData) {
                _rewardedVideoAd.destroy();
                // Only a video played to the end grants the extra coins; closing it early just
                // destroys the ad and leaves the dialog as it is.
                if (eventData.optBoolean("isEnded")) {
                    onVideoClosed();
                }
            }
        });
        _rewardedVideoAd.show();
    }

    /**
     * Runs once the video closes after playing to the end. It stops the pulse loop, hides the
     * multiplier area and requests the extra coins. Exceptions are only logged, so the dialog
     * stays open.
     */
    public void onVideoClosed() {
        try {
            // Set before clearing the animation: clearing can report the running animation's end,
            // which would start the other half of the loop if dismissed were still false.
            dismissed = true;
            multipleLayout.clearAnimation();
            multipleLayout.setVisibility(View.GONE);
            grantReward();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //激励视频*************************************************************************************END
}
