/*
 * Body of getIncentivePointByTask; only today_revenue_point has accessors, while Gson still fills
 * start_ts.
 */
package com.daltedex.veeu.network.bean;

public class VeeuIncentivePointSingleBean {

    private String start_ts;
    private int today_revenue_point;

    public int getToday_revenue_point() {
        return today_revenue_point;
    }

    public void setToday_revenue_point(int today_revenue_point) {
        this.today_revenue_point = today_revenue_point;
    }
}
