/*
 * Challenge variant of the plan model: isChallenge is fixed to true, and curPos holds a settable
 * current position.
 */
package com.calvidor.workouts.model;

import java.io.Serializable;

public class ChallengeModel extends AbstractModels implements Serializable {
    private int curPos;

    public int getCurPos() {
        return curPos;
    }

    public void setCurPos(int curPos) {
        this.curPos = curPos;
    }

    @Override
    public boolean isChallenge() {
        return true;
    }
}
