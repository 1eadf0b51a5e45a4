/*
 * Runs a fill-in-the-blank idiom quiz: each question is a 24-cell character grid with one blank,
 * plus a grid of candidate characters to tap. One page of questions comes from the server, and the
 * position in it is kept in shared preferences along with today's answered and correct counts.
 * Tapping a candidate fills the blank, grades the answer and advances at once, so the grid moves
 * on before the async coin grant and result dialog finish. A correct answer is counted only after
 * coins are granted, and that count drives the label on the extra-reward button, whose target
 * comes from a separate reward request.
 */
package com.pelnefen.reward.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnefen.reward.LetoRewardEvents;
import com.pelnefen.reward.R;
import com.pelnefen.reward.constant.RewardConst;
import com.pelnefen.reward.dialog.IdiomResultDialog;
import com.pelnefen.reward.dialog.IdiomRewardDialog;
import com.pelnefen.reward.dialog.IdiomRuleDialog;
import com.pelnefen.reward.model.IdiomGame;
import com.pelnefen.reward.model.IdiomGameListBean;
import com.pelnefen.reward.model.IdiomGameRequestBean;
import com.pelnefen.reward.model.IdiomResultGame;
import com.pelnefen.reward.model.IdiomRewardBean;
import com.pelnefen.reward.model.IdiomWordBean;
import com.pelnefen.reward.model.IdiomWordsBean;
import com.pelnefen.reward.util.RewardApiUtil;
import com.pelnefen.reward.util.DpUtil;
import com.pelnefen.reward.widget.GridDividerItemDecoration;
import com.pelnefen.reward.widget.RoundTextView;
import com.galrenex.leto.game.base.LetoAdApi;
import com.galrenex.leto.game.base.LetoEvents;
import com.galrenex.leto.game.base.bean.LetoError;
import com.galrenex.leto.game.base.event.GetCoinEvent;
import com.galrenex.leto.game.base.http.HttpCallbackDecode;
import com.galrenex.leto.game.base.http.OkHttpCallbackDecode;
import com.galrenex.leto.game.base.main.BaseActivity;
import com.galrenex.leto.game.base.mgc.bean.AddCoinResultBean;
import com.galrenex.leto.game.base.mgc.bean.BaseUserRequestBean;
import com.galrenex.leto.game.base.mgc.model.MGCSharedModel;
import com.galrenex.leto.game.base.mgc.thirdparty.IMintage;
import com.galrenex.leto.game.base.mgc.thirdparty.MintageRequest;
import com.galrenex.leto.game.base.mgc.thirdparty.MintageResult;
import com.galrenex.leto.game.base.mgc.util.MGCApiUtil;
import com.galrenex.leto.game.base.mgc.util.MGCDialogUtil;
import com.galrenex.leto.game.base.statistic.GameStatisticManager;
import com.galrenex.leto.game.base.statistic.StatisticEvent;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.BaseAppUtil;
import com.galrenex.leto.game.base.utils.OkHttpUtil;
import com.galrenex.leto.game.base.utils.SharePreferencesUtil;
import com.galrenex.leto.game.base.utils.TimeUtil;
import com.galrenex.leto.game.base.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/*
 * 成语填空游戏
 */
public class IdiomGameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Held weakly and read with get() by the network and dialog callbacks, which may outlive the
     * screen; most UI work checks it for null first.
     */
    WeakReference<Activity> activityRef;
    private RecyclerView wordRecycler;
    private RecyclerView answerRecycler;
    private ImageView tipsIcon;
    private RoundTextView rewardButton;
    private TextView currentNumText;
    private TextView todayNumText;
    private ImageView backIcon;
    private WordAdapter wordAdapter;
    private AnswerAdapter answerAdapter;
    private FrameLayout bannerContainer;
    private LetoAdApi adApi;
    private LetoAdApi.BannerAd bannerAd;
    private IdiomResultDialog resultDialog;
    private String activeRule;
    /**
     * Fixed 24-entry backing list for the character grid; fillWordGrid clears and refills this
     * same list for each question.
     */
    private List<IdiomWordsBean> wordList = new ArrayList<>();
    /**
     * Server page number, 1-based, sent by requestIdiomGame; nextQuestion advances it when the
     * current page runs out.
     */
    private int page = 1;
    /**
     * Zero-based position of the current question inside gameData's list; persisted so a restart
     * resumes on the same question.
     */
    private int pageIndex;
    /**
     * Daily answer limit; 50 applies only until the first successful game response replaces it
     * with today_hits.
     */
    int maxAnswers = 50;
    int answerCount = 0;
    private int correctCount;
    /**
     * Correct answers still needed for nextReward; set from the server in refreshAfterReward and
     * lowered by one on each correct answer in showCorrectDialog.
     */
    private int remainingCount;
    private IdiomRewardBean nextReward; // the next reward not yet taken

    private int blankIndex; // 空白字的索引
    private int idiomId;    // 当前成语ID
    private boolean townMode;
    IdiomGameListBean.IdiomGameData gameData;

    /**
     * Counters and position are read from preferences before requestIdiomGame, which may then
     * reset them to zero when the saved day is not today. The game request and the reward request
     * run in parallel, so the button label can be computed from counts that the day check has not
     * reset yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTransparentStatusBar();

        activityRef = new WeakReference<Activity>(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idiom_game);

        adApi = new LetoAdApi(this);

        Intent intent = getIntent();
        if (intent != null) {
            townMode = intent.getBooleanExtra("town", false);
        }

        wordRecycler = findViewById(R.id.word_rv);
        answerRecycler = findViewById(R.id.answer_rv);
        tipsIcon = findViewById(R.id.tips_iv);
        rewardButton = findViewById(R.id.reward_rtv);
        currentNumText = findViewById(R.id.current_num_tv);
        todayNumText = findViewById(R.id.today_num_tv);
        backIcon = findViewById(R.id.back_iv);
        bannerContainer = findViewById(R.id.banner_container);

        wordRecycler.setLayoutManager(new GridLayoutManager(this, 6));
        answerRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        wordRecycler.setNestedScrollingEnabled(false);
        answerRecycler.setNestedScrollingEnabled(false);
        wordRecycler.addItemDecoration(new GridDividerItemDecoration(DpUtil.dpToPx(this, 5f), 7));
        answerRecycler.addItemDecoration(new GridDividerItemDecoration(DpUtil.dpToPx(this, 10f), 7));

        tipsIcon.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        // 今日答对数
        correctCount = SharePreferencesUtil.loadInt(this, RewardConst.SP_IDIOM_TODAY_ANSWER_CORRECT_NUMBER, 0);
        answerCount = SharePreferencesUtil.loadInt(this, RewardConst.SP_IDIOM_TODAY_ANSWER_NUMBER, 0);
        page = SharePreferencesUtil.loadInt(this, RewardConst.SP_IDIOM_CURRENT_PAGE, 1);
        pageIndex = SharePreferencesUtil.loadInt(this, RewardConst.SP_IDIOM_CURRENT_PAGE_INDEX, 0);

        requestIdiomGame();

        refreshAfterReward();

        setupBannerAd();

        reportModuleShow();
    }

    /**
     * From Lollipop on, content is drawn under a transparent status bar with a fixed
     * navigation-bar color; older versions only get the translucent-status flag. It runs before
     * super.onCreate and setContentView, so the window flags are in place before any layout is
     * attached.
     */
    protected void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 确保状态栏透明
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置布局延伸到状态栏下方
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 设置导航栏颜色，状态栏透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.leto_reward_black));
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            // 对于旧版本，使用半透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    /**
     * Tips shows the rule text from the last game response (null until one arrives); the reward
     * button opens a dialog with the current correct count and pending reward, and re-queries
     * rewards once that dialog reports a claim.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tips_iv) {
            IdiomRuleDialog dialog = new IdiomRuleDialog(activityRef.get(), activeRule);
            dialog.create().show();
        } else if (viewId == R.id.reward_rtv) {
            IdiomRewardDialog dialog = new IdiomRewardDialog(activityRef.get(), String.valueOf(correctCount));
            dialog.setReward(nextReward);
            dialog.setRewardListener(new IdiomRewardDialog.RewardListener() {
                @Override
                public void onReward() {
                    refreshAfterReward();
                }
            });
            dialog.create().show();
        } else if (viewId == R.id.back_iv) {
            onBackPressed();
        }
    }

    /**
     * Fetches the list of extra rewards and treats the first entry with status 0 as the next one
     * to claim. The remaining count is that reward's correct_num minus today's correct count: with
     * correct_num 10 and 7 correct, the label asks for 3 more. With no unclaimed reward, or the
     * target already met, the button reads as claimable.
     */
    private void refreshAfterReward() {
        String body = new Gson().toJson(new BaseUserRequestBean(this));
        OkHttpUtil.postMgcEncodeData(RewardApiUtil.URL_IDIOM_EXTRA_REWARD, body, new OkHttpCallbackDecode(new TypeToken<List<IdiomRewardBean>>(){}.getType()) {
            @Override
            public void onDataSuccess(Object data) {
                List<IdiomRewardBean> rewards = (List<IdiomRewardBean>) data;
                IdiomRewardBean next = null;
                // The loop stops at the first status-0 entry, so list order decides which reward
                // is next; a null list leaves next as null.
                for (int i = 0; rewards != null && i < rewards.size(); i++) {
                    if (rewards.get(i).getStatus() == 0) {
                        next = rewards.get(i);
                        break;
                    }
                }
                final IdiomRewardBean reward = next;
                // Field and view updates happen inside runOnUiThread, so the callback thread never
                // touches the button directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nextReward = reward;
                        remainingCount = reward == null ? 0 : reward.getCorrect_num() - correctCount;
                        if (remainingCount <= 0) {
                            rewardButton.setText("领取奖励");
                        } else {
                            rewardButton.setText(Html.fromHtml(String.format("再答对<font color='#FF0036'>%s</font>题领取奖励", remainingCount)));
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests the current page of questions and, on success, reconciles today's counters with the
     * saved date before showing the question at pageIndex. Failures only show the server message
     * in a toast; the previous question, if any, stays on screen.
     */
    private void requestIdiomGame() {
        IdiomGameRequestBean requestBean = new IdiomGameRequestBean(this);
        requestBean.setPage(page);

        String body = new Gson().toJson(requestBean);
        OkHttpUtil.postMgcEncodeData(RewardApiUtil.MGC_URL_IDIOM_GAME, body, new OkHttpCallbackDecode(IdiomGameListBean.IdiomGameData.class) {
            @Override
            public void onDataSuccess(Object data) {
                IdiomGameListBean.IdiomGameData responseData = (IdiomGameListBean.IdiomGameData) data;
                if (responseData != null) {
                    // An empty list leaves every field and the screen unchanged, and nothing is
                    // retried.
                    if (responseData != null && responseData.getList().size() > 0) {
                        gameData = responseData;

                        // The server's daily limit replaces the default 50 on every successful
                        // response, not only at the start of a new day.
                        maxAnswers = gameData.getToday_hits();
                        long todayDate = SharePreferencesUtil.loadLong(IdiomGameActivity.this, RewardConst.SP_IDIOM_TODAY_DATE, 0);
                        if (todayDate > 0) {
                            // A saved date from an earlier day resets both counters to zero and
                            // stores the current time and limit as today's. The same-day branch
                            // below does not rewrite the date, so the first day's timestamp stays
                            // the reference until the day changes.
                            if (!TimeUtil.isSameDay("" + todayDate, "" + System.currentTimeMillis())) {
                                SharePreferencesUtil.saveLong(IdiomGameActivity.this, RewardConst.SP_IDIOM_TODAY_DATE, System.currentTimeMillis());
                                SharePreferencesUtil.saveInt(IdiomGameActivity.this, RewardConst.SP_IDIOM_TODAY_MAX_NUMBER, maxAnswers);
                                SharePreferencesUtil.saveInt(IdiomGameActivity.this, RewardConst.SP_IDIOM_TODAY_ANSWER_NUMBER, 0);
                                SharePreferencesUtil.saveInt(IdiomGameActivity.this, RewardConst.SP_IDIOM_TODAY_ANSWER_CORRECT_NUMBER, 0);
                                answerCount = 0;
                                correctCount = 0;

                                SharePreferencesUtil.saveInt(IdiomGameActivity.this, RewardConst.SP_IDIOM_CURRENT_PAGE, page);
                                SharePreferencesUtil.saveInt(IdiomGameActivity.this, RewardConst.SP_IDIOM_CURRENT_PAGE_INDEX, pageIndex);
                            } else {
                                // 同一天，读取已保存的答题数
                                correctCount = SharePreferencesUtil.loadInt(IdiomGameActivity.this, RewardConst.SP_IDIOM_TODAY_ANSWER_CORRECT_NUMBER, 0);
                                answerCount = SharePreferencesUtil.loadInt(IdiomGameActivity.this, RewardConst.SP_IDIOM_TODAY_ANSWER_NUMBER, 0);
                                // Page and index are saved in all three branches, which is how a
                                // page advanced in nextQuestion gets persisted once its data
                                // arrives.
                                SharePreferencesUtil.saveInt(IdiomGameActivity.this, RewardConst.SP_IDIOM_CURRENT_PAGE, page);
                                SharePreferencesUtil.saveInt(IdiomGameActivity.this, RewardConst.SP_IDIOM_CURRENT_PAGE_INDEX, pageIndex);
                            }
                        } else {
                            // No saved date means a first run: today's date, limit and zeroed
                            // counters are written, and the in-memory counters are left as they
                            // were loaded in onCreate.
                            SharePreferencesUtil.saveLong(IdiomGameActivity.this, RewardConst.SP_IDIOM_TODAY_DATE, System.currentTimeMillis());
                            SharePreferencesUtil.saveInt(IdiomGameActivity.this, RewardConst.SP_IDIOM_TODAY_MAX_NUMBER, maxAnswers);
                            SharePreferencesUtil.saveInt(IdiomGameActivity.this, RewardConst.SP_IDIOM_TODAY_ANSWER_NUMBER, 0);
                            SharePreferencesUtil.saveInt(IdiomGameActivity.this, RewardConst.SP_IDIOM_TODAY_ANSWER_CORRECT_NUMBER, 0);

                            SharePreferencesUtil.saveInt(IdiomGameActivity.this, RewardConst.SP_IDIOM_CURRENT_PAGE, page);
                            SharePreferencesUtil.saveInt(IdiomGameActivity.this, RewardConst.SP_IDIOM_CURRENT_PAGE_INDEX, pageIndex);
                        }

                        activeRule = responseData.getActive_rule();
                        // A saved index past the end of the returned list, e.g. index 7 when only
                        // 5 questions came back, falls back to the first question of the page.
                        if (pageIndex < gameData.getList().size()) {
                            showGame(gameData.getList().get(pageIndex));
                        } else {
                            pageIndex = 0;
                            showGame(gameData.getList().get(pageIndex));
                        }
                    }
                }
            }

            // Only the toast goes to the UI thread.
            @Override
            public void onFailure(String code, final String message) {
                if (activityRef.get() != null) {
                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.s(activityRef.get(), message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills both grids and the two counter labels for one question on the UI thread. A new
     * AnswerAdapter replaces any earlier one, while the word grid reuses its adapter through
     * fillWordGrid.
     */
    private void showGame(IdiomGame data) {
        if (activityRef.get() != null) {
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The null check is inside run(), so the toast still appears on the UI thread.
                    if (data == null) {
                        ToastUtil.s(activityRef.get(), "获取数据为空");
                        return;
                    }
                    List<IdiomWordBean> words = data.getWords();
                    if (words != null && words.size() > 0) {
                        fillWordGrid(words);
                    }

                    List<String> answers = data.getAnswer_list();
                    if (answers != null && answers.size() > 0) {
                        // The adapter keeps this list object itself; later questions are written
                        // into it by updateAnswers.
                        answerAdapter = new AnswerAdapter(answers, data);
                        answerRecycler.setAdapter(answerAdapter);
                    }

                    currentNumText.setText(String.format("累计答对：%s题", correctCount));
                    // Remaining answers are maxAnswers minus answerCount, e.g. 50 - 12 shows 12
                    // answered with 38 left.
                    todayNumText.setText(String.format("今日剩余答题次数：%s次", (maxAnswers - answerCount)));

                    idiomId = data.getIdiom_id();
                }
            });
        }
    }

    /**
     * Rebuilds the 24 cells as empty beans, then places each character at its 1-based index, so
     * index 1 goes to cell 0 and index 24 to cell 23. An index outside 1..24 makes get throw.
     * Cells that get no character stay empty and are hidden by bindWord.
     */
    private void fillWordGrid(List<IdiomWordBean> words) {
        wordList.clear();
        // 24 cells make four rows in the six-column grid set up in onCreate.
        for (int i=0;i<24;i++) {
            IdiomWordsBean bean = new IdiomWordsBean();
            wordList.add(bean);
        }
        for (int i=0;i<words.size();i++) {
            IdiomWordBean word = words.get(i);
            wordList.get(word.getIndex()-1).setWord(word.getWord());
        }
        // Later calls pass the same wordList object, so setWords only triggers a full rebind.
        if (wordAdapter == null) {
            wordAdapter = new WordAdapter(wordList);
            wordRecycler.setAdapter(wordAdapter);
        } else {
            wordAdapter.setWords(wordList);
        }
    }

    /**
     * Creates and shows a banner ad in bannerContainer; the load, error and show callbacks only
     * write the event JSON to the trace log.
     */
    private void setupBannerAd() {
        bannerAd = adApi.createBannerAd(bannerContainer);
        bannerAd.onLoad(new LetoAdApi.ILetoAdApiCallback() {
            @Override
            public void onApiEvent(JSONObject object) {
                LetoTrace.d("onLoad: " + object.toString());
            }
        });
        bannerAd.onError(new LetoAdApi.ILetoAdApiCallback() {
            @Override
            public void onApiEvent(JSONObject object) {
                LetoTrace.d("onError: " + object.toString());
            }
        });
        bannerAd.onShow(new LetoAdApi.ILetoAdApiCallback() {
            @Override
            public void onApiEvent(JSONObject object) {
                LetoTrace.d("onShow: " + object.toString());
            }
        });
        bannerAd.show();
    }

    /**
     * Choice grid for the current question. Its game field is the question the taps are graded
     * against, and nextQuestion sets it to null while the next page loads so that taps are
     * ignored.
     */
    class AnswerAdapter extends RecyclerView.Adapter {
        private List<String> answers;
        private IdiomGame game;
        public AnswerAdapter(List<String> answers, IdiomGame data) {
            this.answers = answers;
            this.game = data;
        }

        /**
         * The new question's choices are copied into the list this adapter already holds, and the
         * whole grid is rebound.
         */
        public void updateAnswers(List<String> answers, IdiomGame data) {
            game = data;
            this.answers.clear();
            this.answers.addAll(answers);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return createAnswerViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindAnswer((AnswerViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return answers.size();
        }

        public AnswerViewHolder createAnswerViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(activityRef.get()).inflate(R.layout.item_idiom_answer_view, viewGroup, false);
            return new AnswerViewHolder(v);
        }

        /**
         * Each bind sets a click listener that captures this position's answer string. A tap runs
         * the whole answer flow against the game held when it is tapped.
         */
        public void bindAnswer(@NonNull AnswerViewHolder viewHolder, int position) {
            String answer = answers.get(position);
            viewHolder.answerText.setText(answer);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The daily limit is checked before anything else, so once answerCount reaches
                    // maxAnswers taps change nothing.
                    if (answerCount >= maxAnswers) {
                        ToastUtil.s(activityRef.get(), "今天的答题次数已达上限");
                        return;
                    }
                    if (game == null) {
                        return;
                    }

                    // Clicks are reported only after both guards pass.
                    reportModuleClick();
                    // update current blank word
                    wordAdapter.getWords().get(blankIndex).setWord(answer);
                    // The chosen character is written into the cell at blankIndex, which bindWord
                    // set when it last bound the "x" cell. Because the new text is no longer "x",
                    // the rebind shows the chosen character there.
                    wordAdapter.notifyDataSetChanged();
                    // Grading is a case-insensitive string match against true_answer. The correct
                    // path is async because it grants coins first, and the wrong path shows its
                    // dialog straight away.
                    if (game.getTrue_answer().equalsIgnoreCase(answer)) {
                        rewardCoins(game);
                    } else {
                        showWrongDialog(game);
                    }
                    // The attempt counts toward today's limit whether it was right or wrong, and
                    // is saved before moving on.
                    answerCount++;
                    SharePreferencesUtil.saveInt(IdiomGameActivity.this, RewardConst.SP_IDIOM_TODAY_ANSWER_NUMBER, answerCount);
                    // Advances at once, without waiting for the coin grant or the dialog; those
                    // keep their own reference to the graded question.
                    nextQuestion();
                }
            });
        }

        class AnswerViewHolder extends RecyclerView.ViewHolder {
            private TextView answerText;

            public AnswerViewHolder(View itemView) {
                super(itemView);
                answerText = itemView.findViewById(R.id.item_answer_tv);
            }
        }
    }

    /**
     * Moves to the next question on the loaded page, or requests the next page when this was the
     * last one. With 5 questions, pageIndex 0 to 3 advance locally, and at 4 the index resets to 0
     * and page goes up by one.
     */
    private void nextQuestion() {
        int numberOfPages = gameData.getList().size();
        // The new index is saved right away. The new page number is saved only when
        // requestIdiomGame succeeds.
        if (numberOfPages > 0 && pageIndex < (numberOfPages-1)) {
            pageIndex += 1;
            SharePreferencesUtil.saveInt(this, RewardConst.SP_IDIOM_CURRENT_PAGE_INDEX, pageIndex);
            IdiomGame idiom = gameData.getList().get(pageIndex);
            idiomId = idiom.getIdiom_id();

            todayNumText.setText(String.format("今日剩余答题次数：%s次", (maxAnswers - answerCount)));

            // Questions with no words or no choices keep the previous grid or choices on screen.
            List<IdiomWordBean> words = idiom.getWords();
            if (words != null && words.size() > 0) {
                fillWordGrid(words);
            }

            List<String> newAnswers = idiom.getAnswer_list();
            if (newAnswers != null && newAnswers.size() > 0) {
                answerAdapter.updateAnswers(newAnswers, idiom);
            }
        } else {
            pageIndex = 0;
            page += 1;
            // the old page's choices answer nothing until the next page is shown
            answerAdapter.game = null;
            // Until this request succeeds the choices grid still shows the old page, but its null
            // game makes every tap return early.
            requestIdiomGame();
        }
    }

    /**
     * Picks a coin amount for a correct answer and grants it through one of two paths. In both,
     * success posts a GetCoinEvent and opens the correct-answer dialog, and failure only reports
     * the error, so the answer is never added to correctCount.
     */
    private void rewardCoins(IdiomGame game) {
        Random random = new Random();
        int min = game.getConis_num_min();
        int max = game.getConis_num_max();
        final int diff = max - min;
        // nextInt's bound is exclusive, so min 10 and max 20 give 10 to 19; when max is not above
        // min the amount is exactly min.
        int coins = (diff > 0 ? random.nextInt(max - min) : 0) + min;
        IMintage thirdpartyMintage = LetoEvents.getThirdpartyMintage();
        // The external mintage provider is used only when the shared flag is set and a provider is
        // registered; otherwise coins go through the coin API.
        if (MGCSharedModel.thirdpartyCoin && thirdpartyMintage != null) {
            MintageRequest request = new MintageRequest(activityRef.get(), RewardConst.ADD_COIN_BY_GUESS_IDIOM, "", coins) {
                @Override
                public void notifyMintageResult(final MintageResult result) {
                    if (activityRef.get() != null) {
                        activityRef.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null) {
                                    // A null result does nothing at all: no dialog and no toast.
                                    if (result.getErrCode() == 0) {
                                        EventBus.getDefault().post(new GetCoinEvent());
                                        showCorrectDialog(game, coins);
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
            thirdpartyMintage.requestMintage(activityRef.get(), request);
        } else {
            // The empty string arguments and the 0 are passed as they stand; only the amount and
            // the idiom coin type vary here.
            MGCApiUtil.addCoin(activityRef.get(), "", coins, "", RewardConst.ADD_COIN_BY_GUESS_IDIOM, 0, new HttpCallbackDecode(activityRef.get(), null) {
                @Override
                public void onDataSuccess(Object data) {
                    AddCoinResultBean coinResultBean = (AddCoinResultBean) data;
                    if (coinResultBean != null) {
                        EventBus.getDefault().post(new GetCoinEvent());
                        showCorrectDialog(game, coins);
                    } else {
                        ToastUtil.s(activityRef.get(), "服务器返回为空,  请稍后再试");
                    }
                }

                @Override
                public void onFailure(String code, final String message) {
                    // The base handler runs first, then the daily coin-limit code gets its own
                    // dialog, whose button listener does nothing, while every other code shows the
                    // server message.
                    super.onFailure(code, message);
                    if (activityRef.get() != null) {
                        activityRef.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase(LetoError.MGC_COIN_LIMIT)) {
                                    MGCDialogUtil.showCoinLimit(activityRef.get(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    });
                                } else {
                                    ToastUtil.s(activityRef.get(), message);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Shows the explanation dialog for a correct answer with the coins granted. When the dialog is
     * dismissed, a registered idiom callback is told the result.
     */
    private void showCorrectDialog(IdiomGame game, final int coins) {
        if (activityRef.get() != null) {
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IdiomResultDialog dialog = new IdiomResultDialog(activityRef.get(), 0, coins, RewardConst.IDIOM_CORRECT, game.getExplain1(),
                            game.getExplain2(),
                            game.getChu1(),
                            game.getChu2(),
                            game.getCy1(),
                            game.getCy2(),
                            game.getBei());
                    // The created dialog is kept in resultDialog, replacing any earlier one.
                    resultDialog = dialog.create();
                    resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (LetoRewardEvents.getIdiomCallBack() != null) {
                                IdiomResultGame result = new IdiomResultGame(game);
                                result.setIs_correct(RewardConst.IDIOM_CORRECT);
                                LetoRewardEvents.getIdiomCallBack().onAnswer(IdiomGameActivity.this, result);
                            }
                        }
                    });
                    resultDialog.show();

                    // Counting happens here, after the coin grant succeeded, so today's correct
                    // total and the reward progress rise only for paid answers.
                    correctCount += 1;
                    SharePreferencesUtil.saveInt(IdiomGameActivity.this, RewardConst.SP_IDIOM_TODAY_ANSWER_CORRECT_NUMBER, correctCount);
                    currentNumText.setText(String.format("累计答对：%s题", correctCount));
                    // The button label is updated locally from remainingCount without a new reward
                    // request: at 1 remaining, one correct answer makes it 0 and the button reads
                    // as claimable.
                    remainingCount -= 1;
                    if (remainingCount <= 0) {
                        rewardButton.setText("领取奖励");
                    } else {
                        rewardButton.setText(Html.fromHtml(String.format("再答对<font color='#FF0036'>%s</font>题领取奖励", remainingCount)));
                    }
                }
            });
        }
    }

    /**
     * Same dialog with zero coins and the incorrect flag; dismissing it reports the incorrect
     * result to a registered callback, and no counters change here.
     */
    private void showWrongDialog(IdiomGame game) {
        if (activityRef.get() != null) {
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IdiomResultDialog dialog = new IdiomResultDialog(activityRef.get(), 0, 0, RewardConst.IDIOM_INCORRECT, game.getExplain1(),
                            game.getExplain2(),
                            game.getChu1(),
                            game.getChu2(),
                            game.getCy1(),
                            game.getCy2(),
                            game.getBei());
                    resultDialog = dialog.create();
                    resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (LetoRewardEvents.getIdiomCallBack() != null) {
                                IdiomResultGame result = new IdiomResultGame(game);
                                result.setIs_correct(RewardConst.IDIOM_INCORRECT);
                                LetoRewardEvents.getIdiomCallBack().onAnswer(IdiomGameActivity.this, result);
                            }
                        }
                    });
                    resultDialog.show();
                }
            });
        }
    }

    /**
     * Logs a module-show event under the "m_words" tag with the app's channel ID; the numeric
     * fields are all zero.
     */
    private void reportModuleShow() {
        GameStatisticManager.statisticBenefitLog(activityRef.get(), BaseAppUtil.getChannelID(activityRef.get()),
                StatisticEvent.LETO_BENEFITS_MODULE_SHOW.ordinal(), 0, 0, 0, 0, "m_words", 0);
    }

    /**
     * Logs the matching click event; it is called once per graded tap, after the limit and
     * null-game checks pass.
     */
    private void reportModuleClick() {
        GameStatisticManager.statisticBenefitLog(activityRef.get(), BaseAppUtil.getChannelID(activityRef.get()),
                StatisticEvent.LETO_BENEFITS_MODULE_CLICK.ordinal(), 0, 0, 0, 0, "m_words", 0);
    }

    /**
     * Character grid adapter. Its binding also records blankIndex as a side effect, which the
     * answer click handler depends on.
     */
    class WordAdapter extends RecyclerView.Adapter {
        private List<IdiomWordsBean> words;
        public WordAdapter(List<IdiomWordsBean> words) {
            this.words = words;
        }

        /**
         * Returns the backing list itself, so the click handler's setWord changes what is shown
         * after the next notify.
         */
        public List<IdiomWordsBean> getWords() {
            return words;
        }

        public void setWords(List<IdiomWordsBean> words) {
            this.words = words;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return createWordViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindWord((WordViewHolder)viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return words.size();
        }

        public WordViewHolder createWordViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(activityRef.get()).inflate(R.layout.item_idiom_word_view, viewGroup, false);
            return new WordViewHolder(v);
        }

        /**
         * Empty cells are INVISIBLE rather than GONE, so they still take up their grid slot and
         * the layout keeps its shape. The cell whose text is "x" is the blank: it shows no text
         * and its position is remembered.
         */
        public void bindWord(@NonNull WordViewHolder viewHolder, int position) {
            IdiomWordsBean text = words.get(position);
            if (TextUtils.isEmpty(text.getWord())) {
                viewHolder.wordButton.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.wordButton.setVisibility(View.VISIBLE);
                if (TextUtils.equals("x", text.getWord())) {
                    blankIndex = position;  // 记录空白字
                    viewHolder.wordButton.setText("");
                } else {
                    viewHolder.wordButton.setText(text.getWord());
                }
            }
        }

        class WordViewHolder extends RecyclerView.ViewHolder {
            private RoundTextView wordButton;

            public WordViewHolder(View itemView) {
                super(itemView);
                wordButton = itemView.findViewById(R.id.item_words_rtv);
            }
        }
    }
}
