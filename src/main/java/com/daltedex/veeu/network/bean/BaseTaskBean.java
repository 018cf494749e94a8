/*
 * Holds one incentive task as parsed from JSON, with snake_case fields named after the JSON keys
 * so Gson fills them directly. TaskBeanDeserializer returns this class or a subclass depending on
 * task type and name. Identity rests on the task name alone, and progress checks compare the
 * completed count with the upper limit.
 */
package com.daltedex.veeu.network.bean;

public class BaseTaskBean {
    private String task_type;
    private String task_name;
    private String display_name;
    private String description;
    private int upper_limit_count;
    private int completed_count;
    private String recurrence;
    private int reward_point;

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUpper_limit_count() {
        return upper_limit_count;
    }

    public void setUpper_limit_count(int upper_limit_count) {
        this.upper_limit_count = upper_limit_count;
    }

    public int getCompleted_count() {
        return completed_count;
    }

    public void setCompleted_count(int completed_count) {
        this.completed_count = completed_count;
    }

    public String getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(String recurrence) {
        this.recurrence = recurrence;
    }

    public int getReward_point() {
        return reward_point;
    }

    public void setReward_point(int reward_point) {
        this.reward_point = reward_point;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both use only task_name, so two beans with the same name but
        // different counts are equal and a set keeps just one of them.
        if (!(obj instanceof BaseTaskBean)) {
            return false;
        }
        BaseTaskBean base = (BaseTaskBean) obj;
        return this.task_name.equals(base.task_name);
    }

    @Override
    public int hashCode() {
        return task_name == null ? 0 : task_name.hashCode();
    }

    @Override
    public String toString() {
        return "BaseTaskBean{" +
                "task_type='" + task_type + '\'' +
                ", task_name='" + task_name + '\'' +
                ", display_name='" + display_name + '\'' +
                ", description='" + description + '\'' +
                ", upper_limit_count=" + upper_limit_count +
                ", completed_count=" + completed_count +
                ", recurrence='" + recurrence + '\'' +
                ", reward_point=" + reward_point +
                '}';
    }

    /**
     * True once completed_count reaches upper_limit_count: 2 of 3 gives false, 3 of 3 gives true,
     * and a task whose JSON lacks both counts (both 0) counts as complete.
     */
    public boolean isComplete() {
        return completed_count >= upper_limit_count;
    }

    /**
     * True for an upper limit of 99999 or more, e.g. 99999 gives true and 99998 false; isComplete
     * does not consult this.
     */
    public boolean isInfinite() {
        return upper_limit_count >= 99999;
    }

    /**
     * Returns false here; the method is not final, so a subclass can return true.
     */
    public boolean isTaskCountSpecifiedInDescription() {
        return false;
    }
}
