/*
 * Base for the app's fragments that records attach, view and visibility state in flags and makes
 * each root view consume all touches. onDestroy cancels any pending LoadingDialog and drops the
 * reference to it.
 */
package com.calvidor.workouts.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.daltedex.business.base.BBaseFragment;
import com.calvidor.workouts.refactoring.presentation.ui.widget.LoadingDialog;

public class BaseFragment extends BBaseFragment {

    private static final String TAG = "BaseFragment";
    private View rootView;
    private boolean attached;
    private boolean viewCreated;
    private boolean userVisible;
    private LoadingDialog pendingTask;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Returning true consumes every touch on the root view, so touches are not passed on to
        // views underneath it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        viewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment holds no reference to a view that has been destroyed.
        rootView = null;
        viewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    protected void cancelPendingTask() {
        // Does nothing when no task is pending.
        if (pendingTask != null) {
            pendingTask.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels before clearing the reference, so a pending dialog is not left running once the
        // fragment is destroyed.
        cancelPendingTask();
        pendingTask = null;
    }
}
