/*
 * Fitness goals, each giving a title string resource, a background drawable and the ids of the
 * plans that serve it. Every constant overrides the three abstract methods and returns one of the
 * static lists filled in the static block. For example, LOSE_WEIGHT yields abs_workout and
 * legs_workout.
 */
package com.calvidor.workouts.model;

import com.calvidor.workouts.R;

import java.util.ArrayList;

public enum TargetModel {

    LOSE_WEIGHT {
        @Override
        public ArrayList<String> getProgramId() {
            return LOSE_WEIGHT_LIST;
        }

        @Override
        public int getBackGroundDrawable() {
            return R.drawable.lose_weight;
        }

        @Override
        public int getTitle() {
            return R.string.fat_burning;//减肥
        }

    },
    POWER_TRAINING {
        @Override
        public ArrayList<String> getProgramId() {
            return POWER_TRAINING_LIST;
        }

        @Override
        public int getBackGroundDrawable() {
            return R.drawable.power_training;
        }

        @Override
        public int getTitle() {
            return R.string.power_training;//体力
        }
    },
    MUSCLE_BUILDING {

        @Override
        public ArrayList<String> getProgramId() {
            return MUSCLE_BUILDING_LIST;
        }

        @Override
        public int getBackGroundDrawable() {
            return R.drawable.strength;
        }

        @Override
        public int getTitle() {
            return R.string.muscle_building;//增肌
        }

    };
    /**
     * getProgramId returns these lists directly, so every caller receives the same mutable list
     * and any change made through it is seen by all.
     */
    private static ArrayList<String> POWER_TRAINING_LIST = new ArrayList<>();
    private static ArrayList<String> LOSE_WEIGHT_LIST = new ArrayList<>();
    private static ArrayList<String> MUSCLE_BUILDING_LIST = new ArrayList<>();

    static {
        // Filled once when the enum class initializes; POWER_TRAINING maps to the single plan
        // arms_workout.
        LOSE_WEIGHT_LIST.add("abs_workout");
        LOSE_WEIGHT_LIST.add("legs_workout");
        MUSCLE_BUILDING_LIST.add("chest_workout");
        MUSCLE_BUILDING_LIST.add("back_workout");
        POWER_TRAINING_LIST.add("arms_workout");
    }


    /**
     * String resource id for the goal's display name.
     */
    public abstract int getTitle();

    /**
     * 对应的图片
     */
    public abstract int getBackGroundDrawable();

    /**
     * 各需求目标对应的训练
     */
    public abstract ArrayList<String> getProgramId();
}
