package com.galrenex.leto.game.base.mgc.bean;

import java.util.List;

/**
 * The coin float's award ranges, one per balance limit.
 */
public class CoinPolicy {
    /**
     * Null when the reply carried no limits; nothing here supplies a default list.
     */
    private List<LocalLimit> local_limits;

    public List<LocalLimit> getLocal_limits() {
        return local_limits;
    }

    public static class LocalLimit {
        /** Applies while the user's coins are at most this. */
        public long limit;
        public int min_award;
        public int max_award;
        /** The multiplier a watched video gives. */
        public int video_ratio;
    }
}
