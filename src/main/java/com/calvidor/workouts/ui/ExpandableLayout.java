/*
 * Animates one expansion value between 0 and 1 and scales the measured height by it in onMeasure,
 * so the content lays out at full size but the frame takes only that fraction of the height.
 * toggle always starts from the current value, so toggling mid-animation turns back from where it
 * is. Visibility becomes GONE only once the state reaches COLLAPSED.
 */
package com.calvidor.workouts.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that folds its content away (starts collapsed) and unfolds it with an animation of its
 * height. The listener hears every step: the fraction shown, 0 to 1, and the state.
 */
public class ExpandableLayout extends FrameLayout {
    public static final int COLLAPSED = 0;
    public static final int COLLAPSING = 1;
    public static final int EXPANDING = 2;
    public static final int EXPANDED = 3;

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    /**
     * 0 at construction, so the frame measures at zero height until it is first expanded.
     */
    private float expansion;
    private int state = COLLAPSED;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * True when expanded or expanding.
     */
    public boolean isExpanded() {
        return state == EXPANDING || state == EXPANDED;
    }

    public void toggle() {
        // The direction comes from state, not from expansion: while COLLAPSING, a toggle expands.
        final boolean expand = !isExpanded();
        if (animator != null) {
            animator.cancel();
        }
        state = expand ? EXPANDING : COLLAPSING;
        // Example: toggling at 0.4 while expanding animates from 0.4 down to 0, still over the
        // full 300 ms.
        animator = ValueAnimator.ofFloat(expansion, expand ? 1f : 0f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The state becomes EXPANDED or COLLAPSED only when the animated value equals the
                // target exactly.
                if (value == (expand ? 1f : 0f)) {
                    state = expand ? EXPANDED : COLLAPSED;
                }
                setExpansion(value);
            }
        });
        animator.start();
    }

    private void setExpansion(float value) {
        expansion = value;
        // Stays visible during the whole animation, collapsing included; it is hidden only after
        // the state reaches COLLAPSED.
        setVisibility(state == COLLAPSED ? GONE : VISIBLE);
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(expansion, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: content measuring 200 px at expansion 0.25 gives a height of 50.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
