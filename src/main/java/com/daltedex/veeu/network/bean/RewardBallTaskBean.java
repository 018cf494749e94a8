/*
 * Task bean that TaskBeanDeserializer picks for a watch_video task named watch_video_ball_01 that
 * has no extra.activity; it adds an extra object holding one seconds value and a list of seconds.
 */
package com.daltedex.veeu.network.bean;

import java.util.List;

public class RewardBallTaskBean extends BaseTaskBean {

    private Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    /**
     * Extra is a non-static inner class, so code creating it directly needs an enclosing
     * RewardBallTaskBean instance.
     */
    public class Extra {
        public int complete_seconds;

        public int getComplete_seconds() {
            return complete_seconds;
        }

        public void setComplete_seconds(int complete_seconds) {
            this.complete_seconds = complete_seconds;
        }

        public List<Integer> complete_seconds_interval;

        public List<Integer> getComplete_seconds_interval() {
            return complete_seconds_interval;
        }

        public void setComplete_seconds_interval(List<Integer> complete_seconds_interval) {
            this.complete_seconds_interval = complete_seconds_interval;
        }
    }
}
