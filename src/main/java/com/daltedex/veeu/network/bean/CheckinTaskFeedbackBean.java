package com.daltedex.veeu.network.bean;

/**
 * The answer to a check-in commit: the check-in task with its days and the user's points.
 */
public class CheckinTaskFeedbackBean {
    private TaskBean task;
    private Point point;

    public TaskBean getTask() {
        return task;
    }

    public Point getPoint() {
        return point;
    }

    public static class Point {
        private int current_point;
        private int cumulative_point;
        private int today_revenue_point;

        public int getCurrent_point() {
            return current_point;
        }

        public int getCumulative_point() {
            return cumulative_point;
        }

        public int getToday_revenue_point() {
            return today_revenue_point;
        }
    }
}
