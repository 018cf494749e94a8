package com.daltedex.veeu.player;

import android.view.MotionEvent;

/** What a touch on a full-screen player means: a gesture starts, a swipe changes brightness, volume or position, a tap. */
public interface GestureListener {
    void onGestureBegin(MotionEvent e);

    void onGestureDown(MotionEvent e);

    void onGestureUp(MotionEvent e);

    void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onVolumeGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onSeekGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
}
