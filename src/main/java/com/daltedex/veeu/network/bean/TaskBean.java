package com.daltedex.veeu.network.bean;

/**
 * One task as GET incentive/task/{name} answers it, with its check-in days.
 */
public class TaskBean extends BaseTaskBean {
    private ExtraBean extra;

    public ExtraBean getExtra() {
        return extra;
    }
}
