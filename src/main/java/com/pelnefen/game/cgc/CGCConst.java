/*
 * Holds the fixed constants of the game-center module: storage key names, extra keys, rank and
 * recharge-type strings, API paths under one base URL, server result codes, and numeric ids for
 * play modes, task and home items, UI styles, coin operations and award states. LetoCGC compares
 * YIKE_CHANNEL_ID with the app's channel id to decide whether it runs in that channel.
 */
package com.pelnefen.game.cgc;

import android.support.annotation.Keep;

@Keep
public class CGCConst {
    /**
     * A compile-time constant, so code guarded by it is fixed at build time and changing it needs
     * a rebuild.
     */
    public static final boolean USE_FAKE_DATA = false;// 小程序内置fake数据

    // 判断由什么游戏中心进入小程序
    public static final int ORIGIN_GAME_CENTER = 1;
    /**
     * The two origins are 1 and 2; any other value matches neither.
     */
    public static final int ORIGIN_CGC = 2;

    /**
     * Each key's value equals its constant name, so the keys stay distinct as long as the names
     * do.
     */
    public static final String CGC_TASK_SIGN = "CGC_TASK_SIGN";
    public static final String CGC_TASK_DAILY = "CGC_TASK_DAILY";
    public static final String CGC_TASK_HIGHLEVEL = "CGC_TASK_HIGHLEVEL";
    public static final String CGC_RECENT_GAMES = "CGC_RECENT_GAMES";
    public static final String CGC_RECENT_GAMES_VERSION = "CGC_RECENT_GAMES_VERSION";
    public static final String CGC_GAME_LIST = "CGC_GAME_LIST";
    public static final String CGC_YIKE_NEWS = "CGC_YIKE_NEWS";
    public static final String CGC_YIKE_BANNERS = "CGC_YIKE_BANNERS";

    /**
     * Plain string keys; any reader must use the same literal, since the values are short and
     * generic.
     */
    public static final String EXTRA_GAME_INFO = "game_info";
    public static final String EXTRA_APP_ID = "app_id";

    /**
     * Rank periods are sent as these lowercase words, not as numbers.
     */
    public static final String RANK_TODAY = "today";
    public static final String RANK_YESTERDAY = "yesterday";

    /**
     * LetoCGC compares this with BaseAppUtil's channel id as a string. Any other channel leaves
     * isYikeApp false.
     */
    public static final String YIKE_CHANNEL_ID = "364354";
    public static final String RECHARGE_TYPE_PREFERETIAL = "preferential";// 优惠区
    public static final String RECHARGE_TYPE_HOT = "hot";// 热销区
    public static final String RECHARGE_TYPE_LIMIT = "limit";// 限制区

    /**
     * The base URL has no trailing slash and every API_ path starts with one, so joining base and
     * path gives exactly one separator.
     */
    public static final String YIKE_BASE_URL = "https://api.gamecenter.example/game";
    public static final String API_GET_NEWS = "/gameIndex/getGameNews";
    public static final String API_GET_BANNER = "/gameIndex/getBannerImg";
    public static final String API_GET_WALLET_POOL = "/gameIndex/getAllWalletPool";

    public static final String API_MATCH_MAKING = "/gameIndex/getGamers";
    public static final String API_SDK_UPDATE_COIN_ONE = "/gameCoinOne/updateGameCoinOneByGeneralForSdk";
    public static final String API_CP_UPDATE_COIN_ONE = "/gameCoinOne/updateGameCoinOneForGameCP";
    public static final String API_ERASE_RANK = "/gameCoinOne/updateGameCoinOneForSdk";
    public static final String API_GET_RANKS = "/rank/rankInfo";
    public static final String API_ADD_COIN_TWO = "/gameCoinTwo/exchangeBackForSdk";
    public static final String API_SUB_COIN_TWO = "/gameCoinTwo/exchangeForSdk";

    public static final String API_GET_TODAY_COUPON = "/coupon/getTodayCoupon";
    public static final String API_VIDEO_TODAY_COUPON = "/coupon/videoTodayCoupon";
    public static final String API_GET_RECHARGE_LIST = "/recharge/rechargeListForSdk";
    public static final String API_RECHARGE = "/recharge/rechargeForSdk";
    public static final String API_GET_RECHARGE_LIST_BY_COIN = "/recharge/rechargeListForH5";
    public static final String API_RECHARGE_BY_COIN = "/recharge/rechargeForGame";
    public static final String API_GET_CHALLENGE_AWARD_LIST = "/coupon/getChallengeAwardList";
    public static final String API_GET_COIN_ONE_RECORD = "/gameCoinOne/getGameCoinOneFlowRecordForSdk";
    public static final String API_GET_COIN_TWO_RECORD = "/gameCoinTwo/getGameCoinTwoFlowRecordForSdk";
    public static final String API_NOTIFY_CHALLENGE_AWARD_CLAIMED = "/coupon/updateState";

    public static final String API_GET_TASK = "/task/getGamePageTaskList";
    public static final String API_GET_TASK_AWARD = "/task/receiveTaskAwardForSdk";
    public static final String API_GET_SIGNIN_AWARD = "/task/receiveGameCheckInAwardForSdk";

    public static final String API_REPORT_SCORE = "/task/reportScore";
    /**
     * Result codes are strings, so they must be compared with equals, not ==.
     */
    public static final String YIKE_ERR_CODE_OK = "1000";
    public static final String YIKE_ERR_CODE_GENERAL = "1001";
    public static final String YIKE_ERR_CODE_NOT_ENOUGH_COIN = "1004";

    /**
     * Play types form the range 1 to 4.
     */
    public static final int PLAY_TYPE_TASK = 1;
    public static final int PLAY_TYPE_CHALLENGE = 2;
    public static final int PLAY_TYPE_H5 = 3;
    public static final int PLAY_TYPE_LADDER = 4;

    /**
     * Task item ids 100001 to 100004 overlap no other numeric id in this class.
     */
    public static final int TASK_ITEM_SIGN = 100001;
    public static final int TASK_ITEM_DAILY = 100002;
    public static final int TASK_ITEM_HIGH_LEVEL = 100003;
    public static final int TASK_ITEM_GROUP_TITLE = 100004;

    /**
     * Home items 1 to 4 share their values with UI_STYLE 1 to 4, while 1004 to 1008 are separate
     * ids above them.
     */
    public static final int HOME_ITEM_HOT = 1;
    public static final int HOME_ITEM_GAMBLE = 2;
    public static final int HOME_ITEM_CHALLENGE = 3;
    public static final int HOME_ITEM_H5 = 4;
    public static final int HOME_ITEM_BANNER = 1004;
    public static final int HOME_ITEM_BUTTONS = 1005;
    public static final int HOME_ITEM_RECENT = 1006;
    public static final int HOME_ITEM_NEWS_AND_RECENT = 1007;
    public static final int HOME_ITEM_NEWS = 1008;

    public static final int UI_STYLE_HOT = 1;
    public static final int UI_STYLE_GAMBLE = 2;
    public static final int UI_STYLE_CHALLENGE = 3;
    public static final int UI_STYLE_H5 = 4;

    /**
     * Operation codes are not contiguous: values 2 and 3 have no constant here, so code must not
     * assume a dense range.
     */
    public static final int YIKE_OP_COST_COIN_ONE = 0;
    public static final int YIKE_OP_ADD_COIN_ONE = 1;
    public static final int YIKE_OP_ERASE_RANK = 4;
    public static final int YIKE_OP_CHALLENGE_TICKET = 5;

    /**
     * Award states form the range 0 to 3.
     */
    public static final int AWARD_STATUS_NOT_ENROLL = 0;
    public static final int AWARD_STATUS_CAN_CLAIM = 1;
    public static final int AWARD_STATUS_CLAIMED = 2;
    public static final int AWARD_STATUS_WAIT_SETTLEMENT = 3;// 已报名，还未结算


}
