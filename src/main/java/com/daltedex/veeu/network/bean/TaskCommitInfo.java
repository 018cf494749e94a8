package com.daltedex.veeu.network.bean;

/**
 * The body of a task commit (POST incentive/tasks): which task, where and when.
 */
public class TaskCommitInfo {
    private String locale;
    private String timezone;
    private String task_name;
    private String extra;
    private Float latitude;
    private Float longitude;

    public TaskCommitInfo(String locale, String timezone, String task_name, String extra, Float latitude, Float longitude) {
        this.locale = locale;
        this.timezone = timezone;
        this.task_name = task_name;
        this.extra = extra;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
