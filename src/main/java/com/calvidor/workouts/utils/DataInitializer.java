/*
 * Seeds the database with default progress rows and reports whether such rows exist.
 * initAchievements saves one incomplete SMAchievement for each entry of the achievement map.
 * initChallenges saves one incomplete SMChallenge for each model from six challenge lists:
 * fullbody, chest, abs, arms, back and legs, in that order. The two has methods query a whole
 * table and report whether any row is stored. Nothing here checks for existing rows before saving.
 */
package com.calvidor.workouts.utils;

import com.calvidor.workouts.bean.AchievementType;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.ChallengeModel;
import com.calvidor.workouts.model.SMAchievement;
import com.calvidor.workouts.model.SMChallenge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataInitializer {

    public static void initAchievements() {
        Map<String, String> achieveMap = AchievementType.getAchievementMap();
        SMAchievement achievement;
        // The map key becomes both p_id and name, and the value becomes the type, which
        // StatsHelper uses to group achievements when counting completed ones.
        for (Map.Entry<String, String> entry : achieveMap.entrySet()) {
            achievement = new SMAchievement();
            achievement.setP_id(entry.getKey());
            achievement.setName(entry.getKey());
            achievement.setComplete(false);
            achievement.setType(entry.getValue());
            SMDataHelper.getInstance().getDb().save(achievement);
        }
    }

    public static void initChallenges() {
        // Each of the six blocks repeats the same mapping, so a change to how a challenge row is
        // built has to be made in all six.
        List<ChallengeModel> models = SMDataHelper.getInstance().getChallengeFullbodyDatas();
        for (ChallengeModel model : models) {
            SMChallenge challenge = new SMChallenge();
            challenge.setCurPos(model.getCurPos());
            challenge.setComplete(false);
            // p_id is the model id; StatsHelper selects challenge rows by the prefix of this id
            // before its first underscore.
            challenge.setP_id(model.get_id());
            // Integer division groups positions into blocks of seven: curPos 0 to 6 give period 0,
            // and curPos 15 gives period 2.
            challenge.setPeriod(model.getCurPos()/7);
            SMDataHelper.getInstance().getDb().save(challenge);
        }
        List<ChallengeModel> models2 = SMDataHelper.getInstance().getChallengeChestDatas();
        for (ChallengeModel model : models2) {
            SMChallenge challenge = new SMChallenge();
            challenge.setCurPos(model.getCurPos());
            challenge.setComplete(false);
            challenge.setP_id(model.get_id());
            challenge.setPeriod(model.getCurPos()/7);
            SMDataHelper.getInstance().getDb().save(challenge);
        }
        List<ChallengeModel> models3 = SMDataHelper.getInstance().getChallengeAbsDatas();
        for (ChallengeModel model : models3) {
            SMChallenge challenge = new SMChallenge();
            challenge.setCurPos(model.getCurPos());
            challenge.setComplete(false);
            challenge.setP_id(model.get_id());
            challenge.setPeriod(model.getCurPos()/7);
            SMDataHelper.getInstance().getDb().save(challenge);
        }
        List<ChallengeModel> models4 = SMDataHelper.getInstance().getChallengeArmsDatas();
        for (ChallengeModel model : models4) {
            SMChallenge challenge = new SMChallenge();
            challenge.setCurPos(model.getCurPos());
            challenge.setComplete(false);
            challenge.setP_id(model.get_id());
            challenge.setPeriod(model.getCurPos()/7);
            SMDataHelper.getInstance().getDb().save(challenge);
        }
        List<ChallengeModel> models5 = SMDataHelper.getInstance().getChallengeBackDatas();
        for (ChallengeModel model : models5) {
            SMChallenge challenge = new SMChallenge();
            challenge.setCurPos(model.getCurPos());
            challenge.setComplete(false);
            challenge.setP_id(model.get_id());
            challenge.setPeriod(model.getCurPos()/7);
            SMDataHelper.getInstance().getDb().save(challenge);
        }
        List<ChallengeModel> models6 = SMDataHelper.getInstance().getChallengeLegsDatas();
        for (ChallengeModel model : models6) {
            SMChallenge challenge = new SMChallenge();
            challenge.setCurPos(model.getCurPos());
            challenge.setComplete(false);
            challenge.setP_id(model.get_id());
            challenge.setPeriod(model.getCurPos()/7);
            SMDataHelper.getInstance().getDb().save(challenge);
        }
    }

    public static boolean hasAchievements() {
        ArrayList<SMAchievement> achievements = SMDataHelper.getInstance().getDb().query(SMAchievement.class);
        // A null query result counts the same as an empty table.
        return (achievements != null && achievements.size() > 0);
    }

    public static boolean hasChallenges() {
        ArrayList<SMChallenge> challenges = SMDataHelper.getInstance().getDb().query(SMChallenge.class);
        return (challenges != null && challenges.size() > 0);
    }
}
