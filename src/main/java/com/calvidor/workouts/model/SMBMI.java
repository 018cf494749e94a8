/*
 * Row of the LiteOrm "bmi" table holding one body measurement in both metric and imperial fields,
 * with flags for which units apply, a day string and a selection time. getBmi derives the index
 * from the fields those flags choose, converting pounds and feet/inches through WorkoutUtils.
 */
package com.calvidor.workouts.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.calvidor.workouts.utils.WorkoutUtils;

import java.io.Serializable;

@Table("bmi")
public class SMBMI implements Serializable {
    /**
     * 列参数id
     */
    public static final String COLUMN_ID = "_id";
    /**
     * Matches the name of the selectTime field.
     */
    public static final String COLUMN_SELECTIME = "selectTime";
    /**
     * Assigned by the ORM on insert because of AUTO_INCREMENT.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int _id;
    /**
     * Stored as given to setBmi; getBmi ignores it and recomputes the value from the measurements.
     */
    public float bmi;
    public float height_cm;
    public float height_ft;
    public float height_in;
    public float weight_kg;
    public float weight_lb;
    /**
     * These flags choose which fields getBmi reads: cm versus feet plus inches, and kg versus
     * pounds.
     */
    public boolean mIsCM;
    public boolean mIsKG;
    public String mCurrentDay;
    public long selectTime;


    public float getBmi() {
        float weightKg = isKG() ? getWeight_kg() : WorkoutUtils.lbToKg(getWeight_lb());
        // Imperial height is first turned into total inches, so 5 ft 9 in becomes 69 in, and then
        // converted to cm.
        float height = isCM() ? getHeight_cm() : WorkoutUtils.inchToCm(getHeight_ft() * 12 + getHeight_in());
        float cm = height / 100f;
        // Rounds to one decimal place: 70 kg at 175 cm gives 700 / 1.75 / 1.75 = 228.57, which
        // rounds to 229 and is returned as 22.9. A zero height makes the float division infinite,
        // and Math.round clamps that to Integer.MAX_VALUE.
        float round = Math.round(weightKg * 10 / cm / cm);
        return (float) (round / 10.0);
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getHeight_cm() {
        return height_cm;
    }

    public void setHeight_cm(float height_cm) {
        this.height_cm = height_cm;
    }

    public float getHeight_ft() {
        return height_ft;
    }

    public void setHeight_ft(float height_ft) {
        this.height_ft = height_ft;
    }

    public float getHeight_in() {
        return height_in;
    }

    public void setHeight_in(float height_in) {
        this.height_in = height_in;
    }

    public float getWeight_kg() {
        return weight_kg;
    }

    public void setWeight_kg(float weight_kg) {
        this.weight_kg = weight_kg;
    }

    public float getWeight_lb() {
        return weight_lb;
    }

    public void setWeight_lb(float weight_lb) {
        this.weight_lb = weight_lb;
    }

    public boolean isCM() {
        return mIsCM;
    }

    public void setCM(boolean cm) {
        mIsCM = cm;
    }

    public boolean isKG() {
        return mIsKG;
    }

    public void setKG(boolean kg) {
        mIsKG = kg;
    }

    public String getCurrentDay() {
        return mCurrentDay;
    }

    public void setCurrentDay(String currentDay) {
        this.mCurrentDay = currentDay;
    }

    public long getSelectTime() {
        return selectTime;
    }

    public void setSelectTime(long selectTime) {
        this.selectTime = selectTime;
    }
}
