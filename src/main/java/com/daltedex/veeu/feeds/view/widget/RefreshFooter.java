/*
 * A centred footer row for a RecyclerView, holding an animated image and a text label that
 * setState switches by an integer state. States 0, 3 and 4 show and animate the image, and 3 and 4
 * also hide the whole footer after 2 seconds. State 2 stops the image and shows the text 600 ms
 * later. State 1 hides everything.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.LoadingAnimator;

public class RefreshFooter extends LinearLayout {
    private int state;
    ImageView refreshImage;
    TextView refreshText;

    public RefreshFooter(Context context) {
        super(context);
        initView();
    }

    public RefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.veeu_pull_to_refresh_footer, null);
        refreshImage = (ImageView)footerView.findViewById(R.id.veeu_feeds_list_refresh_img);
        refreshText = (TextView) footerView.findViewById(R.id.veeu_feeds_list_refresh_text);
        // RecyclerView layout params on the footer itself let it be added directly as a list row.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.biu_footer_margin_top_bottom), 0, getResources().getDimensionPixelSize(R.dimen.biu_footer_margin_top_bottom));
        layoutParams.gravity = Gravity.CENTER;
        addView(footerView, layoutParams);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        Log.d(getClass().getSimpleName(), "State = " + state);
        this.state = state;
        switch (state) {
            case 0:
                LoadingAnimator.start(refreshImage);
                refreshImage.setPadding(0,0,0,0);
                refreshImage.setVisibility(VISIBLE);
                // Only state 0 hides the text; states 3 and 4 leave the text's visibility as an
                // earlier state set it.
                refreshText.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;

            case 3:
                LoadingAnimator.start(refreshImage);
                refreshImage.setPadding(0,0,0,0);
                refreshImage.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
                // The delayed hide runs even if another state is set within the 2 seconds.
                postDelayed(() -> collapseFooter(), 2000);
                break;

            case 2:
                LoadingAnimator.stop(refreshImage);
                refreshImage.setVisibility(GONE);
                refreshText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecking the state stops the delayed text from appearing after a newer
                        // setState has moved away from state 2.
                        if (RefreshFooter.this.state == 2) {
                            refreshText.setVisibility(VISIBLE);
                        }
                    }
                }, 600);
                setVisibility(VISIBLE);
                break;

            case 1:
                LoadingAnimator.stop(refreshImage);
                refreshImage.setPadding(0,0,0,0);
                refreshImage.setVisibility(GONE);
                setVisibility(GONE);
                break;

            case 4:
                LoadingAnimator.start(refreshImage);
                refreshImage.setPadding(0,0,0,0);
                refreshImage.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
                postDelayed(() -> hideFooter(), 2000);
                break;
        }
    }

    private void collapseFooter() {
        setVisibility(GONE);
    }

    private void hideFooter() {
        setVisibility(GONE);
    }
}
