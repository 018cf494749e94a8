/*
 * Row of the LiteOrm "record" table describing one session: the plan id, start and end timestamps,
 * a stored duration, and the circuits, calories and day as strings. The fields are public for the
 * ORM, with plain accessors alongside.
 */
package com.calvidor.workouts.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("record")
public class SMRecord implements Serializable {
    /**
     * These names match the fields they label, for use as column names in queries.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CREATE_TIME = "createTime";
    public static final String COLUMN_END_TIME = "endTime";

    /**
     * Assigned by the ORM on insert.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int _id;
    public String p_id;
    public long createTime;
    public long endTime;
    /**
     * Stored on its own rather than derived here from endTime minus createTime, so whoever saves
     * the record must set it.
     */
    public long duringTime;
    /**
     * Circuits and kcal are kept as text, so callers must parse them before doing arithmetic.
     */
    public String circuits;
    public String kcal;
    public String currentDay;

    public long getDuringTime() {
        return duringTime;
    }

    public void setDuringTime(long duringTime) {
        this.duringTime = duringTime;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getCircuits() {
        return circuits;
    }

    public void setCircuits(String circuits) {
        this.circuits = circuits;
    }

    public String getKcal() {
        return kcal;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    public String getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(String currentDay) {
        this.currentDay = currentDay;
    }
}
