/*
 * Holds fixed integer codes and string keys shared across the reward code: coin-grant source
 * codes, riddle-game preference keys and answer results, a cache file name, ad action codes and
 * custom reward scene codes. All are compile-time constants, so callers compare or store the raw
 * numbers and strings, and any changed value must still match what was stored or sent earlier.
 */
package com.pelnefen.reward.constant;

import android.support.annotation.Keep;

/**
 * Keeps the class and its field names from being removed or renamed by code shrinking in release
 * builds.
 */
@Keep
public class RewardConst {
    //添加金币
    public static final int ADD_COIN_BY_TUENTABLE = 100;//转盘抽奖
    public static final int ADD_COIN_BY_SCRATCH_CARD = 101;//刮刮乐奖励
    public static final int ADD_COIN_BY_OPEN_REDPACKET = 102;
    public static final int ADD_COIN_BY_ANSWER = 103;
    public static final int ADD_COIN_BY_GUESS_IDIOM = 104;//猜灯谜问答
    public static final int ADD_COIN_BY_WALK = 105;//步数奖励
    public static final int ADD_COIN_BY_MAGIC_STORE = 106;//魔法商店
    public static final int ADD_COIN_BY_TUENTABLE_DOUBLE = 107;//转盘抽奖双倍领取
    public static final int ADD_COIN_BY_TUENTABLE_EXTRA = 108;//转盘抽奖额外增加
    public static final int ADD_COIN_BY_GUESS_IDIOM_DOUBLE = 109;//灯谜双倍
    public static final int ADD_COIN_BY_GUESS_IDIOM_EXTRA = 120;//灯谜额外
    public static final int ADD_COIN_BY_ANSWER_DOUBLE = 121;//问答双倍
    public static final int ADD_COIN_BY_ANSWER_EXTRA = 122;//问答额外
    public static final int ADD_COIN_BY_OPEN_REDPACKET_DOUBLE = 123;//开红包双倍
    public static final int ADD_COIN_BY_SCRATCH_CARD_DOUBLE = 124; //刮刮乐
    public static final int ADD_COIN_BY_CHAT = 130;//聊天

    //灯谜
    public static final String SP_IDIOM_CURRENT_PAGE_INDEX = "idiom_page_index";
    public static final String SP_IDIOM_CURRENT_PAGE = "idiom_page";
    public static final String SP_IDIOM_TODAY_DATE = "idiom_today_date";
    public static final String SP_IDIOM_TODAY_ANSWER_NUMBER = "idiom_today_answer_number"; // 每日局数
    public static final String SP_IDIOM_TODAY_ANSWER_CORRECT_NUMBER = "idiom_today_answer_correct_number";
    public static final String SP_IDIOM_TODAY_MAX_NUMBER = "idiom_today_max_number";
    public static final int IDIOM_CORRECT = 1;
    public static final int IDIOM_INCORRECT = 0;

    //红包的
    public static final String CACHE_FILE_REDPACKET = "cache_redpacket_config";

    //广告 动作
    public static final int WEB_AD_ACTION_TT_EXTRA_REWARD = 1;//获取更多
    public static final int WEB_AD_ACTION_INVITE_ENERGY = 2;//补充能量
    public static final int WEB_AD_ACTION_DRAW_NUMBER = 3;//增加次数
    public static final int WEB_AD_ACTION_REFRESH_CARD = 4;//刷新卡次数
    public static final int WEB_AD_ACTION_ANSWER_DOUBLE_CARD = 5; // 双倍奖励
    public static final int WEB_AD_ACTION_ANSWER_REVIVE = 6;//复活卡
    public static final int WEB_AD_ACTION_ANSWER_GET_CARD = 7; // 获取复活卡、双倍卡
    public static final int WEB_AD_ACTION_ANSWER_LEVEL_REWARD = 8;//问答第xx关奖励

    //定制化奖励的场景
    public static final int CUSTOM_REWARD_MODULE_LOTTERY = 1;
    public static final int CUSTOM_REWARD_MODULE_SIGININ = 2;
    public static final int CUSTOM_REWARD_MODULE_CHAT = 3;
    public static final int CUSTOM_REWARD_MODULE_OTHER = 4;
    public static final int CUSTOM_REWARD_MODULE_OPEN_REDPACK = 5;
}
