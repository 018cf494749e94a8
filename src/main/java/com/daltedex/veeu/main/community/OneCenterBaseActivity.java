package com.daltedex.veeu.main.community;

import android.os.Bundle;
import android.view.KeyEvent;

import com.daltedex.veeu.base.VeeuBaseActivity;

/**
 * Hosts the fragment a subclass creates: the intent's extras (userId, userName, iconUrl,
 * fanCount) become its arguments, and keys, back and the page hooks are passed on to it.
 */
public abstract class OneCenterBaseActivity extends VeeuBaseActivity {

    private VeeuOneCenterFragment fragment;

    abstract VeeuOneCenterFragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = createFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment.onPageStart();
    }

    @Override
    protected void onPause() {
        fragment.onPageStop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        fragment.onPageEnd();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return fragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
