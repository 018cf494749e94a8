package com.calvidor.workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;

import com.calvidor.workouts.activity.GuideActivity;
import com.calvidor.workouts.activity.MainActivity;
import com.calvidor.workouts.activity.WelcomeActivity;
import com.calvidor.workouts.alarm.AlarmReceiver;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMReminder;
import com.calvidor.workouts.model.TargetModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private static Intent next(android.app.Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static void tapGoal(GuideActivity guide, int position) {
        RecyclerView goals = guide.findViewById(R.id.guide_program_recyclerview);
        goals.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.guide_card).performClick();
    }

    @Test
    public void goalAndReminderThenNextOpensHomeAndGuideIsDone() {
        Context app = RuntimeEnvironment.getApplication();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent toGuide = next(welcome);
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().visible().get();
        Button nextButton = guide.findViewById(R.id.next);
        tapGoal(guide, 1);
        tapGoal(guide, 1);
        nextButton.performClick();
        assertFalse(guide.isFinishing());
        assertNull(next(guide));

        tapGoal(guide, 0);
        assertEquals(TargetModel.LOSE_WEIGHT.getProgramId(), guide.getSelectedPrograms());
        ((CheckBox) guide.findViewById(R.id.isChecked)).setChecked(true);
        nextButton.performClick();

        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
        List<SMReminder> saved = SMDataHelper.getInstance().getDb().query(SMReminder.class);
        assertEquals(TargetModel.LOSE_WEIGHT.getProgramId().size(), saved.size());
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (SMReminder reminder : saved) {
            long armed = alarms.getScheduledAlarms().stream()
                    .map(a -> Shadows.shadowOf(a.operation).getSavedIntent())
                    .filter(i -> new ComponentName(app, AlarmReceiver.class).equals(i.getComponent())
                            && ("" + reminder.get_id()).equals(i.getStringExtra("id")))
                    .count();
            assertEquals(1, armed);
            assertTrue(reminder.getNextalarm() > System.currentTimeMillis());
        }

        Intent again = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
    }
}
