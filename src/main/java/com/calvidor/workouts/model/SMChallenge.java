/*
 * Row of the LiteOrm "challenge" table tracking progress on one plan: its p_id, the current
 * position, a period value and whether the challenge is complete. It has plain accessors for all
 * of these except _id.
 */
package com.calvidor.workouts.model;

import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("challenge")
public class SMChallenge implements Serializable {

    /**
     * Assigned by the ORM on insert; no accessor is defined for it.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int _id;
    /**
     * Declared NOT NULL for the table, so every row needs a plan id.
     */
    @NotNull
    public String p_id;
    public int curPos;
    public int period;
    public boolean isComplete;



    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getCurPos() {
        return curPos;
    }

    public void setCurPos(int curPos) {
        this.curPos = curPos;
    }
}
