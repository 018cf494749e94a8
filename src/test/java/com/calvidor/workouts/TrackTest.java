/*
 * Tests the Track tab against records written straight into the database: the period figures and
 * bar chart, the weight dialog with its BMI chart, the health report and the share card.
 * openTrackTab runs before each test and fixes the data: two records today (7 and 10 minutes, 50
 * and 70 kcal), one 40 days ago (5 minutes, 30 kcal) and a first use 45 days ago. The helpers
 * texts, figures, text, weightDialog, save and values read the screen the way a user sees it, and
 * each test combines them.
 */
package com.calvidor.workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvidor.workouts.activity.HealthReportActivity;
import com.calvidor.workouts.activity.MainActivity;
import com.calvidor.workouts.activity.ShareDetailActivity;
import com.calvidor.workouts.activity.WelcomeActivity;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMBMI;
import com.calvidor.workouts.model.SMRecord;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.colibrow.sharekits.ShareActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class TrackTest {
    private MainActivity main;

    /**
     * Counts back from the current moment, so every date follows the day the test runs on.
     */
    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        return day;
    }

    /**
     * Each record belongs to abs_workout and counts one circuit; its day is stored as a yyyy/MM/dd
     * string formatted in the default locale.
     */
    private static void record(int daysAgo, long minutes, String kcal) {
        SMRecord record = new SMRecord();
        record.setP_id("abs_workout");
        record.setDuringTime(minutes);
        record.setCircuits("1");
        record.setKcal(kcal);
        record.setCurrentDay(new SimpleDateFormat("yyyy/MM/dd").format(daysAgo(daysAgo).getTime()));
        SMDataHelper.getInstance().getDb().save(record);
    }

    /**
     * Runs the tasks queued on the main looper, where clicks and saves post their work.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records of two days, 40 days apart (so in other weeks and months), then the Track tab from the launcher. The
     * database outlives each test in this process: the rows of the test before are removed first.
     */
    @Before
    public void openTrackTab() {
        for (Class<?> rows : new Class<?>[]{SMRecord.class, SMBMI.class}) {
            for (Object row : SMDataHelper.getInstance().getDb().query(rows)) {
                SMDataHelper.getInstance().getDb().delete(row);
            }
        }
        record(0, 7, "50");
        record(0, 10, "70");
        record(40, 5, "30");
        // The chart test expects one bar per day from this first-use day through today, 46 in all.
        SharePreUtils.getInstance().putLong("app_first_use_time", daysAgo(45).getTimeInMillis());
        SharePreUtils.getInstance().putBoolean("NEED_SHOW_GUIDE", false);
        Intent home = Shadows.shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        idle();
    }

    private static void texts(View view, List<String> out) {
        // Walks depth-first in child order and collects only TextViews that are shown, so the
        // asserted lists follow the layout's order and leave out hidden labels.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Each figure of the Track tab's row with the label under it. */
    private List<String> figures(int period) {
        main.findViewById(period).performClick();
        // The row is the grandparent of param1; each of its columns is a ViewGroup whose first two
        // children are the figure and its label.
        ViewGroup row = (ViewGroup) main.findViewById(R.id.param1).getParent().getParent();
        List<String> figures = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            ViewGroup column = (ViewGroup) row.getChildAt(i);
            // Joins figure and label with a space and trims, so 17 and Min give "17 Min", and a
            // column with both texts empty gives "".
            figures.add((((TextView) column.getChildAt(0)).getText() + " " + ((TextView) column.getChildAt(1)).getText()).trim());
        }
        return figures;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Dialog weightDialog() {
        // Opens the weight dialog from the Track tab; the idle lets it show before it is taken as
        // the latest dialog.
        main.findViewById(R.id.setting_weight).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void save(Dialog dialog, String weight, String height) {
        ((EditText) dialog.findViewById(R.id.edit_weight)).setText(weight);
        ((EditText) dialog.findViewById(R.id.edit_height)).setText(height);
        // Fills both fields and presses save; the idle lets the saved entry reach the tab before
        // it is read.
        dialog.findViewById(R.id.btnSave).performClick();
        idle();
    }

    private static List<Float> values(LineChart chart, int dataSet) {
        List<Float> values = new ArrayList<>();
        // Reads the y values of one data set in entry order; in the weight test, set 0 of the BMI
        // chart holds BMI and set 1 holds weight.
        for (Entry entry : chart.getData().getDataSetByIndex(dataSet).getYVals()) {
            values.add(entry.getVal());
        }
        return values;
    }

    @Test
    public void eachPeriodShowsItsFiguresUnderTheirLabelsAndTheChartItsBars() {
        // Today: 7 + 10 = 17 minutes, two one-circuit records and 50 + 70 = 120 kcal; the day
        // period leaves the fourth column empty.
        assertEquals(List.of("17 Min", "2 Circuits", "120 Kcal", ""), figures(R.id.day_button));
        BarChart chart = main.findViewById(R.id.chart);
        assertTrue(chart.isShown());
        assertFalse(main.findViewById(R.id.chart_bg).isShown());
        List<? extends Entry> bars = chart.getData().getDataSetByIndex(0).getYVals();
        // From 45 days back through today is 46 bars. Index 5 is 40 days ago and holds its 5
        // minutes; index 45 is today and holds 17.
        assertEquals(46, bars.size());
        assertEquals(5f, bars.get(5).getVal(), 0f);
        assertEquals(17f, bars.get(45).getVal(), 0f);

        // The record from 40 days ago falls outside both the week and the month, so each shows the
        // day's figures plus one day.
        assertEquals(List.of("17 Min", "2 Circuits", "120 Kcal", "1 Days"), figures(R.id.week_button));
        assertEquals(List.of("17 Min", "2 Circuits", "120 Kcal", "1 Days"), figures(R.id.month_button));
        // All records: 7 + 10 + 5 = 22 minutes, three circuits, 50 + 70 + 30 = 150 kcal, over two
        // distinct days.
        assertEquals(List.of("22 Min", "3 Circuits", "150 Kcal", "2 Days"), figures(R.id.total_button));
        assertEquals("Overall", text(R.id.overall_textview));
    }

    @Test
    public void weightDialogRefusesAMissingHeightAndKeepsTwoEntries() {
        Dialog dialog = weightDialog();
        // The metric layout is in use: the imperial height fields are hidden and the centimetre
        // field has been laid out with a width.
        for (int imperial : new int[]{R.id.ft, R.id.edit_height2, R.id.in}) {
            assertFalse(dialog.findViewById(imperial).isShown());
        }
        assertTrue(dialog.findViewById(R.id.edit_height).getWidth() > 0);
        dialog.findViewById(R.id.setting_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = daysAgo(1);
        // Calendar.MONTH is zero-based, as updateDate expects, so the value passes as it is.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // An empty height must be refused with the input_error toast, leaving the dialog open.
        save(dialog, "72", "");
        assertEquals(main.getString(R.string.input_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        save(dialog, "72", "175");
        assertFalse(dialog.isShowing());

        save(weightDialog(), "70", "175");
        assertEquals("22.9", text(R.id.currentBMI));
        assertEquals("70.0KG", text(R.id.currentWeight));
        assertEquals("175.0CM", text(R.id.currentHeight));
        LineChart bmiChart = main.findViewById(R.id.bmiChart);
        assertEquals(List.of(23.5f, 22.9f), values(bmiChart, 0));
        assertEquals(List.of(72f, 70f), values(bmiChart, 1));
    }

    @Test
    public void bmiButtonOpensTheHealthReport() {
        main.findViewById(R.id.shareBMI).performClick();
        // With no weight saved yet, the button only shows the current_data_not_available toast.
        assertEquals(main.getString(R.string.current_data_not_available), ShadowToast.getTextOfLatestToast());

        save(weightDialog(), "70", "175");
        main.findViewById(R.id.shareBMI).performClick();
        HealthReportActivity report = Robolectric.buildActivity(HealthReportActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().visible().get();
        List<String> shown = new ArrayList<>();
        texts(report.findViewById(R.id.capture_view), shown);
        // The report card shows today's entry, BMI 22.9 from 70 kg and 175 cm, followed by its
        // rating.
        assertEquals(List.of("Health Report", "22.9", "BMI", "70.0KG", "Weight", "175.0CM", "Height", "Healthy"), shown);
        shown.clear();
        texts(report.findViewById(R.id.suggest_program), shown);
        for (String id : new String[]{"abs_workout", "legs_workout", "vertical_training"}) {
            String name = SMDataHelper.getSMName(id, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
            // Each program's name must be non-empty and must appear among the suggested programs;
            // the message names that program and the list shown.
            assertTrue(name + " in " + shown, !name.isEmpty() && shown.contains(name));
        }
    }

    @Test
    public void shareCardShowsTheTrackFiguresAndTwitterGetsThem() throws Exception {
        ShareDetailActivity total = share(R.id.total_button);
        List<String> card = new ArrayList<>();
        texts(total.findViewById(R.id.capture_view), card);
        // The total card repeats the Total figures: 22 minutes, 3 circuits, 150 kcal, 2 days.
        assertEquals(List.of("Overall", "22", "Min", "3", "Circuits", "150", "Kcal", "2", "Days"), card);

        total.findViewById(R.id.shareTwitter).performClick();
        // The card is saved on a background task and the share host starts once it is written. Until then the
        // list still holds the home screen's permission request, which is passed.
        ShareActivity shareHost = Robolectric.buildActivity(ShareActivity.class, WorkoutTestSupport.started(total, ShareActivity.class))
                .create().get();
        Intent tweet = Shadows.shadowOf(shareHost).getNextStartedActivity();
        // The share intent must name that package and carry the card's figures in its text and the
        // saved image as its stream.
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals(" I have worked out 22 minutes and burned 150 kcal! #Workouts", tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(((Uri) tweet.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("generate.webp"));

        ShareDetailActivity day = share(R.id.day_button);
        card.clear();
        texts(day.findViewById(R.id.capture_view), card);
        // The day card's title is whatever overall_textview shows once the day period is picked,
        // and the card has no Days column.
        assertEquals(List.of(text(R.id.overall_textview), "17", "Min", "2", "Circuits", "120", "Kcal"), card);
    }

    private ShareDetailActivity share(int period) {
        // Picks the period first so the card holds that period's figures, then builds the share
        // screen from the intent the share button starts.
        main.findViewById(period).performClick();
        main.findViewById(R.id.share_imagebutton).performClick();
        return Robolectric.buildActivity(ShareDetailActivity.class, Shadows.shadowOf(main).getNextStartedActivity())
                .setup().visible().get();
    }
}
