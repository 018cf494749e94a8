/*
 * Chooses workout programmes and a category label from a BMI value. getWorkoutsByBmi resolves
 * fixed programme ids through getProgrameById, which scans the programme list held by
 * SMDataHelper. getBmiCategory maps the value to a string resource.
 */
package com.calvidor.workouts.utils;

import com.daltedex.business.bbase;
import com.calvidor.workouts.R;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.ProgrameModel;

import java.util.ArrayList;
import java.util.List;

public class WorkoutPlanner {

    /**
     * Values above 0 and below 18.5 give five programmes. Values from 18.5 up to 25 give those
     * five plus three training programmes. Every other value, including zero, negatives and NaN,
     * gives fullbody_fat first and then the same five. An id with no match adds null to the list.
     */
    public static List<ProgrameModel> getWorkoutsByBmi(float bmi){
        List<ProgrameModel> selectedPrograme = new ArrayList<>();
        if(bmi > 0 && bmi < 18.5){
            selectedPrograme.add(getProgrameById("abs_workout"));
            selectedPrograme.add(getProgrameById("chest_workout"));
            selectedPrograme.add(getProgrameById("arms_workout"));
            selectedPrograme.add(getProgrameById("back_workout"));
            selectedPrograme.add(getProgrameById("legs_workout"));
        }else if(bmi >= 18.5 && bmi < 25){
            selectedPrograme.add(getProgrameById("abs_workout"));
            selectedPrograme.add(getProgrameById("chest_workout"));
            selectedPrograme.add(getProgrameById("arms_workout"));
            selectedPrograme.add(getProgrameById("back_workout"));
            selectedPrograme.add(getProgrameById("legs_workout"));
            selectedPrograme.add(getProgrameById("endurance_training"));
            selectedPrograme.add(getProgrameById("explosive_training"));
            selectedPrograme.add(getProgrameById("vertical_training"));
        }else {
            selectedPrograme.add(getProgrameById("fullbody_fat"));
            selectedPrograme.add(getProgrameById("abs_workout"));
            selectedPrograme.add(getProgrameById("chest_workout"));
            selectedPrograme.add(getProgrameById("arms_workout"));
            selectedPrograme.add(getProgrameById("back_workout"));
            selectedPrograme.add(getProgrameById("legs_workout"));
        }
        return selectedPrograme;
    }

    /**
     * Linear search by _id that returns the first match, or null when none matches.
     */
    public static ProgrameModel getProgrameById(String id){
        List<ProgrameModel> programeModels = SMDataHelper.getInstance().getProgrameDatas();
        for (ProgrameModel model: programeModels) {
            if(model.get_id().equals(id)){
                return model;
            }
        }
        return null;
    }

    /**
     * Each band includes its lower bound, so 18.5 is healthy and 25 is overweight. Any value
     * outside the listed bands, including zero, negatives and NaN, falls to severely_obese.
     */
    public static String getBmiCategory(float bmi){
        if (bmi > 0 && bmi < 15) {
            return bbase.app().getResources().getString(R.string.severely_underweight);
        }else if(bmi >= 15 && bmi < 16){
            return bbase.app().getResources().getString(R.string.very_underweight);
        }else if(bmi >= 16 && bmi < 18.5){
            return bbase.app().getResources().getString(R.string.underweight);
        }else if(bmi >= 18.5 && bmi < 25){
            return bbase.app().getResources().getString(R.string.healthy);
        }else if(bmi >= 25 && bmi < 30){
            return bbase.app().getResources().getString(R.string.overweight);
        }else if(bmi >= 30 && bmi < 35){
            return bbase.app().getResources().getString(R.string.moderately_obese);
        }else if(bmi >= 35 && bmi < 40.0){
            return bbase.app().getResources().getString(R.string.very_obese);
        }else {
            return bbase.app().getResources().getString(R.string.severely_obese);
        }
    }
}
