/*
 * Lists integer reward type codes: -1 marks a pending type and positive codes name each game or
 * activity, compared by value wherever they are used.
 */
package com.pelnefen.reward.constant;

import android.support.annotation.Keep;

@Keep
public class RewardType {
    /**
     * Positive codes run 1 to 15 and then 18 to 20, with 16 and 17 left unused, while -1 stays
     * outside that range.
     */
    public static final int REWARD_TYPE_PENDING = -1;
    public static final int REWARD_TYPE_TUENTABLE = 1;//转盘游戏
    public static final int REWARD_TYPE_SCRATCH_CARD = 2;//刮刮乐
    public static final int REWARD_TYPE_OPEN_REDPACKET = 3;
    public static final int REWARD_TYPE_ANSWER = 4;//问答
    public static final int REWARD_TYPE_IDIOM = 5;
    public static final int REWARD_TYPE_GUESS_SINGLE = 6;
    public static final int REWARD_TYPE_CHAT = 7;//聊天
    public static final int REWARD_TYPE_STEP = 8;
    public static final int REWARD_TYPE_CHARGE = 9;
    public static final int REWARD_TYPE_FOOD = 10;
    public static final int REWARD_TYPE_DRINKING = 11;
    public static final int REWARD_TYPE_WALK = 12;
    public static final int REWARD_TYPE_SLEEPING = 13;
    public static final int REWARD_TYPE_TASK_DAILY = 14;	//任务
    public static final int REWARD_TYPE_TASK_NEWER = 15;
    public static final int REWARD_TYPE_FRUIT = 18;
    public static final int REWARD_TYPE_EGG = 19;
    public static final int REWARD_TYPE_MEADOWS = 20;
}
