/*
 * Hosts a FeedsDetailView, built from the launching intent, inside a linear container below a back
 * button. Each new intent destroys the current detail view, re-inflates the layout and builds a
 * fresh view through bindIntent. Lifecycle calls, share results and the back key are forwarded to
 * the detail view, and a launch from a notification requests a host ad when closing.
 */
package com.daltedex.veeu.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuBaseActivity;
import com.daltedex.veeu.feeds.view.widget.FeedsDetailView;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.util.Logger;

public class VeeuNewsDetailActivity extends VeeuBaseActivity {

    private FeedsDetailView detailView;
    private LinearLayout container;
    private TextView backView;

    private String viewType;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(VeeuSdk.getThemeResId());
        setContentView(R.layout.activity_news_detail);

        bindIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (detailView != null) {
            detailView.onDestroy();
        }
        // Re-inflating replaces the whole view tree, so the old detail view leaves the screen and
        // bindIntent finds a fresh, empty container.
        setContentView(R.layout.activity_news_detail);
        bindIntent(intent);
    }

    private void bindIntent(Intent intent) {
        container = findViewById(R.id.ll_container);
        backView = findViewById(R.id.tv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        from = intent.getStringExtra("from");

        viewType = intent.getStringExtra("DETAIL_EXTRA_VIEW_TYPE");
        // The "web_view" type switches to a dark back icon on a white background. Every other type
        // keeps the layout's defaults.
        if ("web_view".equals(viewType)) {
            backView.setBackgroundResource(R.drawable.biu_activity_back_black);
            container.setBackgroundResource(R.drawable.veeu_detail_bg_white);
        }

        container = (LinearLayout) findViewById(R.id.ll_container);
        // The detail view is given the whole intent, so its content comes from the same extras
        // this activity was started with.
        detailView = new FeedsDetailView(this, intent);
        container.addView(detailView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(this.getClass().getSimpleName(), "onActivityResult requestCode = [%s]", requestCode);
        // Forwarded to the share helper so that share flows started from the detail view receive
        // their outcome.
        FeedsShareUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detailView != null) {
            detailView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detailView != null) {
            detailView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The detail view is torn down before the activity's own teardown runs.
        if (detailView != null) {
            detailView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The detail view sees the back key first and consumes it when handleBackKey returns true.
        // Otherwise default handling applies and closes the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (detailView != null) {
                if (detailView.handleBackKey(keyCode, event)) {
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Here showAd runs before super.finish, unlike the immersion list, which calls it
        // afterwards.
        if ("notification".equals(from)) {

            VeeuSdk.getHost().showAd(this);
        }

        super.finish();
    }
}
