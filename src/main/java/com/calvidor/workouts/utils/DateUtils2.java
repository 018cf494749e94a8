/*
 * Converts between epoch milliseconds, "yyyy/MM/dd" strings and display labels, using Calendar and
 * SimpleDateFormat in the default time zone and locale. Day arithmetic first trims times to local
 * midnight, so it steps by whole calendar days. The first-use range and the week helpers return
 * the unpadded form that normalizeDate produces. Month labels come from the jan to dec string
 * resources, read through bbase.app().
 */
package com.calvidor.workouts.utils;

import android.content.res.Resources;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.calvidor.workouts.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils2 {
    /**
     * Midnight at the start of the day that holds the given time, in the default time zone.
     */
    public static long getStartOfDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Compares the two local midnights rather than testing for a gap under 24 hours, so 23:59 and
     * 00:01 the next day count as different days.
     */
    public static boolean isSameDay(long time1, long time2) {
        return getStartOfDay(time1) == getStartOfDay(time2);
    }

    /**
     * Returns one unpadded date string for each day from the stored first-use day through today,
     * both included, so the array length is the day count plus one. Returns null when the
     * first-use day lies after today.
     */
    public static String[] getDateRangeSinceFirstUse(){
        long firstUse = getFirstUseTime();
        long now = System.currentTimeMillis();
        Date start = new Date(firstUse);
        Date end = new Date(now);
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(end);
        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);
        cal2.set(Calendar.MILLISECOND, 0);

        // Rounding absorbs 23- or 25-hour days around a daylight saving change: seven days that
        // hold a 23-hour day span 167 hours, or 6.96 days, which rounds to 7.
        int n = (int)Math.round((cal2.getTime().getTime()-cal.getTime().getTime())/(1000*60*60*24.0));
        if(n<0){
            return null;
        }
        String[] ds = new String[n+1];
        // Two or more days are walked on the calendar from the first-use midnight, and each day is
        // formatted before the calendar moves on, so entry 0 is the first-use day and entry n is
        // today. One or zero days are formatted directly from the raw timestamps.
        if(n>1){
            for(int i=0;i<=n;i++){
                // Whole calendar days are added, so a daylight saving change neither repeats nor skips a date.
                String s = formatDate(cal.getTimeInMillis(),"yyyy/MM/dd");
                cal.add(Calendar.DAY_OF_MONTH, 1);
                String s2 = normalizeDate(s);
                ds[i] = s2;
            }
        }else if(n==1){
            String s = formatDate(firstUse,"yyyy/MM/dd");
            String s2 = formatDate(now,"yyyy/MM/dd");
            ds[0] = normalizeDate(s);
            ds[1] = normalizeDate(s2);
        }else if(n==0){
            String s = formatDate(firstUse,"yyyy/MM/dd");
            ds[0] = normalizeDate(s);
        }
        return ds;
    }

    /**
     * Uses a new formatter on each call, in the default locale and time zone.
     */
    private static String formatDate(long d, String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(d);
        return sdf.format(date);
    }

    /**
     * Yields 0 when no first-use time has been stored.
     */
    private static long getFirstUseTime(){
        return SharePreUtils.getInstance().getLong("app_first_use_time", 0);
    }

    /**
     * Parses both strings as "yyyy/MM/dd" and returns true only when their YEAR and WEEK_OF_YEAR
     * fields match, with week numbering taken from the default locale's Calendar.
     */
    public static boolean isSameWeek(String date1, String date2){
        boolean b = false;

        SimpleDateFormat sim = new SimpleDateFormat("yyyy/MM/dd");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sim.parse(date1);
            d2 = sim.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        cal1.setTime(d1);
        cal2.setTime(d2);
        int subYear=cal1.get(Calendar.YEAR)-cal2.get(Calendar.YEAR);
        if(subYear==0)// 同一年
        {
            if(cal1.get(Calendar.WEEK_OF_YEAR)==cal2.get(Calendar.WEEK_OF_YEAR)) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Parsing each part as an int strips leading zeros, so a month "03" and a day "05" become "3"
     * and "5". Any other part count, including an empty string, yields "".
     */
    public static String normalizeDate(String date){
        String resultDate = "";
        String[] ds = date.split("/");
        if(ds.length==3){
            resultDate = Integer.parseInt(ds[0])+"/"+Integer.parseInt(ds[1])+"/"+Integer.parseInt(ds[2]);
        }else if(ds.length==2){
            resultDate = Integer.parseInt(ds[0])+"/"+Integer.parseInt(ds[1]);
        }
        return resultDate;
    }

    /**
     * Input longer than three characters is split on "/" and rebuilt from its first part and its
     * converted second part. Shorter input is converted whole.
     */
    public static String toMonthDayLabel(String date){
        String resultDate = "";
        if(date.length()>3){
            String[] ds = date.split("/");
            String month = toEnglishMonth(ds[1]);
            resultDate = ds[0]+"/"+month;
        }else {
            resultDate = ""+toEnglishMonth(date);
        }
        return resultDate;
    }

    /**
     * When s has no 月, returns the first full month resource whose first three characters equal s,
     * or "" if none does. Names shorter than three characters are skipped. Strings that contain 月
     * come back unchanged.
     */
    private static String toEnglishMonth(String s){
        if(isNumericMonth(s)){
            int[] resourceIds = new
                    int[]{R.string.jan,R.string.feb,R.string.mar,R.string.apr,R.string.may,R.string.jun,
                            R.string.jul,R.string.aug,R.string.sep,R.string.oct,R.string.nov,R.string.dec};
            Resources resources = bbase.app().getResources();
            for (int i=0; i<resourceIds.length;i++){
                String w = resources.getString(resourceIds[i]);
                if(w.length()<3){
                    continue;
                }
                if(s.equals(w.substring(0,3))){
                    return w;
                }
            }
            return "";
        }else {
            return s;
        }
    }

    /**
     * Returns false as soon as 月 appears, and true otherwise, including for an empty string.
     */
    private static boolean isNumericMonth(String s){
        for(int i=0;i<s.length();i++){
            String c = s.charAt(i)+"";
            if(c.equals("月")){
                return false;
            }
        }
        return true;
    }

    /**
     * Calendar numbers Sunday 1 through Saturday 7, so adding 7 − DAY_OF_WEEK days reaches
     * Saturday: a Wednesday (4) gains 3 days, and a Saturday stays where it is. A parse failure
     * leaves the string empty, so the method returns "".
     */
    public static String getWeekEndDate(String date){
        String weekEndDate = "";
        SimpleDateFormat sim = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date d = sim.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            int n = 7-cal.get(Calendar.DAY_OF_WEEK);
            cal.add(Calendar.DAY_OF_MONTH, n);
            long ne = cal.getTimeInMillis();
            weekEndDate = formatDate(ne, "yyyy/MM/dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return normalizeDate(weekEndDate);
    }

    /**
     * Steps back DAY_OF_WEEK − 1 days to Sunday: a Wednesday (4) moves back 3 days. A parse
     * failure gives "".
     */
    public static String getWeekStartDate(String date){
        String weekStartDate = "";
        SimpleDateFormat sim = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date d = sim.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            int n = cal.get(Calendar.DAY_OF_WEEK);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.add(Calendar.DAY_OF_MONTH, -(n-1));
            long ne = cal.getTimeInMillis();
            weekStartDate = formatDate(ne, "yyyy/MM/dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return normalizeDate(weekStartDate);
    }

    /**
     * Drops the four-digit year and its slash, and puts the year back only when the remainder is
     * exactly "1/1". Input shorter than five characters throws StringIndexOutOfBoundsException.
     */
    public static String formatYearOrDate(String date){
        String s1 = date.substring(0, 4);
        String s2 = date.substring(5);
        if(s2.equals("1/1")){
            return s1+"/"+s2;
        }else {
            return ""+s2;
        }
    }
    /**
     * January keeps the first part as a prefix, followed by a slash and the month name cut to
     * three characters. Other months return only the cut name, or the whole name when it is
     * shorter.
     */
    public static String formatMonthAbbr(String date){
        String[] s = date.split("/");
        int month = Integer.parseInt(s[1]);
        if(month == 1){
            if(getMonthName(month).length()>=3)
                return s[0]+"/"+getMonthName(month).substring(0,3);
            else return s[0]+"/"+getMonthName(month);
        }else {
            if(getMonthName(month).length()>=3)
                return getMonthName(month).substring(0,3);
            else return getMonthName(month);
        }
    }

    /**
     * Drops the year and slash from each side of a "start-end" range, so "yyyy/3/1-yyyy/3/7"
     * becomes "3/1-3/7".
     */
    public static String getMonthDayRange(String date){
        String[] s = date.split("-");
        return s[0].substring(5)+"-"+s[1].substring(5);
    }

    /**
     * Numbers outside 1 to 12 return "".
     */
    public static String getMonthName(int month){
        String s = "";
        if(month == 1){
            s += bbase.app().getResources().getString(R.string.jan);
        }else if(month == 2){
            s += bbase.app().getResources().getString(R.string.feb);
        }else if(month == 3){
            s += bbase.app().getResources().getString(R.string.mar);
        }else if(month == 4){
            s += bbase.app().getResources().getString(R.string.apr);
        }else if(month == 5){
            s += bbase.app().getResources().getString(R.string.may);
        }else if(month == 6){
            s += bbase.app().getResources().getString(R.string.jun);
        }else if(month == 7){
            s += bbase.app().getResources().getString(R.string.jul);
        }else if(month == 8){
            s += bbase.app().getResources().getString(R.string.aug);
        }else if(month == 9){
            s += bbase.app().getResources().getString(R.string.sep);
        }else if(month == 10){
            s += bbase.app().getResources().getString(R.string.oct);
        }else if(month == 11){
            s += bbase.app().getResources().getString(R.string.nov);
        }else if(month == 12){
            s += bbase.app().getResources().getString(R.string.dec);
        }
        return s;
    }

    /**
     * Accepts "M/d" or "yyyy/M/d". If the month name contains 月, the parts are joined without
     * spaces, with 日 after the day and 年 after the year. Otherwise single spaces separate them, so
     * "3/7" with a month name "March" gives "March 7". Any other part count returns "".
     */
    public static String formatDateLabel(String date){
        String s = "";
        String[] s2 = date.split("/");
        boolean hasCh = false;
        if(s2.length==2){
            s += getMonthName(Integer.parseInt(s2[0]));
            for(int i=0;i<s.length();i++){
                String c = s.charAt(i)+"";
                if(c.equals("月")){
                    hasCh = true;
                }
            }
            if(!hasCh){
                s += " "+s2[1];
            }else {
                s += s2[1];
                s += "日";
            }
        }
        if(s2.length==3){
            int year = Integer.parseInt(s2[0]);
            s += getMonthName(Integer.parseInt(s2[1]));
            for(int i=0;i<s.length();i++){
                String c = s.charAt(i)+"";
                if(c.equals("月")){
                    hasCh = true;
                }
            }
            if(!hasCh){
                s += " "+s2[2];
            }else {
                s += s2[2];
                s += "日";
            }
            if(hasCh){
                s = year+"年"+s;
            }else {
                s = year+" "+s;
            }
        }
        return s;
    }
}
