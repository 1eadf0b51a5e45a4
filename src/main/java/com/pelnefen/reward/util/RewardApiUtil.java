/*
 * Builds endpoint URLs for reward features by appending fixed paths to SdkConstant.BASE_URL plus
 * /api/v1/. It also sends a user request for chat status through the shared OkHttpUtil helper.
 * Each URL is a static final string built once from that base, so callers read the same value on
 * every access.
 */
package com.pelnefen.reward.util;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.galrenex.leto.game.base.http.OkHttpCallbackDecode;
import com.galrenex.leto.game.base.http.SdkConstant;
import com.galrenex.leto.game.base.mgc.bean.BaseUserRequestBean;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.OkHttpUtil;

@Keep
public class RewardApiUtil {

	private static final String TAG = "RewardApiUtil";
	private final static String MGC_BASE_URL = SdkConstant.BASE_URL + "/api/v1/";
	/**
	 * Entries ending in ? are ready for a query string to be appended, while the rest end at the
	 * path itself.
	 */
	public final static String MGC_URL_DAZHUANPAN = MGC_BASE_URL + "inspire/zhuanpan?";
	public final static String MGC_URL_GUAGUACARD = MGC_BASE_URL + "inspire/guaguaka/index?";
	public final static String MGC_URL_DATI = MGC_BASE_URL + "inspire/dati/index?";
	public final static String URL_IDIOM_EXTRA_REWARD = MGC_BASE_URL + "inspire/chengyu/reward_list";

	//请求成语游戏数据
	public final static String MGC_URL_IDIOM_GAME = MGC_BASE_URL + "inspire/chengyu/qalist";
	public final static String URL_FRAG_DOUBLE = MGC_BASE_URL + "jsp/endouble";
	public final static String URL_SYNC_ACCOUNT = MGC_BASE_URL + "inspire/user/synuser";
	//开红包配置请求
	public final static String URL_OPEN_RED_PACKET_CONFIG = MGC_BASE_URL + "inspire/chaihongbao";
	//聊天判断url
	public final static String URL_CHAT_CONFIG = MGC_BASE_URL + "";


	public final static int HTTP_ALLOW = 1;


    /**
     * Logs the sync URL through LetoTrace at debug level on every call, then returns the constant
     * unchanged.
     */
    public static final String getSyncAccout() {

        LetoTrace.d(TAG, "url = " + URL_SYNC_ACCOUNT);
        return URL_SYNC_ACCOUNT;
    }
    /**
     * 获取用户聊天状态
     */
    public static void getUserChatStatus(Context context, OkHttpCallbackDecode callback) {
        // Serializes a BaseUserRequestBean built from the context to JSON with Gson, then hands it
        // to postMgcEncodeData with the chat URL. The outcome reaches the caller only through
        // callback, since this method returns nothing.
        String jsonParam = new Gson().toJson(new BaseUserRequestBean(context));
        OkHttpUtil.postMgcEncodeData(URL_CHAT_CONFIG, jsonParam, callback );
    }
}
