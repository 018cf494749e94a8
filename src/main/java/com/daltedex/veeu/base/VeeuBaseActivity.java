/*
 * Base activity that applies the SDK theme and reports page open and close events to two trackers
 * from onResume and onPause. A StopWatch made in onCreate is reset and started on each resume and
 * stopped on pause to give the stay time. On resume it also reports a pending share reward and
 * clears its flag. Activity results are passed on as a broadcast and to the share helper.
 */
package com.daltedex.veeu.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.tracker.StopWatch;
import com.daltedex.veeu.util.EventTracker;

public class VeeuBaseActivity extends AppCompatActivity {

    private StopWatch stopWatch;
    private long resumeTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stopWatch = new StopWatch();

        // With force set to true, applyStyle lets the SDK theme's attributes override those
        // already set on this activity's theme.
        getTheme().applyStyle(VeeuSdk.getThemeResId(), true);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Trace", getClass().getSimpleName() + ".onResume");

        // Kept apart from the stopwatch so that onPause can also report the plain wall-clock time
        // since this resume.
        resumeTime = System.currentTimeMillis();

        if (stopWatch != null) {
            stopWatch.reset();
            stopWatch.start();
        }

        EventTracker.reportShowEvent(this.toString(), this.getClass().getName(), "onResume", 0, 0, System.currentTimeMillis());
        com.daltedex.veeu.tracker.EventTracker.getInstance().onOpenPage(this.getClass().getName(), System.currentTimeMillis());

        // The flag is removed right after reporting, so one set flag yields one report and one
        // share broadcast.
        if (FeedsPrefs.getInstance().contains("SHARE_REWARD") && FeedsPrefs.getInstance().getBoolean("SHARE_REWARD")) {
            //上报分享发放
            EventTracker.reportThirdPartyShare(FeedsPrefs.getInstance().getInt("SHARE_REWARD_PLATFORM"), "success", "", true, System.currentTimeMillis());
            VeeuIntentMaker.broadcastShareVideo();
            FeedsPrefs.getInstance().remove("SHARE_REWARD");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Trace", getClass().getSimpleName() + ".onPause");

        // Stays 0 when the watch is not running, for example a pause that had no resume which
        // started it.
        long stayTime = 0;
        if (stopWatch != null && stopWatch.isRunning()) {
            stopWatch.stop();
            stayTime = stopWatch.getElapsedTime();
        }

        // Two durations go out: wall time since onResume, then the stopwatch's elapsed time.
        EventTracker.reportShowEvent(this.toString(), this.getClass().getName(), "onPause", System.currentTimeMillis() - resumeTime, stayTime, System.currentTimeMillis());
        com.daltedex.veeu.tracker.EventTracker.getInstance().onClosePage(stayTime, this.getClass().getName(), System.currentTimeMillis());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes both to a broadcast and to the share helper, so both see every result
        // this activity gets.
        VeeuIntentMaker.broadcastActivityResult(requestCode, resultCode, data);
        FeedsShareUtil.onActivityResult(requestCode, resultCode, data);
    }
}
