/*
 * Builds its view in code with no layout resource: a FrameLayout holding one wrap-content
 * ProgressBar. newInstance takes no arguments, so every instance is alike.
 */
package com.calvidor.workouts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A centred spinner, shown by the exit flow while the exit ad loads.
 */
public class ExitingProgressFragment extends Fragment {

    public static ExitingProgressFragment newInstance() {
        return new ExitingProgressFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The gravity in FrameLayout.LayoutParams centres the bar inside the frame.
        root.addView(new ProgressBar(inflater.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }
}
