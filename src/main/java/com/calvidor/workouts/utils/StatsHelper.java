/*
 * Derives workout statistics and milestone checks from stored records, achievements and
 * challenges, querying the database afresh on each call. Days come from each record's current-day
 * string in yyyy/MM/dd form and are deduplicated through a set. parseDateToEpochSeconds turns them
 * into epoch seconds, and the streak methods compare those with rounding to whole days. Milestone
 * checks compare counts against three fixed tables, and the challenge helpers select rows by the
 * prefix of a challenge id.
 */
package com.calvidor.workouts.utils;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMAchievement;
import com.calvidor.workouts.model.SMChallenge;
import com.calvidor.workouts.model.SMRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class StatsHelper {
    /**
     * Streak lengths, in days, at which checkStreakMilestone reports a milestone.
     */
    private static int [] comboStreaks = new int[]{3,5,7,10,14,21,30,50,100};
    /**
     * Distinct-day counts that isDayMilestone tests against.
     */
    private static int [] dayMilestones = new int[]{10,30,50,100,200,365,500,1000};
    /**
     * Record counts that isRecordMilestone tests against.
     */
    private static int [] recordMilestones = new int[]{3,5,7,10,14,21,30,50,100};

    public static int countRecordsContaining(String type) {
        ArrayList<SMRecord> records = SMDataHelper.getInstance().getDb().query(SMRecord.class);
        int count = 0;
        for (SMRecord record:records) {
            // This is a substring match: type "abs" counts any p_id that contains abs anywhere.
            if (record.getP_id().contains(type)) {
                count++;
            }
        }
        return count;
    }
    public static int countCompletedAchievements(String type){
        ArrayList<SMAchievement> achievements = SMDataHelper.getInstance().getDb().query(SMAchievement.class);
        int count = 0;
        for (SMAchievement achievement:achievements) {
            // A row counts only with an exact type match and the completed flag set.
            if (achievement.type.equals(type) &&
                    achievement.isComplete) {
                count++;
            }
        }
        return count;
    }

    /**
     * Longest run of consecutive calendar days among the distinct record days. Two days count as
     * consecutive when their parsed values are about 86400 seconds apart, rounded to whole days.
     */
    public static int longestStreak(){
        Set<String> dateSet = new HashSet<>();
        ArrayList<SMRecord> records = SMDataHelper.getInstance().getDb().query(SMRecord.class);
        if (null != records && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                SMRecord record = records.get(i);
                if (!TextUtils.isEmpty(record.getCurrentDay()))
                    dateSet.add(record.getCurrentDay());
            }
        }
        // Dates are deduplicated first, so several records on one day count once.
        int count = dateSet.size();
        long []timeStampArray = new long[count];
        int j = 0;
        for ( String date : dateSet) {
            timeStampArray[j++] = parseDateToEpochSeconds(date);
        }
        Arrays.sort(timeStampArray);
        int longest = 0;
        // The run starts at 1 when any day exists, so a single day yields 1 and no records yield
        // 0.
        int currentInStreak = count > 0 ? 1 : 0;
        // Example with sorted seconds 0, 86400, 172800 and 432000: the run grows to 3, the gap of
        // 259200 resets it to 1, and 3 is returned. Rounding lets gaps of 23 or 25 hours, as
        // around clock changes, still count as one day.
        for (int k=1;k<count;k++){
            if (Math.round((timeStampArray[k]-timeStampArray[k-1]) / 86400.0) == 1){
                currentInStreak++;
                longest = currentInStreak > longest ? currentInStreak : longest;
            } else {
                currentInStreak = 1;
            }
        }
        longest = currentInStreak > longest ? currentInStreak : longest;
        return longest;
    }

    public static int parseDateToEpochSeconds(String dateString) {
        if (dateString == null || dateString.trim().equals("")) {
            return 0;
        }
        // Parsing uses the default time zone. Null, blank or unparseable input returns 0.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        long epoch = 0;
        try {
            epoch = simpleDateFormat.parse(dateString).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        // Milliseconds were divided by 1000 before the cast to int.
        return (int) epoch;
    }

    public static boolean isRecordMilestone(){
        ArrayList<SMRecord> records = SMDataHelper.getInstance().getDb().query(SMRecord.class);
        int countRecords = records.size();
        for (int num: recordMilestones){
            // True when the count is one short of a milestone, e.g. 4 stored records matches 5.
            if (countRecords == num-1)
                return true;
        }
        return false;
    }

    public static int countRecords(){
        ArrayList<SMRecord> records = SMDataHelper.getInstance().getDb().query(SMRecord.class);
        int countRecords = 0;
        if (null != records && records.size() > 0) {
            countRecords = records.size();
            return countRecords;
        } else {
            return 0;
        }

    }

    public static boolean checkStreakMilestone(){
        Set<String> dateSet = new HashSet<>();
        ArrayList<SMRecord> records = SMDataHelper.getInstance().getDb().query(SMRecord.class);
        if (null != records && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                SMRecord record = records.get(i);
                if (!TextUtils.isEmpty(record.getCurrentDay()))
                    dateSet.add(record.getCurrentDay());
            }
        }
        int length = dateSet.size();
        // Get current date and add to set.
        SimpleDateFormat additionFormat = new SimpleDateFormat("yyyy/MM/dd");
        String currentDate = additionFormat.format(new Date());
        // Adding today's date shows whether today already has a record: if the set does not grow,
        // no milestone is reported.
        dateSet.add(currentDate);
        int tempLength = dateSet.size();
        if (tempLength == length){
            return false; //today already has a record
        }

        Long []timeReverse = new Long[dateSet.size()];
        int k = 0;
        for (String date: dateSet){
            timeReverse[k++] = Long.valueOf(parseDateToEpochSeconds(date));
        }
        // Descending order puts the newest date first, so the loop counts the run that ends at the
        // latest day.
        Collections.sort(Arrays.asList(timeReverse),Collections.reverseOrder());
        int count = 1;
        int j = dateSet.size() -1;

        // j runs from size-1 down to 1, walking index pairs (0,1), (1,2) and so on from the newest
        // date. The loop stops at the first gap that does not round to one day. Example: stored
        // days at 86400 and 172800 plus today at 259200 give a count of 3.
        while (j >= 0 &&
                j != 0) { //return immediately when reaching 0;
            if (Math.round((timeReverse[tempLength - 1 - j] - timeReverse[tempLength - j]) / 86400.0) == 1) {
                count++;
            } else {
                break;
            }
            j--;
        }

        // A matching streak counts only if the TYPE_COMBOS achievement for that number is not yet
        // complete.
        for ( int streak: comboStreaks){
            if (count == streak){
                return !isAchievementComplete("TYPE_COMBOS",streak);
            }
        }

        return false;
    }

    public static int countDistinctDays() {
        Set<String> dateSet = new HashSet<>();
        ArrayList<SMRecord> records = SMDataHelper.getInstance().getDb().query(SMRecord.class);
        if (null != records && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                SMRecord record = records.get(i);
                if (!TextUtils.isEmpty(record.getCurrentDay()))
                    dateSet.add(record.getCurrentDay());
            }
        }
        return dateSet.size();
    }

    public static int getChallengeProgress(String challengeID){
        // The part of the id before the first underscore selects the rows. For example, abs_12
        // queries p_id LIKE abs%, which also matches any other id starting with abs.
        String[] challengeType = challengeID.split("_");
        String searchPhrase = challengeType[0];
        ArrayList<SMChallenge> challenges = SMDataHelper.getInstance().getDb()
                .query(new QueryBuilder<SMChallenge>(SMChallenge.class)
                        .where("p_id LIKE ?",searchPhrase+"%"));
        // -1 means no matching row is complete. Otherwise the result is the highest curPos among
        // completed rows.
        int maxProgression = -1;
        if (null != challenges && challenges.size() > 0) {
            for (SMChallenge challenge: challenges){
                if (challenge.isComplete && challenge.getCurPos() > maxProgression){
                    maxProgression = challenge.getCurPos();
                }
            }
        } else {
            return maxProgression;
        }
        return maxProgression;
    }

    public static void resetChallengeProgress(String challengeID){
        String[] challengeType = challengeID.split("_");
        String searchPhrase = challengeType[0];
        ArrayList<SMChallenge> challenges = SMDataHelper.getInstance().getDb()
                .query(new QueryBuilder<SMChallenge>(SMChallenge.class)
                        .where("p_id LIKE ?",searchPhrase+"%"));

        if (null != challenges && challenges.size() > 0) {
            // Rows are visited in query order. Each complete row is cleared and updated, and the
            // first incomplete row stops the loop, so completed rows after it stay complete.
            for (SMChallenge challenge: challenges){
                bbase.loge("qqqq", ""+challenge.isComplete);
                if (challenge.isComplete){
                    challenge.setComplete(false);
                    bbase.loge("qqqq", ""+challenge.isComplete);
                    SMDataHelper.getInstance().getDb().update(challenge);
                }
                else{
                    break;
                }
            }
        }

    }

    public static boolean isDayMilestone(){
        int count = countDistinctDays();
        for (int milestone:dayMilestones
             ) {
            // As with records, the test is one below each milestone: 9 distinct days match 10.
            if (count == milestone-1){
                return true;
            }
        }
        return false;
    }

    public static boolean isAchievementComplete(String achievementType,int aNumber){
        ArrayList<SMAchievement> achievements = SMDataHelper.getInstance().getDb().query(
                new QueryBuilder<SMAchievement>(SMAchievement.class)
                        .whereEquals("type",achievementType));

        for (SMAchievement achievement: achievements){
            // The first achievement of this type whose number, as parsed by
            // WorkoutUtils.parseTypeNumber, equals aNumber decides the result. If none matches,
            // the result is false.
            if ( WorkoutUtils.parseTypeNumber(achievement.p_id,achievementType) == aNumber) {
                return achievement.isComplete;
            }
        }
        return false;
    }
}
