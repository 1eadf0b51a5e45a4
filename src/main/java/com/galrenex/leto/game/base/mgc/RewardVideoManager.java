/*
 * Tracks today's rewarded-video count and the user's registration day in static fields mirrored to
 * the "sp_user_video" SharedPreferences file, and maps them to a reward tier from MGCSharedModel's
 * benefit settings. Each lookup picks the video task config whose live_day equals the user's day,
 * falling back to the last config, then the reward entry whose range holds today's count, falling
 * back to the last entry. getRewardedVideoCoinNumber feeds getRewardedVideoCoin, which posts the
 * coins through MGCApiUtil.addCoin. getLiveDayVideoReward and getLeftVideoNumber describe the
 * current tier and how many views remain in it.
 */
package com.galrenex.leto.game.base.mgc;

import android.content.Context;
import android.support.annotation.Keep;

import com.galrenex.leto.game.base.http.HttpCallbackDecode;
import com.galrenex.leto.game.base.mgc.bean.BenefitSettings_video_task;
import com.galrenex.leto.game.base.mgc.model.MGCSharedModel;
import com.galrenex.leto.game.base.mgc.util.MGCApiUtil;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.SharePreferencesUtil;

import java.util.Iterator;
import java.util.List;

/**
 * @desc: 激励视频观看次数与金币奖励管理
 */
@Keep
public class RewardVideoManager {
    private static final String SPName = "sp_user_video";//SP 文件名
    private static final String USER_VIDEO_NUMBER = "user_video_number";//观看视频的个数 key
    private static final String USER_LIVE_DAY = "user_live_day";//注册天数 key
    private static long currentSystemTimeStamp = System.currentTimeMillis();//当前系统时间戳（毫秒）
    /**
     * In-memory copy of the stored count; the getters reload it from preferences, passing this
     * value as the default.
     */
    private static long todayViewVideoNumber = 0;//今日观看的视频个数
    private static long userLiveDay = 0;//注册天数


    public static void setUserLiveDay(Context context,int liveDay){
        userLiveDay = liveDay;
        SharePreferencesUtil.saveLong(context,SPName,USER_LIVE_DAY,userLiveDay);
        LetoTrace.d("set user live day =" + userLiveDay);
    }
    public static long getUserLiveDay(Context context){
        // If nothing is stored yet, loadLong gets the current field value as its default, so the
        // field keeps whatever it held.
        userLiveDay = SharePreferencesUtil.loadLong(context,SPName,USER_LIVE_DAY,userLiveDay);
        return userLiveDay;
    }


    /**
     * 设置今日观看视频个数
     */
    public static void setRewardVideoNumber(Context context,int number){
        todayViewVideoNumber = number;
        SharePreferencesUtil.saveLong(context,SPName,USER_VIDEO_NUMBER,todayViewVideoNumber);
        LetoTrace.d("set reward video number =" + todayViewVideoNumber);
    }

    public static void addRewardVideoNumber(Context context){
        // Increments the in-memory value without reading preferences first; if no getter or setter
        // has run in this process it starts from 0 and that result overwrites the stored count.
        todayViewVideoNumber = todayViewVideoNumber + 1;
        SharePreferencesUtil.saveLong(context,SPName,USER_VIDEO_NUMBER,todayViewVideoNumber);
        LetoTrace.d("reward video number =" + todayViewVideoNumber);
    }

    /**
     * 获取今日观看视频个数
     */
    public static long getRewardedVideoNumber(Context context) {
        todayViewVideoNumber = SharePreferencesUtil.loadLong(context,SPName,USER_VIDEO_NUMBER,todayViewVideoNumber);
        return todayViewVideoNumber;
    }
    /**
     * 领取观看视频的金币
     */
    public static void getRewardedVideoCoin(final Context context, final HttpCallbackDecode callback) {
        // Returns without calling the callback when benefit settings are not ready.
        if (!MGCSharedModel.isBenefitSettingsInited() || MGCSharedModel.benefitSettings == null) {
            return;
        }
         MGCApiUtil.addCoin(context,"", (int) getRewardedVideoCoinNumber(context),"", 51, callback);
    }
    /**
     * 计算出当前引导奖励的金币，包括金币进度
     */
    public static long getRewardedVideoCoinNumber(Context context) {
        if (MGCSharedModel.benefitSettings == null) {
            return 0;
        }
        //通过注册天数， 找到对应天数的领取规则
        List<BenefitSettings_video_task> listConfig = MGCSharedModel.benefitSettings.getVideo_task_config();
        if (listConfig == null || listConfig.isEmpty()) {
            return 0;
        }

        BenefitSettings_video_task taskConfig = null; //当前注册天数对应的领取规则
        for (BenefitSettings_video_task videoTaskConfig : listConfig) {
            // Matches on MGCSharedModel.userLiveDay, not on the day saved by setUserLiveDay.
            if (MGCSharedModel.userLiveDay != videoTaskConfig.getLive_day()){
                continue;
            }
            taskConfig = videoTaskConfig;//记住天数对应的引导值
            break;
        }
        //如果没有的话，使用最后一天的规则
        if (taskConfig == null ){
            // Any day with no exact config, such as one past the last configured day, uses the
            // last config in the list.
            taskConfig = listConfig.get(listConfig.size() - 1);
        }
        todayViewVideoNumber = getRewardedVideoNumber(context);
        List<BenefitSettings_video_task.VideoReward> list = taskConfig.getVideo_reward_list();
        if (list == null || list.isEmpty()) {
            return 0;
        }
        BenefitSettings_video_task.VideoReward videoReward = null;
        //按今日观看个数找到所在的奖励档位
        for (BenefitSettings_video_task.VideoReward reward : list) {
            // Here a tier matches when min < count <= max; with min 0 and max 5, counts 1 to 5
            // match and a count of 0 does not.
            if(todayViewVideoNumber <= reward.getVideo_num_min() || todayViewVideoNumber > reward.getVideo_num_max()){
                continue;
            }
            videoReward = reward;
            break;
        }
        if(videoReward == null){
            //没有匹配的档位时取最后一档
            videoReward = list.get(list.size()-1);
        }
        int number = videoReward.getReward_coins();
        //首日观看第 5 个视频时，奖励补足到 coinRmbRatio * 0.3 金币
        if((MGCSharedModel.userLiveDay == 0) && ((todayViewVideoNumber) == 5) ){
            if(MGCSharedModel.coinRmbRatio * 0.3 - MGCSharedModel.todayCoin > videoReward.getReward_coins()){
                number =  (int) (MGCSharedModel.coinRmbRatio * 0.3) -  MGCSharedModel.todayCoin;
            }
            LetoTrace.d(String.format("view video number 5,  add coin number = %d", number));
        }
        return number;
    }
    /**
     * 获取当前注册天数和今日观看个数对应的视频奖励档位
     */
    public static BenefitSettings_video_task.VideoReward getLiveDayVideoReward(Context context) {
        // There is no null check on benefitSettings here, so callers need it already loaded.
        List<BenefitSettings_video_task> listConfig = MGCSharedModel.benefitSettings.getVideo_task_config();
        if (listConfig == null || listConfig.isEmpty()) {
            return null;
        }
        // Unlike the other lookups, the day comes from the value saved in preferences.
        userLiveDay = getUserLiveDay(context);
        BenefitSettings_video_task taskConfig = null; //当前注册天数对应的领取规则
        for (BenefitSettings_video_task videoTaskConfig : listConfig) {
            if (userLiveDay != videoTaskConfig.getLive_day()){
                continue;
            }
            taskConfig = videoTaskConfig;//记住天数对应的引导值
            break;
        }
        //如果没有的话，使用最后一天的规则
        if (taskConfig == null ){
            taskConfig = listConfig.get(listConfig.size() - 1);
        }
        todayViewVideoNumber = getRewardedVideoNumber(context);

        List<BenefitSettings_video_task.VideoReward> list = taskConfig.getVideo_reward_list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        BenefitSettings_video_task.VideoReward videoReward = null;

        int size = list.size();
        //按今日观看个数找到所在的奖励档位
        for (int i = 0; i < size; i++) {
            BenefitSettings_video_task.VideoReward reward = list.get(i);
            // Here a tier matches when min <= count < max; with min 5 and max 10, counts 5 to 9
            // match.
            if(todayViewVideoNumber < reward.getVideo_num_min() || todayViewVideoNumber >= reward.getVideo_num_max()){
                continue;
            }
            if (i == size - 1) {
                // The end flag is set on the list entry itself, so it stays true on that object
                // for later calls.
                reward.setEnd(true);
            }
            videoReward = reward;
            break;
        }
        // A count past every range lands on the last tier, which is then marked as the end.
        if(videoReward == null){
            videoReward = list.get(list.size()-1);
            videoReward.setEnd(true);
        }
        // The logged day is MGCSharedModel.userLiveDay, which can differ from the stored day used
        // in the lookup above.
        LetoTrace.d(String.format("live day = %d, view video number = %d, reward coin = %d",MGCSharedModel.userLiveDay,todayViewVideoNumber,videoReward.getReward_coins()));
        return videoReward;
    }

    /**
     * 剩余视频个数 判断
     */
    public static long getLeftVideoNumber(Context context){
        todayViewVideoNumber = getRewardedVideoNumber(context);
        //通过注册天数， 找到对应天数的领取规则
        List<BenefitSettings_video_task> listConfig = MGCSharedModel.benefitSettings.getVideo_task_config();
        if (listConfig == null || listConfig.isEmpty()) {
            return 0;
        }

        BenefitSettings_video_task taskConfig = null; //当前注册天数对应的领取规则
        for (BenefitSettings_video_task videoTaskConfig : listConfig) {
            if (MGCSharedModel.userLiveDay != videoTaskConfig.getLive_day()){
                continue;
            }
            taskConfig = videoTaskConfig;//记住天数对应的引导值
            break;
        }
        //如果没有的话，使用最后一天的规则
        if (taskConfig == null ){
            taskConfig = listConfig.get(listConfig.size() - 1);
        }
        todayViewVideoNumber = getRewardedVideoNumber(context);

        List<BenefitSettings_video_task.VideoReward> list = taskConfig.getVideo_reward_list();
        if (list == null || list.isEmpty()) {
            return 0;
        }
        BenefitSettings_video_task.VideoReward videoReward = null;

        int size = list.size();
        //按今日观看个数找到所在的奖励档位
        for (int i = 0; i < size; i++) {
            BenefitSettings_video_task.VideoReward reward = list.get(i);
            if(todayViewVideoNumber < reward.getVideo_num_min() || todayViewVideoNumber >= reward.getVideo_num_max()){
                continue;
            }
            if (i == size - 1) {
                reward.setEnd(true);
            }
            videoReward = reward;
            break;
        }
        LetoTrace.d(String.format("live day = %d, view video number = %d",MGCSharedModel.userLiveDay,todayViewVideoNumber));
        if(videoReward == null){
            videoReward = list.get(list.size()-1);
            // Past the last tier, views count down in repeating blocks of 30 from that tier's min:
            // with min 20 and count 47, (47 - 20) % 30 = 27, so 3 remain; at exactly min + 30 the
            // result is back to 30.
            return 30 - (todayViewVideoNumber - videoReward.getVideo_num_min()) % 30;
        }else{
            // isEnd can also be true from an earlier call, because the flag stays on the shared
            // list entry.
            if(videoReward != null  && videoReward.isEnd()){
                return 30 - (todayViewVideoNumber - videoReward.getVideo_num_min()) % 30;
            }else{
                // Within a middle tier the remaining views run up to its max: with max 10 and
                // count 7, 3 remain.
                return videoReward.getVideo_num_max() - todayViewVideoNumber;
            }
        }
    }

    public static void initUserVideoInfo(){


    }
}
