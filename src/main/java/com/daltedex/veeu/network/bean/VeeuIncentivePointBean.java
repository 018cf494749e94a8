/*
 * Point totals for one user as returned by getIncentivePoint, with fields named after the JSON
 * keys.
 */
package com.daltedex.veeu.network.bean;

public class VeeuIncentivePointBean {
    private String user_id;
    /**
     * The point counts are plain ints, so a JSON value beyond the int range makes Gson fail the
     * parse instead of wrapping.
     */
    private int current_point;
    private int cumulative_point;
    private int today_revenue_point;

    /**
     * Meant for logging; an int field missing from the JSON shows as 0, since Gson leaves it at
     * its default.
     */
    @Override
    public String toString() {
        return "VeeuIncentivePointBean{" +
                "user_id='" + user_id + '\'' +
                ", current_point=" + current_point +
                ", cumulative_point=" + cumulative_point +
                ", today_revenue_point=" + today_revenue_point +
                '}';
    }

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
}
