/*
 * Plays endurance_training from the home screen through the WorkoutTestSupport helpers and checks
 * the player step by step: the ready phase, pausing through a ringing call, the detail view,
 * skipping, the spoken cues, the saved record and the home totals. The same home screen then
 * starts a second run, quits it from the back dialog and checks the usage log. The call state set
 * on the telephony service stays until it is changed again, so it is reset to idle before the
 * second run.
 */
package com.calvidor.workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;

import com.calvidor.workouts.activity.ExerciseDoneActivity;
import com.calvidor.workouts.activity.MainActivity;
import com.calvidor.workouts.activity.WorkoutPlayActivity;
import com.calvidor.workouts.activity.WorkoutPreviewActivity;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

/** The player, from a preview's GO to the done screen, and the Workout tab's totals afterwards. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutPlayerTest extends WorkoutTestSupport {

    @Test
    public void playerCountsDownPausesShowsDetailSkipsAndEndsOnTheDoneScreen() {
        MainActivity main = home();
        tap(main, R.id.program_card, programName("endurance_training"));
        WorkoutPlayActivity play = go(open(main, WorkoutPreviewActivity.class));
        assertEquals("1/4 Jumping Jacks", text(play, R.id.tv_current_action));
        // The ready label shows first; after idle(15_300) it is gone and the first action's
        // progress reads 5/30''.
        assertTrue(play.findViewById(R.id.tv_ready).isShown());
        idle(15_300);
        assertFalse(play.findViewById(R.id.tv_ready).isShown());
        assertEquals("5/30''", text(play, R.id.tv_action_progress));

        play.findViewById(R.id.img_btn_pause).performClick();
        // While paused, neither the long idle nor the ringing call may move the clocks: total time
        // stays at 00:15 and progress at 5/30''.
        idle(60_000);
        Shadows.shadowOf(play.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        idle(300);
        // The paused state holds one fragment back-stack entry.
        assertEquals(1, play.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("00:15", text(play, R.id.tv_total_time));
        assertEquals("5/30''", text(play, R.id.tv_action_progress));
        play.findViewById(R.id.img_btn_resume).performClick();
        // After resuming, idle(2_500) moves both clocks on by two: 00:17 and 7/30''.
        idle(2_500);
        assertEquals("00:17", text(play, R.id.tv_total_time));
        assertEquals("7/30''", text(play, R.id.tv_action_progress));

        play.findViewById(R.id.img_btn_detail).performClick();
        idle(300);
        assertEquals("Jumping Jacks", text(play, R.id.desc_title));
        Toolbar bar = play.findViewById(R.id.toolbar);
        // The toolbar's navigation icon is an ImageButton child, so clicking every ImageButton
        // closes the detail view without needing its id.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        idle(500);
        // Closing the detail empties the back stack, and by then the action has run on to 8/30''.
        assertEquals(0, play.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("8/30''", text(play, R.id.tv_action_progress));

        // Next skips to the second of the four actions.
        play.findViewById(R.id.btn_next).performClick();
        idle(300);
        assertEquals("2/4 High Knees", text(play, R.id.tv_current_action));
        // A long idle lets the rest of the workout run out.
        idle(200_000);
        List<String> spoken = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
        assertEquals("Ready to go. Start with Jumping Jacks", spoken.get(0));
        assertTrue(spoken.toString(), spoken.contains("Next High Knees"));
        // List.toString joins entries with a comma and a space, so this matches the countdown
        // whether it was spoken as separate entries or as one.
        assertTrue(spoken.toString(), spoken.toString().contains("Five, Four, Three, Two, One, Next Burpees"));

        assertNotNull(open(play, ExerciseDoneActivity.class));
        // Exactly one record is saved, for the program played.
        List<SMRecord> records = SMDataHelper.getInstance().getDb().query(SMRecord.class);
        assertEquals(1, records.size());
        assertEquals("endurance_training", records.get(0).getP_id());
        idle(300);
        // The home screen's totals show that single run.
        assertEquals("7", text(main, R.id.minutes));
        assertEquals("1", text(main, R.id.circuits));
        assertEquals("1", text(main, R.id.days));
        assertEquals("20", text(main, R.id.kcal));

        // Once the call has ended, quitting the next workout from the back dialog asks for the exit interstitial, which
        // reports the premium state.
        Shadows.shadowOf(play.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        tap(main, R.id.program_card, programName("endurance_training"));
        WorkoutPlayActivity next = go(open(main, WorkoutPreviewActivity.class));
        next.onBackPressed();
        // The back press opens the quit dialog, and btnQuit in it ends the run.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnQuit).performClick();
        idle(300);
        assertTrue(next.isFinishing());
        // The usage log is read from the bbase tag; one entry must start with
        // premium_state_show_ad= and name exit_program_interstitial.
        assertTrue(ShadowLog.getLogsForTag("bbase").stream().anyMatch(log ->
                log.msg.startsWith("usage premium_state_show_ad=") && log.msg.contains("exit_program_interstitial")));
    }
}
