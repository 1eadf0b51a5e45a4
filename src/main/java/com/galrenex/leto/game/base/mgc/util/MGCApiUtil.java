package com.galrenex.leto.game.base.mgc.util;

import android.content.Context;

import com.galrenex.leto.game.base.http.HttpCallbackDecode;
import com.galrenex.leto.game.base.http.SdkConstant;
import com.galrenex.leto.game.base.mgc.RewardVideoManager;
import com.galrenex.leto.game.base.mgc.bean.AddCoinResultBean;
import com.galrenex.leto.game.base.mgc.bean.BaseUserRequestBean;
import com.galrenex.leto.game.base.mgc.bean.BenefitSettings;
import com.galrenex.leto.game.base.mgc.bean.GetUserCoinResultBean;
import com.galrenex.leto.game.base.mgc.model.MGCSharedModel;
import com.galrenex.leto.game.base.utils.OkHttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The coin calls to the runtime's server (SdkConstant.BASE_URL + /api/v1/...), posted with the user's JSON
 * through OkHttpUtil. The data, decoded as the call's bean whatever the callback's type, is kept in
 * MGCSharedModel and handed to the callback's onDataSuccess; a failure reaches its onFailure.
 */
public class MGCApiUtil {
    public static final String PATH_ADD_COIN = "/api/v1/coin/add";
    public static final String PATH_USER_COIN = "/api/v1/coin/user";
    public static final String PATH_BENEFIT_SETTINGS = "/api/v1/benefit/settings";

    /**
     * Same as the full form with a video ratio of 0.
     */
    public static void addCoin(Context context, String gameId, int coin, String requestId, int scene, HttpCallbackDecode callback) {
        addCoin(context, gameId, coin, requestId, scene, 0, callback);
    }

    /**
     * Adds coins to the user's balance on the server; the balance and today's coins are kept in MGCSharedModel.
     */
    public static void addCoin(Context context, String gameId, int coin, String requestId, int scene, int videoRatio,
                               final HttpCallbackDecode callback) {
        // The user fields go in first; the call's own properties are added on top and replace any
        // field of the same name.
        JsonObject body = userBody(context);
        body.addProperty("game_id", gameId);
        body.addProperty("coin", coin);
        body.addProperty("request_id", requestId);
        body.addProperty("scene", scene);
        body.addProperty("video_ratio", videoRatio);
        OkHttpUtil.postMgcEncodeData(SdkConstant.BASE_URL + PATH_ADD_COIN, body.toString(),
                new Forward<AddCoinResultBean>(context, AddCoinResultBean.class, callback) {
                    @Override
                    void keep(AddCoinResultBean data) {
                        // Only the balance and today's coins are updated here; the float's
                        // receivable count keeps its last value.
                        MGCSharedModel.myCoin = data.getCoins();
                        MGCSharedModel.todayCoin = data.getToday_coins();
                    }
                });
    }

    /**
     * Reads the user's balance from the server into MGCSharedModel.
     */
    public static void getUserCoin(Context context, final HttpCallbackDecode callback) {
        OkHttpUtil.postMgcEncodeData(SdkConstant.BASE_URL + PATH_USER_COIN, userBody(context).toString(),
                new Forward<GetUserCoinResultBean>(context, GetUserCoinResultBean.class, callback) {
                    @Override
                    void keep(GetUserCoinResultBean data) {
                        MGCSharedModel.myCoin = data.getCoins();
                        MGCSharedModel.todayCoin = data.getToday_coins();
                        MGCSharedModel.todayCoinFloatReceivableCoin = data.getToday_float_receivable_coins();
                    }
                });
    }

    /**
     * Reads the benefit settings (live day, coin ratio, reward-video rules) into MGCSharedModel; the live day
     * is kept by RewardVideoManager too.
     */
    public static void getBenefitSettings(final Context context, final HttpCallbackDecode callback) {
        OkHttpUtil.postMgcEncodeData(SdkConstant.BASE_URL + PATH_BENEFIT_SETTINGS, userBody(context).toString(),
                new Forward<BenefitSettings>(context, BenefitSettings.class, callback) {
                    @Override
                    void keep(BenefitSettings data) {
                        // The live day is stored in both places, so MGCSharedModel and
                        // RewardVideoManager read the same value.
                        MGCSharedModel.userLiveDay = data.getUser_live_day();
                        RewardVideoManager.setUserLiveDay(context, data.getUser_live_day());
                        // A zero or missing ratio keeps the previous ratio, which is 10000 at
                        // first.
                        if (data.getCoin_rmb_ratio() > 0) {
                            MGCSharedModel.coinRmbRatio = data.getCoin_rmb_ratio();
                        }
                        // last: the settings read as loaded once the rest is kept
                        MGCSharedModel.benefitSettings = data;
                    }
                });
    }

    private static JsonObject userBody(Context context) {
        // The request bean becomes a JSON tree so each call can add its own properties before
        // sending.
        return new Gson().toJsonTree(new BaseUserRequestBean(context)).getAsJsonObject();
    }

    /** Decodes the reply as the call's bean, keeps it, and hands it on to the caller's callback. */
    private abstract static class Forward<T> extends HttpCallbackDecode<T> {
        /**
         * May be null; every call to it is guarded.
         */
        private final HttpCallbackDecode callback;

        Forward(Context context, Class<T> type, HttpCallbackDecode callback) {
            super(context, type);
            this.callback = callback;
        }

        abstract void keep(T data);

        @SuppressWarnings("unchecked")
        @Override
        public void onDataSuccess(T data) {
            // A null bean skips keep(), but the caller's callback still hears onDataSuccess(null).
            if (data != null) {
                keep(data);
            }
            if (callback != null) {
                callback.onDataSuccess(data);
            }
        }

        @Override
        public void onFailure(String code, String message) {
            // super runs first, so the base class's own failure handling happens before the caller
            // hears of it.
            super.onFailure(code, message);
            if (callback != null) {
                callback.onFailure(code, message);
            }
        }

        @Override
        public void onFinish() {
            // super is not called here; only the caller's onFinish runs.
            if (callback != null) {
                callback.onFinish();
            }
        }
    }
}
