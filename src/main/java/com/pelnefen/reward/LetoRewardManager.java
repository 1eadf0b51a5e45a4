/*
 * Opens the reward features from one entry type. Web-based features start LetoRewardWebActivity
 * with a signed URL. Native features start their own activity. Mini-game features jump by app id,
 * choosing a different id on the test server. The chat game's id is also used by isChatGame. Chat
 * progress is read and written through ChatProgressStore.
 */
package com.pelnefen.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.vallavan.lib.leto.Leto;
import com.pelnefen.reward.activity.IdiomGameActivity;
import com.pelnefen.reward.activity.LetoChargeActivity;
import com.pelnefen.reward.activity.LetoRewardWebActivity;
import com.pelnefen.reward.activity.LetoStepActivity;
import com.pelnefen.reward.constant.RewardType;
import com.pelnefen.reward.util.ChatProgressStore;
import com.pelnefen.reward.util.RewardApiUtil;
import com.pelnefen.reward.util.RewardParamEncoder;
import com.galrenex.leto.game.base.LetoScene;
import com.galrenex.leto.game.base.http.SdkApi;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.ToastUtil;

@Keep
public class LetoRewardManager {
    /**
     * Used as the name of the query parameter that carries the encoded parameters.
     */
    private static final String SIGN_TAG = "sign";

    public static void startReward(Context context, int entryType){
        // An entry type with no matching case does nothing.
        switch (entryType){
            case RewardType.REWARD_TYPE_TUENTABLE:
                startDanzhuanpan(context);
                break;
            case RewardType.REWARD_TYPE_SCRATCH_CARD:
                startGuaGuaCard(context);
                break;
            case RewardType.REWARD_TYPE_ANSWER:
                startDaTi(context, true);
                break;
            case RewardType.REWARD_TYPE_IDIOM:
                startIdiom(context);
                break;
            case RewardType.REWARD_TYPE_GUESS_SINGLE:
                startGuessSingle(context);
                break;
            case RewardType.REWARD_TYPE_CHAT:
                startChat(context);
                break;
            case RewardType.REWARD_TYPE_STEP:
                startStep(context);
                break;
            case RewardType.REWARD_TYPE_CHARGE:
                startCharge(context);
                break;
            case RewardType.REWARD_TYPE_FRUIT:
                startFruit(context);
                break;
            case RewardType.REWARD_TYPE_EGG:
                startEgg(context);
                break;
            case RewardType.REWARD_TYPE_MEADOWS:
                startMeadow(context);
                break;
        }
    }

    public static void startDanzhuanpan(Context context){
        Intent intent = new Intent(context, LetoRewardWebActivity.class);
        Bundle bundle = new Bundle();
        // The base URL is concatenated directly with "sign=", so any separator before it must
        // already be part of the base constant.
        String url  = RewardApiUtil.MGC_URL_DAZHUANPAN + SIGN_TAG
                + "=" + RewardParamEncoder.buildEncodedParams(context);
        bundle.putString("url", url);
        LetoTrace.e("url=" + url);
        // The web activity reads "url" and "showHeader" from the extras; here the header is turned
        // off.
        bundle.putBoolean("showHeader", false);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startGuaGuaCard(Context context){
        Intent intent = new Intent(context, LetoRewardWebActivity.class);
        Bundle bundle = new Bundle();
        String url = RewardApiUtil.MGC_URL_GUAGUACARD + SIGN_TAG
                + "=" + RewardParamEncoder.buildEncodedParams(context);
        bundle.putString("url", url);
        LetoTrace.e("url=" + url);
        bundle.putBoolean("showHeader", false);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    public static void startDaTi(Context context, boolean backShow){
        Intent intent = new Intent(context, LetoRewardWebActivity.class);
        Bundle bundle = new Bundle();
        String url = "";
        // startReward always passes true, so the backshow=2 branch is reached only by direct
        // callers.
        if(backShow){
            url = RewardApiUtil.MGC_URL_DATI + "backshow=1&" + SIGN_TAG
                    + "=" + RewardParamEncoder.buildEncodedParams(context);
        }else{
            //仅仅显示问答页面，无背景透明
            url = RewardApiUtil.MGC_URL_DATI + "backshow=2&b=" + SIGN_TAG
                    + "=" + RewardParamEncoder.buildEncodedParams(context);
        }
        bundle.putString("url", url);
        LetoTrace.e("url=" + url);
        bundle.putBoolean("showHeader", false);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startIdiom(Context context){
        Intent intent = new Intent(context, IdiomGameActivity.class);
        context.startActivity(intent);
    }

    public static void startGuessSingle(Context context){
        // The mini-game id depends on SdkApi.isTestServer, so production and test servers open
        // different games.
        String appId = "1000948";
        if(SdkApi.isTestServer){
            appId = "1001601";
        }
        // The second argument is passed as an empty string.
        Leto.jumpMiniGameWithAppId(context, "", appId, LetoScene.REWARD);
    }

    public static void startChat(Context context){
        // Must match the ids in isChatGame; if one pair changes without the other, isChatGame
        // stops recognizing the chat game.
        String appId = "1001850";
        if(SdkApi.isTestServer){
            appId = "1001255";
        }
        Leto.jumpMiniGameWithAppId(context, "", appId, LetoScene.REWARD);
    }

    public static void startEgg(Context context){
        // Unlike the guess and chat games, this id has no test-server alternative.
        String appId = "1640947";
        Leto.jumpMiniGameWithAppId(context, "", appId, LetoScene.REWARD);
    }

    public static void startFruit(Context context){
        // Shows only a toast; no screen is opened.
        ToastUtil.s(context, "敬请期待");
    }

    public static void startMeadow(Context context){
        ToastUtil.s(context, "敬请期待");
    }

    public static void startStep(Context context){
        Intent intent = new Intent(context, LetoStepActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns true only when appid matches the chat game id for the current server, ignoring case.
     * A null or empty appid returns false.
     */
    public static boolean isChatGame(String appid){
        String appId = "1001850";
        if(SdkApi.isTestServer){
            appId = "1001255";
        }
        if(TextUtils.isEmpty(appid)){
            return false;
        }
        return appid.equalsIgnoreCase(appId);
    }

    public static void updateChatGameProgress(Context context, long progress){
        // Progress is persisted through ChatProgressStore; getChatGameProgress reads the same
        // stored value back.
        ChatProgressStore.setChatGameProgress(context, progress);
    }

    public static long getChatGameProgress(Context context){
        return ChatProgressStore.getChatGameProgress(context);
    }

    public static void startCharge(Context context){
        Intent intent = new Intent(context, LetoChargeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 加载用户的聊天机器人进度
     */
    public static String loadUserChatProgress(Context context, String userId){
        // The storage is keyed by userId; the format of the returned string is up to
        // ChatProgressStore.
        return ChatProgressStore.loadUserChatProgress(context, userId);
    }

    /**
     * 保存用户的聊天机器人进度
     */
    public static void saveUserChatProgress(Context context, String key, String value){
        ChatProgressStore.saveUserChatProgress(context, key, value);
    }

    public static void startBianlidian(Context context){
    }

}
