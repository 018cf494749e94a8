/*
 * Maps each achievement id to its category name through a lookup table built once, when the enum
 * class is initialized. Each constant pairs an id, always equal to its own constant name, with one
 * of three category strings. The static block then copies all 27 pairs into one shared map.
 */
package com.calvidor.workouts.bean;

import java.util.HashMap;

public enum  AchievementType {

    COMBO3("COMBO3","TYPE_COMBOS"),
    COMBO5("COMBO5","TYPE_COMBOS"),
    COMBO7("COMBO7","TYPE_COMBOS"),
    COMBO10("COMBO10","TYPE_COMBOS"),
    COMBO14("COMBO14","TYPE_COMBOS"),
    COMBO21("COMBO21","TYPE_COMBOS"),
    COMBO30("COMBO30","TYPE_COMBOS"),
    COMBO50("COMBO50","TYPE_COMBOS"),
    COMBO100("COMBO100","TYPE_COMBOS"),

    DAYS1("DAYS1","TYPE_DAYS"),
    DAYS10("DAYS10","TYPE_DAYS"),
    DAYS30("DAYS30","TYPE_DAYS"),
    DAYS50("DAYS50","TYPE_DAYS"),
    DAYS100("DAYS100","TYPE_DAYS"),
    DAYS200("DAYS200","TYPE_DAYS"),
    DAYS365("DAYS365","TYPE_DAYS"),
    DAYS500("DAYS500","TYPE_DAYS"),
    DAYS1000("DAYS1000","TYPE_DAYS"),

    WORKOUTS3("WORKOUTS3","TYPE_WORKOUTS"),
    WORKOUTS5("WORKOUTS5","TYPE_WORKOUTS"),
    WORKOUTS7("WORKOUTS7","TYPE_WORKOUTS"),
    WORKOUTS10("WORKOUTS10","TYPE_WORKOUTS"),
    WORKOUTS14("WORKOUTS14","TYPE_WORKOUTS"),
    WORKOUTS21("WORKOUTS21","TYPE_WORKOUTS"),
    WORKOUTS30("WORKOUTS30","TYPE_WORKOUTS"),
    WORKOUTS50("WORKOUTS50","TYPE_WORKOUTS"),
    WORKOUTS100("WORKOUTS100","TYPE_WORKOUTS");

    private String achievementId;
    private String achievementType;

    /**
     * Declared above the static block, so the map is already assigned when the block fills it;
     * static initializers run in textual order, after the enum constants.
     */
    private static HashMap<String,String> mMap = new HashMap<>();

    AchievementType(String achievementId,String achievementType){
        this.achievementId = achievementId;
        this.achievementType = achievementType;
    }

    static{
        AchievementType[] list = AchievementType.values();
        for(AchievementType achievement: list){
            mMap.put(achievement.achievementId,achievement.achievementType);
        }
    }

    /**
     * Returns the shared map itself, not a copy, so a put or remove by any caller changes what
     * every later caller sees; for example the key "COMBO7" yields "TYPE_COMBOS".
     */
    public static HashMap<String,String> getAchievementMap(){
        return mMap;
    }
}
