package com.daltedex.veeu.network.bean;

/**
 * The VIP watch-video reward task: offered after a random number of videos in the given range.
 */
public class WatchVideoVipRewardTaskBean extends BaseTaskBean {
    private Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public static class Extra {
        private int[] complete_limit_count_interval;

        public int[] getComplete_limit_count_interval() {
            return complete_limit_count_interval;
        }
    }
}
