/*
 * Shows a VideoFeedsFragment inside a plain activity.
 */
package com.calvidor.workouts.refactoring.presentation.ui.activity;

import android.os.Bundle;

import com.calvidor.workouts.R;
import com.calvidor.workouts.activity.SMBaseActivity;
import com.calvidor.workouts.refactoring.presentation.ui.fragment.VideoFeedsFragment;

public class VideoTestActivity extends SMBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_test;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.NORMAL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added only on first creation; after recreation the fragment manager restores the
        // fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new VideoFeedsFragment()).commit();
        }
    }
}
