/*
 * Routes the lifecycle callbacks and every setContentView call through an AppCompatDelegate, which
 * installs the layout in place of the framework. Subclasses call setContentView as usual.
 */
package com.daltedex.tark.privacy.util;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;

/** A PreferenceActivity that runs through AppCompat, so that it can hold AppCompat views such as a Toolbar. */
public abstract class CompactActivity extends PreferenceActivity {
    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory must be installed before super.onCreate, ahead of any inflation, so
        // that AppCompat widgets replace the framework ones.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delegate is torn down after the activity's own onDestroy has run.
        getDelegate().onDestroy();
    }

    /**
     * The delegate is created on first use, with no callback, and that same delegate serves every
     * later call.
     */
    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }
}
