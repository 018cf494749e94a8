package com.calvidor.workouts.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The home list's vertical layout manager.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
