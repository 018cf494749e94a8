/*
 * Wraps the CheckinDailyBean list read from the JSON sub_tasks key; it stays null when the key is
 * absent.
 */
package com.daltedex.veeu.network.bean;

import java.util.ArrayList;

public class ExtraBean {
    private ArrayList<CheckinDailyBean> sub_tasks;

    public ArrayList<CheckinDailyBean> getSub_tasks() {
        return sub_tasks;
    }

    public void setSub_tasks(ArrayList<CheckinDailyBean> sub_tasks) {
        this.sub_tasks = sub_tasks;
    }
}
