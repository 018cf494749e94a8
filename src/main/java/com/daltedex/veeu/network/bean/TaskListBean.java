package com.daltedex.veeu.network.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * GET incentive/tasks: the user's tasks, each parsed by TaskBeanDeserializer into its own bean.
 */
public class TaskListBean {
    private ArrayList<BaseTaskBean> tasks;

    public ArrayList<BaseTaskBean> getTasks() {
        return tasks;
    }
}
