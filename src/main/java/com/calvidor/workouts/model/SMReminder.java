/*
 * Holds one reminder row for the litesuits ORM. Its annotations make _id an auto-incremented
 * primary key and p_id a non-null column. Every field is public and the accessors only read or
 * write it, so setting a field directly or through a setter has the same effect. Nothing here
 * computes or checks a value; the seven weekday flags start true, so a reminder built without
 * touching them covers the whole week.
 */
package com.calvidor.workouts.model;

import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * One workout reminder in table "reminder": the program p_id, the time of day in noticeTime, the
 * weekdays it rings on (every day for a new reminder) and nextalarm, the time AlarmScheduler last
 * armed.
 */
@Table("reminder")
public class SMReminder implements Serializable {

    /**
     * Numbered by the database on insert (AUTO_INCREMENT); a freshly built object holds Java's
     * default 0.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int _id;
    @NotNull
    public String p_id;
    /**
     * Has a setter but no getter, so readers use the field itself.
     */
    public boolean repeat;
    public boolean open;
    public long createTime;
    public long updateTime;
    public long noticeTime;
    /**
     * A plain long with no default; it stays 0 until a caller sets it.
     */
    public long nextalarm;
    /**
     * All seven flags default to true, so a new reminder rings every day until a flag is cleared.
     */
    public boolean sun = true;
    public boolean mon = true;
    public boolean tues = true;
    public boolean wed = true;
    public boolean thur = true;
    public boolean fri = true;
    public boolean sat = true;

    /**
     * No setter; the id comes from the ORM or from writing the field directly.
     */
    public int get_id() {
        return _id;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public long getNextalarm() {
        return nextalarm;
    }

    public void setNextalarm(long nextalarm) {
        this.nextalarm = nextalarm;
    }

    public boolean isSun() {
        return sun;
    }

    public void setSun(boolean sun) {
        this.sun = sun;
    }

    public boolean isMon() {
        return mon;
    }

    public void setMon(boolean mon) {
        this.mon = mon;
    }

    public boolean isTues() {
        return tues;
    }

    public void setTues(boolean tues) {
        this.tues = tues;
    }

    public boolean isWed() {
        return wed;
    }

    public void setWed(boolean wed) {
        this.wed = wed;
    }

    public boolean isThur() {
        return thur;
    }

    public void setThur(boolean thur) {
        this.thur = thur;
    }

    public boolean isFri() {
        return fri;
    }

    public void setFri(boolean fri) {
        this.fri = fri;
    }

    public boolean isSat() {
        return sat;
    }

    public void setSat(boolean sat) {
        this.sat = sat;
    }
}
