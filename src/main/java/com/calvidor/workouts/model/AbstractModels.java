/*
 * Serializable base for a workout plan: an id, a total time, a calorie value, an unlock flag and
 * the list of actions it contains, each an ActionBean with its own id and time. The subclasses
 * decide what isChallenge reports.
 */
package com.calvidor.workouts.model;

import java.io.Serializable;
import java.util.List;

public abstract class AbstractModels implements Serializable {
    private String _id;
    private int totalTime;
    private int kcal;
    private boolean isUnlock;
    private List<ActionBean> action;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public boolean isIsUnlock() {
        return isUnlock;
    }

    public void setIsUnlock(boolean isUnlock) {
        this.isUnlock = isUnlock;
    }

    public List<ActionBean> getAction() {
        return action;
    }

    public void setAction(List<ActionBean> action) {
        this.action = action;
    }

    /**
     * ChallengeModel and ProgrameModel override isChallenge to return constants, so for them this
     * field and setChallenge do not change the result.
     */
    private boolean isChallenge;

    public boolean isChallenge() {
        return isChallenge;
    }

    public void setChallenge(boolean challenge) {
        isChallenge = challenge;
    }

    /**
     * One step of a plan, serialized along with its parent because the action list holds these.
     */
    public static class ActionBean implements Serializable {

        private String _id;

        private int totalTime;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public int getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(int totalTime) {
            this.totalTime = totalTime;
        }
    }
}
