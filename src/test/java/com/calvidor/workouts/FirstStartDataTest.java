/*
 * Checks that the application's start thread fills the database with challenges and achievements
 * exactly once, even when the start logic runs a second time. The test waits on the
 * LAST_VERSION_CODE preference as the sign that the thread has finished. It then compares the
 * in-memory challenge lists with the stored rows. It clears the preference, calls onCreate again
 * to rerun the start path, and repeats both checks.
 */
package com.calvidor.workouts;

import static org.junit.Assert.assertEquals;

import com.calvidor.workouts.bean.AchievementType;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMAchievement;
import com.calvidor.workouts.model.SMChallenge;
import com.daltedex.business.utils.SharePreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class FirstStartDataTest {

    /** CApplication's start thread writes LAST_VERSION_CODE as its last step, after the seeding. */
    private static void awaitStartThread() throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s in all, until the preference is nonzero; the
        // assertion after the loop then fails with the value actually read if the thread never
        // wrote 1.
        for (int i = 0; i < 200 && SharePreUtils.getInstance().getInt("LAST_VERSION_CODE", 0) == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, SharePreUtils.getInstance().getInt("LAST_VERSION_CODE", 0));
    }

    private static void assertSeededOnce() {
        SMDataHelper data = SMDataHelper.getInstance();
        // Sums the six body-area challenge lists, each expected to hold 28 entries, so 6 × 28 =
        // 168.
        int challenges = Stream.of(data.getChallengeFullbodyDatas(), data.getChallengeChestDatas(), data.getChallengeAbsDatas(),
                data.getChallengeArmsDatas(), data.getChallengeBackDatas(), data.getChallengeLegsDatas()).mapToInt(List::size).sum();
        assertEquals(6 * 28, challenges);
        // Stored rows must match the in-memory count, so a second seeding that appended rows would
        // show up here as 336.
        assertEquals(challenges, data.getDb().query(SMChallenge.class).size());
        assertEquals(AchievementType.getAchievementMap().size(), data.getDb().query(SMAchievement.class).size());
    }

    @Test
    public void achievementsAndChallengesAreSeededOnFirstStartOnly() throws InterruptedException {
        awaitStartThread();
        assertSeededOnce();

        // Resetting to 0 makes the next start look like a first start, and keeps awaitStartThread
        // from returning at once on the old value.
        SharePreUtils.getInstance().putInt("LAST_VERSION_CODE", 0);
        RuntimeEnvironment.getApplication().onCreate();
        awaitStartThread();
        assertSeededOnce();
    }
}
