/*
 * Keeps a single floating view in an application-level window, where it can be dragged, tapped and
 * snapped to the nearer side edge. Callers call init, attach a view with attachView and show it
 * with a context; hide removes the view and returns that context. Touches go to a GestureDetector
 * whose handler records the down point, moves the window on scroll and reports taps. Lifting the
 * finger animates the window horizontally to an edge. The position lives in the shared
 * layoutParams, which show rebuilds from the previous x and y.
 */
package com.daltedex.veeu.reward.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.daltedex.veeu.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 浮窗管理器
 * </pre>
 */
public class FloatingViewManager implements View.OnTouchListener {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile FloatingViewManager instance;
    private WindowManager.LayoutParams layoutParams;
    private View floatView;
    /**
     * Raw screen coordinates of the previous touch, used by onDrag to work out how far the finger
     * moved.
     */
    private int lastRawX;
    private int lastRawY;
    /**
     * Zero means unset; createLayoutParams then uses 100 px for that dimension.
     */
    private int viewWidth;
    private int viewHeight;
    private Context context;
    private GestureDetector gestureDetector;
    private OnDismissListener dismissListener;
    private OnClickListener clickListener;
    private OnDragListener dragListener;
    private int navigationBarHeight;
    private int screenWidth;
    private int screenHeight;
    private boolean enabled = true;
    private List<Class> excludedClasses;
    /**
     * sideMargin is the gap kept from the screen edges while dragging and snapping; bottomMargin
     * is used only for the default position.
     */
    private static final int sideMargin = DensityUtil.dp2px(8.0F);
    private static final int bottomMargin = DensityUtil.dp2px(45.0F);
    private boolean locked;
    private ValueAnimator positionAnimator;

    private FloatingViewManager() {
    }

    public static FloatingViewManager getInstance() {
        if (null == instance) {
            synchronized (FloatingViewManager.class) {
                if (null == instance) {
                    instance = new FloatingViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the context, caches the screen size and creates the gesture detector; show repeats
     * the size and detector steps only while they are still missing.
     */
    public FloatingViewManager init(Context context) {
        this.context = context;
        excludedClasses = new ArrayList<>();
        initScreenSize(context);
        gestureDetector = new GestureDetector(context, new GestureHandler());
        return this;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Returns 0 when the platform's config_showNavigationBar bool is missing or false; otherwise
     * reads the navigation_bar_height dimension from the android package, in pixels.
     */
    private int getNavigationBarHeight(Context context) {
        int result = 0;
        int showId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId != 0 && context.getResources().getBoolean(showId)) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnDragListener(OnDragListener listener) {
        this.dragListener = listener;
    }

    /**
     * Does nothing when the manager is disabled, when no view is attached, or when the context or
     * window manager is null.
     */
    public void show(Context context) {
        if (!enabled) return;
        if (floatView == null) return;
        if (context == null) return;
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return;
        if (navigationBarHeight == 0) {
            navigationBarHeight = getNavigationBarHeight(context);
        }
        initScreenSize(context);
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(context, new GestureHandler());
        }
        // createLayoutParams reads the old layoutParams before this assignment replaces it, which
        // is how a view shown again keeps its last position; adding is skipped if the view already
        // has a parent.
        layoutParams = createLayoutParams(screenWidth, screenHeight);
        if (floatView.getParent() == null) {
            windowManager.addView(floatView, layoutParams);
        }
    }

    /**
     * Builds a non-focusable, translucent application window anchored at the top left, so x and y
     * are offsets from that corner. Example: on a 1080 x 1920 screen with no size set, sideMargin
     * 24, bottomMargin 135 and no navigation bar, x = 1080 - 100 - 24 = 956 and y = 1920 - 135 -
     * 100 = 1685.
     */
    private WindowManager.LayoutParams createLayoutParams(int screenWidth, int screenHeight) {
        if(this.context == null){
            return new WindowManager.LayoutParams();
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = viewWidth == 0 ? 100 : viewWidth;
        params.height = viewHeight == 0 ? 100 : viewHeight;

        int y = screenHeight - bottomMargin - params.height - navigationBarHeight;
        int x = screenWidth - params.width - sideMargin;
        params.x = layoutParams != null ? layoutParams.x : x;
        params.y = layoutParams != null ? layoutParams.y : y;
        return params;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the stored context, or null if none was ever set; the dismiss listener fires only
     * when an attached view was actually removed.
     */
    public Context hide() {
        if(this.context == null){
            return null;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            if (floatView != null && floatView.getParent() != null){
                windowManager.removeViewImmediate(floatView);
                if (dismissListener != null){
                    dismissListener.onDismiss();
                }
            }
        }
        return this.context;
    }

    public boolean isShowing() {
        if (floatView == null) {
            return false;
        }else {
            return floatView.getParent() != null;
        }
    }

    /**
     * The manager becomes the view's touch listener, so all the touch handling below runs for this
     * view; show does nothing until a view is attached.
     */
    public FloatingViewManager attachView(View view) {
        floatView = view;
        floatView.setOnTouchListener(this);
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event goes to the gesture detector; returning true keeps the rest of the gesture
        // coming to this listener even though onDown reports false.
        gestureDetector.onTouchEvent(event);
        // On finger up, after any drag, the window slides toward whichever half of the screen the
        // finger lifted in.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            animateToEdge(event, screenWidth, layoutParams.width);
        }
        return true;
    }

    // Snaps the view to the nearer horizontal screen edge
    private void animateToEdge(MotionEvent ev, int screenWidth, int viewWidth) {
        // Example with a 1080 px screen, a 100 px view and sideMargin 24: lifting at raw x 700,
        // past the middle at 540, targets 956; lifting at 300 targets 24.
        int middle = screenWidth / 2;
        int moveRegion = (int) ev.getRawX();
        int tx;
        if (moveRegion > middle) {
            tx = screenWidth - viewWidth - sideMargin;
        } else {
            tx = 0 + sideMargin;
        }
        // The animator is created once and reused; later calls only reset its start and end values
        // before starting it again.
        if (positionAnimator == null) {
            positionAnimator = ValueAnimator.ofInt(layoutParams.x, tx);
            positionAnimator.setInterpolator(new LinearInterpolator());
            positionAnimator.setDuration(150);
            positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the new x into the shared layoutParams and pushes it to
                    // the window while the view is still attached.
                    int animateToX = (int) animation.getAnimatedValue();
                    if (layoutParams != null) {
                        layoutParams.x = animateToX;
                    }
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null && floatView.getParent() != null) {
                        windowManager.updateViewLayout(floatView, layoutParams);
                    }
                }
            });
        }
        positionAnimator.setIntValues(layoutParams.x, tx);//start animating from current position to edge
        positionAnimator.start();
    }

    /**
     * Moves the window by the finger's movement since the last event, clamps it inside the margins
     * and above the navigation bar, and applies the result.
     */
    private void onDrag(MotionEvent ev) {
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        int dx = rawX - lastRawX;
        int dy = rawY - lastRawY;

        layoutParams.x += dx;
        layoutParams.y += dy;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            int rightLimit = screenWidth - layoutParams.width - sideMargin;
            int leftLimit = 0 + sideMargin;

            int topLimit = 0 + sideMargin;
            int bottomLimit = screenHeight - layoutParams.height - navigationBarHeight - sideMargin;
            // A drag listener may return another rectangle. If its x is left of the view, the left
            // limit becomes plc.width - width / 2 + sideMargin; if its x is to the right, the
            // right limit moves in the same way. Example: plc.width 200, view width 100 and
            // sideMargin 24 give a left limit of 174.
            WindowManager.LayoutParams plc = null;
            if (dragListener != null) {
                plc = dragListener.calculateDragPosition(dx, dy, screenWidth, screenHeight, layoutParams, sideMargin);
            }
            if (plc != null) {
                if (plc.x < layoutParams.x) {
                    leftLimit = plc.width - layoutParams.width / 2 + sideMargin;
                } else if (plc.x > layoutParams.x) {
                    rightLimit = screenWidth - (layoutParams.width / 2 + plc.width) - sideMargin;
                }
            }

            // Example with a 1080 x 1920 screen, a 100 px view, sideMargin 24 and no navigation
            // bar: x stays within 24 to 956 and y within 24 to 1796.
            if (layoutParams.x < leftLimit) {
                layoutParams.x = leftLimit;
            }

            if (layoutParams.x > rightLimit) {
                layoutParams.x = rightLimit;
            }
            if (layoutParams.y < topLimit) {
                layoutParams.y = topLimit;
            }
            if (layoutParams.y > bottomLimit) {
                layoutParams.y = bottomLimit;
            }

            windowManager.updateViewLayout(floatView, layoutParams);
        }
        lastRawX = rawX;
        lastRawY = rawY;
    }

    private void recordTouch(MotionEvent ev) {
        lastRawX = (int) ev.getRawX();
        lastRawY = (int) ev.getRawY();
    }

    /**
     * The size is cached: this runs only while width or height is still 0, so later display
     * changes are not picked up.
     */
    private void initScreenSize(Context context) {
        if (screenWidth != 0 && screenHeight != 0) return;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null != windowManager) {
            DisplayMetrics dm = new DisplayMetrics();
            if(windowManager.getDefaultDisplay() != null){
                windowManager.getDefaultDisplay().getMetrics(dm);
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
        }
    }

    /**
     * Only down, single tap and scroll do anything: down records the start point, a tap calls the
     * click listener, and scroll drags using the newest event, e2.
     */
    private class GestureHandler implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            recordTouch(e);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (clickListener != null) clickListener.onClick();
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            onDrag(e2);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnClickListener {
        void onClick();
    }

    public interface OnDragListener {
        WindowManager.LayoutParams calculateDragPosition(float distanceX, float distanceY, int screenWidth, int screenHeight, WindowManager.LayoutParams originParam, int edgeOffset);
    }
}
