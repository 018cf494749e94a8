/*
 * A FrameLayout that, when its flag is on, takes every touch for itself so none reaches its
 * children. The flag is read from the attribute at index 0 of its styleable, defaults to false,
 * and can be changed later from code.
 */
package com.calvidor.workouts.refactoring.presentation.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.calvidor.workouts.R;

/**
 * Frame Layout which can be set to intercept user touch events so that they don't reach its children.
 */
public class CustomTouchFrameLayout extends FrameLayout {
    private boolean interceptUserTouch = false;

    public CustomTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTouchFrameLayout);
        if (typedArray != null) {
            interceptUserTouch = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }
    }

    public CustomTouchFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTouchFrameLayout(Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true makes the framework send the children a cancel and route the rest of the
        // gesture to this layout's own onTouchEvent. With the flag off, the normal FrameLayout
        // decision applies.
        return interceptUserTouch || super.onInterceptTouchEvent(ev);
    }

    public void setShouldInterceptUserTouch(boolean shouldInterceptUserTouch) {
        this.interceptUserTouch = shouldInterceptUserTouch;
    }
}
