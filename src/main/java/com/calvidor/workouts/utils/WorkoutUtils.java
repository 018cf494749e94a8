/*
 * Maps workout, challenge and achievement keys to localized names, drawables, data lists and
 * program lengths, and converts units. Most lookups take the text before the first underscore as
 * the body-part key; achievement keys are rebuilt from their leading word and trailing number
 * before lookup. Every method is static and keeps no state of its own; data and resources come
 * from SMDataHelper and the current application context.
 */
package com.calvidor.workouts.utils;

import android.graphics.drawable.Drawable;

import com.calvidor.workouts.CApplication;
import com.calvidor.workouts.R;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.AbstractModels;
import com.calvidor.workouts.model.ChallengeModel;
import com.calvidor.workouts.model.ProgrameModel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class WorkoutUtils {

    /**
     * Splits the name at its first digit, lowercases the part before it and joins the two with an
     * underscore: "Days7" becomes "days_7", or "days_7_copy" when not original. With no digit the
     * key is only "" or "_copy".
     */
    public static Drawable getAchievementDrawable(boolean isOriginal, String name) {
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            String s = String.valueOf(name.charAt(i));
            if (isNumeric(s)) {
                sBuilder.append(name.substring(0, i).toLowerCase()).append("_").append(name.substring(i, name.length()));
                break;
            }
        }
        if (!isOriginal) {
            sBuilder.append("_copy");
        }
        return SMDataHelper.getSMDrawable(sBuilder.toString(), SMDataHelper.SM_NAME_TYPE.ACHIEVEMENTDRAWABLE);
    }

    /**
     * Parses the whole string as a double, so a single digit passes but "." or "-" alone fails.
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Builds the same key as getAchievementDrawable, without the copy suffix, and resolves it to a
     * display name.
     */
    public static String getAchievementName(String name) {
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            String s = String.valueOf(name.charAt(i));
            if (isNumeric(s)) {
                sBuilder.append(name.substring(0, i).toLowerCase()).append("_").append(name.substring(i, name.length()));
                break;
            }
        }
        return SMDataHelper.getSMName(sBuilder.toString(), SMDataHelper.SM_NAME_TYPE.ACHIEVEMENTNAME);
    }

    /**
     * Drops a fixed-length prefix per type (5, 4 or 8 characters) and parses the rest. A shorter
     * name throws StringIndexOutOfBoundsException and a non-numeric remainder throws
     * NumberFormatException. An unknown type returns Integer.MAX_VALUE, so such entries sort last
     * in an ascending order.
     */
    public static int parseTypeNumber(String name, String type) {
        if (type.equals("TYPE_COMBOS")) {
            return Integer.valueOf(name.substring(5, name.length()));
        } else if (type.equals("TYPE_DAYS")) {
            return Integer.valueOf(name.substring(4, name.length()));
        } else if (type.equals("TYPE_WORKOUTS")) {
            return Integer.valueOf(name.substring(8, name.length()));
        } else {
            // Default will execute if none of the cases are met
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Uses only the text before the first underscore, so "abs_day3" selects the abs list; an
     * unmatched prefix returns null.
     */
    public static ArrayList<ChallengeModel> getChallengeDatas(String challengeName) {
        ArrayList<ChallengeModel> list = null;
        String[] wordArray = challengeName.split("_");
        switch (wordArray[0]) {
            case "abs":
                list = SMDataHelper.getInstance().getChallengeAbsDatas();
                break;
            case "chest":
                list = SMDataHelper.getInstance().getChallengeChestDatas();
                break;
            case "arms":
                list = SMDataHelper.getInstance().getChallengeArmsDatas();
                break;
            case "back":
                list = SMDataHelper.getInstance().getChallengeBackDatas();
                break;
            case "legs":
                list = SMDataHelper.getInstance().getChallengeLegsDatas();
                break;
            case "fullbody":
                list = SMDataHelper.getInstance().getChallengeFullbodyDatas();
                break;
        }
        return list;
    }

    /**
     * The six body-part prefixes map to fixed string resources, and any other key is looked up
     * whole through SMDataHelper.
     */
    public static String getProgrameName(String programeName) {
        String name = "";
        String[] wordArray = programeName.split("_");
        switch (wordArray[0]) {
            case "abs":
                name = CApplication.getCurrentContext().getResources().getString(R.string.programe_name_abs_workout);
                break;
            case "chest":
                name = CApplication.getCurrentContext().getResources().getString(R.string.programe_name_chest_workout);
                break;
            case "arms":
                name = CApplication.getCurrentContext().getResources().getString(R.string.programe_name_arms_workout);
                break;
            case "back":
                name = CApplication.getCurrentContext().getResources().getString(R.string.programe_name_back_workout);
                break;
            case "legs":
                name = CApplication.getCurrentContext().getResources().getString(R.string.programe_name_legs_workout);
                break;
            case "fullbody":
                name = CApplication.getCurrentContext().getResources().getString(R.string.programe_name_fullbody_fat);
                break;
            default:
                name = SMDataHelper.getSMName(programeName, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
                break;
        }
        return name;
    }

    /**
     * Every program lasts 4 days unless its prefix is one of the four listed here, which last 7.
     */
    public static int getProgrameLength(String programeName) {
        int length = 4;
        String[] wordArray = programeName.split("_");
        switch (wordArray[0]) {
            case "fullbody":
                length = 7;
                break;
            case  "endurance" :
                length = 7;
                break;
            case  "explosive" :
                length = 7;
                break;
            case  "vertical" :
                length = 7;
                break;
        }
        return length;
    }

    /**
     * Picks fixed positions in the program list, so the list order must match these indices; index
     * 0 is never chosen, and an unmatched prefix returns null.
     */
    public static AbstractModels getProgrameModel(String programeName) {
        AbstractModels model = null;
        ArrayList<ProgrameModel> list = SMDataHelper.getInstance().getProgrameDatas();
        String[] wordArray = programeName.split("_");
        switch (wordArray[0]) {
            case "abs":
                model = list.get(2);
                break;
            case "chest":
                model = list.get(3);
                break;
            case "arms":
                model = list.get(4);
                break;
            case "back":
                model = list.get(5);
                break;
            case "legs":
                model = list.get(6);
                break;
            case "fullbody":
                model = list.get(1);
                break;
        }
        return model;
    }

    /**
     * Rounds to one decimal by scaling by 10, rounding and dividing back: 10 lb gives 4.5359, then
     * 45.359, rounded to 45, giving 4.5 kg.
     */
    public static float lbToKg(float lb) {
        return (float) Math.round(lb / 2.2046225F * 10) / 10;
    }

    public static float kgToLb(float kg) {
        return (float) Math.round(kg * 2.2046225F * 10) / 10;
    }

    /**
     * Dividing by 0.3937 inches per centimetre converts to centimetres, with the same one-decimal
     * rounding as lbToKg.
     */
    public static float inchToCm(float inch) {
        return (float) Math.round(inch / 0.3937F * 10) / 10;
    }

    /**
     * Returns the inches left after whole feet, for use with cmToFeet: 180 cm is 70.866 in, 5
     * whole feet, and 10.866 in left, which rounds to 10.9.
     */
    public static float cmToInchRemainder(float cm) {
        float inches = cm * 0.3937F;
        int feet = (int) (inches / 12.0F);
        return (float) (Math.round((inches - feet * 12) * 10.0F) / 10.0);
    }

    /**
     * Joins the three values with the platform file separator, MD5-hashes their UTF-8 bytes and
     * folds the 32-character lowercase hex digest into an int with String.hashCode. Both checked
     * exceptions are rethrown unchecked.
     */
    public static int md5Hash(String userID, String dob, String curTime) {
        final String message = userID + File.separator + dob + File.separator + curTime;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            final byte[] data = md.digest(message.getBytes("UTF-8"));
            final StringBuilder builder = new StringBuilder(data.length * 2);
            for (final byte b : data) {
                final int v = b & 0xFF;
                // Pads single-digit bytes so every byte yields exactly two hex characters.
                if (v < 16) {
                    builder.append('0');
                }
                builder.append(Integer.toHexString(v));
            }
            return builder.toString().hashCode();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
    }

    /**
     * Indices 0 to 4 step by half an hour from 20:00 to 22:00; any other index keeps the initial
     * value.
     */
    public static String getStartTimeText(int timeIndex) {
        String timeText = "20\uff1a00";
        switch (timeIndex) {
            case 0:
                timeText = "20:00";
                break;
            case 1:
                timeText = "20:30";
                break;
            case 2:
                timeText = "21:00";
                break;
            case 3:
                timeText = "21:30";
                break;
            case 4:
                timeText = "22:00";
                break;
        }
        return timeText;
    }

    /**
     * Truncates to whole feet, so 180 cm (70.866 in) gives 5.
     */
    public static int cmToFeet(float cm) {
        return (int) ((cm * 0.3937F) / 12.0F);
    }

}
