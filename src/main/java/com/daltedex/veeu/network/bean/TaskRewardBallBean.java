/*
 * Response body of commitRewardBallTask, pairing the task with the user's point totals.
 */
package com.daltedex.veeu.network.bean;

import java.util.Date;

public class TaskRewardBallBean {
    /**
     * Declared as RewardBallTaskBean, so Gson parses it straight into that class and
     * TaskBeanDeserializer is not consulted for this field.
     */
    private RewardBallTaskBean task;
    private Point point;

    public RewardBallTaskBean getTask() {
        return task;
    }

    public void setTask(RewardBallTaskBean task) {
        this.task = task;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    /**
     * Point repeats the fields of VeeuIncentivePointBean and adds last_update_time; as a
     * non-static inner class, creating it outside Gson needs an enclosing TaskRewardBallBean.
     */
    public class Point {
        private String user_id;
        private int current_point;
        private int cumulative_point;
        private int today_revenue_point;
        /**
         * Gson turns the JSON value into a Date using the date format of whichever Gson instance
         * parses the response.
         */
        private Date last_update_time;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public int getCurrent_point() {
            return current_point;
        }

        public void setCurrent_point(int current_point) {
            this.current_point = current_point;
        }

        public int getCumulative_point() {
            return cumulative_point;
        }

        public void setCumulative_point(int cumulative_point) {
            this.cumulative_point = cumulative_point;
        }

        public int getToday_revenue_point() {
            return today_revenue_point;
        }

        public void setToday_revenue_point(int today_revenue_point) {
            this.today_revenue_point = today_revenue_point;
        }

        public Date getLast_update_time() {
            return last_update_time;
        }

        public void setLast_update_time(Date last_update_time) {
            this.last_update_time = last_update_time;
        }
    }

}
