/*
 * Answers history queries over SMRecord rows. Each method loads every record from the SMDataHelper
 * database, keeps those whose currentDay string matches a day, a month or a week, and returns them
 * sorted newest first. Inputs may carry unpadded month and day numbers, so each method pads them
 * to two digits before comparing with currentDay, which the comparisons treat as zero-padded
 * "yyyy/MM/dd".
 */
package com.calvidor.workouts.utils;

import android.text.TextUtils;

import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RecordQuery {
    /** Newest createTime first; compared without subtracting, which would overflow an int. */
    private static final Comparator<SMRecord> NEWEST_FIRST = new Comparator<SMRecord>() {
        @Override
        public int compare(SMRecord r1, SMRecord r2) {
            return r2.createTime > r1.createTime ? 1 : (r2.createTime < r1.createTime ? -1 : 0);
        }
    };

    public static List<SMRecord> getAllRecords(){
        ArrayList<SMRecord> records = SMDataHelper.getInstance().getDb().query(SMRecord.class);
        Collections.sort(records, NEWEST_FIRST);
        return records;
    }

    /**
     * Expects "yyyy/M/d". Padding turns "yyyy/3/7" into "yyyy/03/07" so that the equality test can
     * match.
     */
    public static List<SMRecord> getRecordsByDay(String day){
        String tempDay = day;
        String[] dayString = tempDay.split("/");
        if(dayString[1].length()!=2){
            dayString[1] = "0"+dayString[1];
        }
        if(dayString[2].length()!=2){
            dayString[2] = "0"+dayString[2];
        }
        tempDay = dayString[0]+
                "/"+dayString[1]+
                "/"+dayString[2];
        ArrayList<SMRecord> records = SMDataHelper.getInstance().getDb().query(SMRecord.class);
        ArrayList<SMRecord> tempRs = new ArrayList<>();
        for (SMRecord r : records) {
            if(r.currentDay.equals(tempDay)){
                tempRs.add(r);
            }
        }
        Collections.sort(tempRs, NEWEST_FIRST);
        return tempRs;
    }

    /**
     * A null or empty date selects the current month; otherwise the first two parts of the date
     * are used. A record matches when the first seven characters of its currentDay, its "yyyy/MM"
     * prefix, are equal to that month.
     */
    public static List<SMRecord> getRecordsByMonth(String date){
        ArrayList<SMRecord> records = SMDataHelper.getInstance().getDb().query(SMRecord.class);
        SimpleDateFormat sim= new SimpleDateFormat("yyyy/MM");
        String currentMonth = sim.format(new Date());
        if(!TextUtils.isEmpty(date)){
            String[] dateString = date.split("/");
            if(dateString[1].length()!=2){
                dateString[1] = "0"+dateString[1];
            }
            currentMonth = dateString[0]+"/"+dateString[1];
        }
        ArrayList<SMRecord> tempRs = new ArrayList<>();
        for (SMRecord r : records) {
            if(r.currentDay.substring(0, 7).equals(currentMonth)){
                tempRs.add(r);
            }
        }
        Collections.sort(tempRs, NEWEST_FIRST);
        return tempRs;
    }

    public static List<SMRecord> getRecordsByWeek(String date){
        ArrayList<SMRecord> records = SMDataHelper.getInstance().getDb().query(SMRecord.class);

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sim = new SimpleDateFormat("yyyy/MM/dd");
        Date date2 = new Date();
        // Only the part after "-" in a "start-end" range is used, as the last day to collect. An
        // empty date or a parse failure keeps today.
        if(!TextUtils.isEmpty(date)){
            String[] dateString = date.split("-");
            String[] ds = dateString[1].split("/");
            if(ds[1].length()!=2){
                ds[1] = "0"+ds[1];
            }
            if(ds[2].length()!=2){
                ds[2] = "0"+ds[2];
            }
            String ds2 = ds[0]+"/"+ds[1]+"/"+ds[2];
            try {
                date2 = sim.parse(ds2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        cal.setTime(date2);
        ArrayList<SMRecord> tempRs2 = new ArrayList<>();
        // DAY_OF_WEEK is 1 on Sunday, so n counts the days back to Sunday. The loop collects n + 1
        // days ending at the given day: for a Wednesday (4), that is Wednesday back through
        // Sunday.
        int n = cal.get(Calendar.DAY_OF_WEEK)-1;
        if(n<0){
            n=0;
        }
        for(int i=0;i<=n;i++){
            // Whole calendar days are stepped back, so a daylight saving change skips no day.
            Date d1 = cal.getTime();
            cal.add(Calendar.DAY_OF_MONTH, -1);
            for (SMRecord r : records) {
                if(r.currentDay.equals(sim.format(d1))){
                    tempRs2.add(r);
                }
            }
        }

        Collections.sort(tempRs2, NEWEST_FIRST);
        return tempRs2;
    }
}
