/*
 * A short-lived activity that plays a twelve-frame swipe-guide animation and closes on the first
 * completed touch, recording it as a swipe or a click. Vertical travel between press and release
 * beyond swipeThreshold counts as a swipe, and anything else counts as a click. Closing stops the
 * animation, sends a local exit broadcast and plays the dismiss transition.
 */
package com.daltedex.veeu.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuBaseActivity;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.FrameAnimationUtil;
import com.daltedex.veeu.util.Logger;

public class FeedsSwipeGuideDialog extends VeeuBaseActivity {


    /**
     * Pixels of vertical travel a touch must exceed to be reported as a swipe rather than a click.
     */
    private float swipeThreshold = 20f;
    private ImageView gifView;
    private float downX;
    private float downY;
    private FrameAnimationUtil.FramePlayer gifPlayer;
    private int[] frameIds = new int[]{
            R.drawable.veeu_gif_swipe_guide_00,
            R.drawable.veeu_gif_swipe_guide_01,
            R.drawable.veeu_gif_swipe_guide_02,
            R.drawable.veeu_gif_swipe_guide_03,
            R.drawable.veeu_gif_swipe_guide_04,
            R.drawable.veeu_gif_swipe_guide_05,
            R.drawable.veeu_gif_swipe_guide_06,
            R.drawable.veeu_gif_swipe_guide_07,
            R.drawable.veeu_gif_swipe_guide_08,
            R.drawable.veeu_gif_swipe_guide_09,
            R.drawable.veeu_gif_swipe_guide_10,
            R.drawable.veeu_gif_swipe_guide_11,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.dialog_login_show, 0);
        setContentView(R.layout.dialog_swipe_guide);
        gifView = findViewById(R.id.img_gif_root);
        startGif();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float upX = event.getX();
                float upY = event.getY();

                // These are signed offsets, and only the vertical one is compared, through
                // Math.abs. For example, down at y=100 and up at y=70 gives -30, whose magnitude
                // 30 exceeds 20, so a swipe is reported. A 10 px move is reported as a click, and
                // horizontal travel is only logged.
                float absDistanceX = upX - downX;
                float absDistanceY = upY - downY;

                Logger.d("VeeuActivity", "absDistanceX = [%s]", absDistanceX);
                Logger.d("VeeuActivity", "absDistanceY = [%s]", absDistanceY);

                if (Math.abs(absDistanceY) > swipeThreshold) {
                    EventTracker.getInstance().onSwipeMask(FeedsSwipeGuideDialog.class.getName(), System.currentTimeMillis());
                } else {
                    EventTracker.getInstance().onClickMask(FeedsSwipeGuideDialog.class.getName(), System.currentTimeMillis());
                }
                finish();
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void startGif() {
        gifPlayer = FrameAnimationUtil.create(frameIds, 12).into(gifView);
        // When the player is null no animation runs, but touches still close the screen.
        if (gifPlayer != null) {
            gifPlayer.start();
        }
    }

    @Override
    public void finish() {
        if (null != gifPlayer) {
            gifPlayer.stop();
        }
        if (null != gifView) {
            gifView = null;
        }
        // Sent on every close, whether it came from a touch or any other finish call, so listeners
        // learn the guide is gone.
        LocalBroadcastManager.getInstance(VeeuSdk.getContext()).sendBroadcast(new Intent("INTENT_ACTION_EXIT_GUIDE_DIALOG"));
        super.finish();
        // Must follow super.finish for the closing animation to replace the default exit
        // transition.
        overridePendingTransition(0, R.anim.dialog_login_dismiss);
    }
}
