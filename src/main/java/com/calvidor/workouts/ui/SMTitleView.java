/*
 * A horizontal title bar built in code. The constructor adds three TextViews in order, the left
 * arrow, the title and the right button, each with 12 dp padding. The title takes the spare width,
 * and the right button stays gone until setRightBtnText gives it text. Callers wire clicks through
 * the two listener setters.
 */
package com.calvidor.workouts.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar: a back arrow on the left, the title, and an optional text button on the right.
 */
public class SMTitleView extends LinearLayout {
    private final TextView leftButton;
    private final TextView titleText;
    private final TextView rightButton;

    public SMTitleView(Context context) {
        this(context, null);
    }

    public SMTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels for this screen, for example 36 px at density 3.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // The left button shows an arrow character as text, not an image.
        leftButton = addText("\u2190", 22, padding);
        titleText = addText(null, 18, padding);
        ((LayoutParams) titleText.getLayoutParams()).weight = 1;
        rightButton = addText(null, 16, padding);
        rightButton.setVisibility(GONE);
    }

    private TextView addText(String text, int sizeSp, int padding) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // setTextSize with a single argument takes its value in sp.
        view.setTextSize(sizeSp);
        view.setPadding(padding, padding, padding, padding);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setLeftBtnClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    /**
     * Giving the button text is what makes it visible.
     */
    public void setRightBtnText(int resId) {
        rightButton.setText(resId);
        rightButton.setVisibility(VISIBLE);
    }

    public void setRightBtnClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
