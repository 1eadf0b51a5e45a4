package com.galrenex.leto.game.base.mgc.bean;

import java.util.List;

/**
 * The server's benefit settings: the coin-to-money ratio and the reward-video rules by live day.
 */
public class BenefitSettings {
    private int user_live_day;
    /**
     * This is 0 when the reply lacks it.
     */
    private int coin_rmb_ratio;
    /**
     * The list is null when the reply has no video_task_config.
     */
    private List<BenefitSettings_video_task> video_task_config;

    public int getUser_live_day() {
        return user_live_day;
    }

    public int getCoin_rmb_ratio() {
        return coin_rmb_ratio;
    }

    public List<BenefitSettings_video_task> getVideo_task_config() {
        return video_task_config;
    }
}
