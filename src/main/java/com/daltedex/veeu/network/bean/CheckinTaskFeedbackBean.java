package com.daltedex.veeu.network.bean;

/**
 * The answer to a check-in commit: the check-in task with its days and the user's points.
 */
public class CheckinTaskFeedbackBean {
    private TaskBean task;
    private TaskFeedbackBean.Point point;

    public TaskBean getTask() {
        return task;
    }

    public TaskFeedbackBean.Point getPoint() {
        return point;
    }
}
