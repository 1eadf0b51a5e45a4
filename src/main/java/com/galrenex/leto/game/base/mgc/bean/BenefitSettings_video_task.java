/*
 * Holds the reward-video rule for one live day: a list of VideoReward tiers. Each tier has a
 * minimum and maximum video count and the coins paid for a video in that range.
 */
package com.galrenex.leto.game.base.mgc.bean;

import java.util.List;

/**
 * The reward-video rule for one live day: coins per video by how many videos were seen today.
 */
public class BenefitSettings_video_task {
    private int live_day;
    private List<VideoReward> video_reward_list;

    public int getLive_day() {
        return live_day;
    }

    public List<VideoReward> getVideo_reward_list() {
        return video_reward_list;
    }

    public static class VideoReward {
        private int video_num_min;
        private int video_num_max;
        private int reward_coins;
        /**
         * The only field with a setter, so callers can flag a tier; every other field can only be
         * read here.
         */
        private boolean end;

        public int getVideo_num_min() {
            return video_num_min;
        }

        public int getVideo_num_max() {
            return video_num_max;
        }

        public int getReward_coins() {
            return reward_coins;
        }

        public boolean isEnd() {
            return end;
        }

        public void setEnd(boolean end) {
            this.end = end;
        }
    }
}
