/*
 * One day of the check-in: the text to show, the points it rewards, and whether that day is
 * completed.
 */
package com.daltedex.veeu.network.bean;

/**
 * One day of the 7-day check-in.
 */
public class CheckinDailyBean {
    private String display;
    private int reward_point;
    private boolean is_completed;

    public String getDisplay() {
        return display;
    }

    public int getReward_point() {
        return reward_point;
    }

    public boolean isIs_completed() {
        return is_completed;
    }
}
