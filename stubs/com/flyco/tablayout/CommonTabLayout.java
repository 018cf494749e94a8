// Stand-in for FlycoTabLayout's CommonTabLayout: a bottom tab bar that swaps the tabs' fragments in a container.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {

    /**
     * Fixed colours: the library reads the selected and unselected title colours from its tl_
     * layout attributes, which this stub never reads.
     */
    private static final int SELECTED_COLOR = Color.rgb(33, 150, 243);
    private static final int UNSELECTED_COLOR = Color.rgb(128, 128, 128);

    private final ArrayList<CustomTabEntity> entities = new ArrayList<>();
    private final ArrayList<View> dots = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows one tab per entity and puts fragment i, tagged tags[i] where given, in the container
     * for tab i; the first tab is shown. The last flag is not used by this stand-in.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities, FragmentActivity activity, int containerViewId,
                           ArrayList<Fragment> fragments, ArrayList<String> tags, boolean flag) {
        this.fragments = fragments;
        this.fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            transaction.add(containerViewId, fragment, i < tags.size() ? tags.get(i) : null);
            if (i != 0) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        currentTab = 0;
        entities.clear();
        entities.addAll(tabEntities);
        buildTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Shows the fragment of this tab, hides the others and marks the tab selected. */
    public void setCurrentTab(int position) {
        currentTab = position;
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == position) {
                    transaction.show(fragments.get(i));
                } else {
                    transaction.hide(fragments.get(i));
                }
            }
            transaction.commitAllowingStateLoss();
        }
        updateTabs();
    }

    /** Shows the dot on a tab. */
    public void a(int position) {
        setDotVisible(position, true);
    }

    /** Hides the dot on a tab. */
    public void b(int position) {
        setDotVisible(position, false);
    }

    private void setDotVisible(int position, boolean visible) {
        if (position >= 0 && position < dots.size()) {
            dots.get(position).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * The library also draws an indicator, an underline and dividers from its attributes; this
     * stub builds only an icon, a title and a hidden dot for each tab.
     */
    private void buildTabs() {
        removeAllViews();
        dots.clear();
        for (int i = 0; i < entities.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            column.addView(icon, new LayoutParams(dp(24), dp(24)));
            TextView title = new TextView(getContext());
            title.setText(entities.get(i).getTabTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            column.addView(title);
            tab.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.RED);
            dot.setBackground(circle);
            dot.setVisibility(GONE);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp(8), dp(8),
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            dotParams.setMargins(dp(16), dp(4), 0, 0);
            tab.addView(dot, dotParams);
            dots.add(dot);
            tab.setOnClickListener(v -> onTabClicked(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabs();
    }

    private void onTabClicked(int position) {
        if (position != currentTab) {
            setCurrentTab(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount() && i < entities.size(); i++) {
            boolean selected = i == currentTab;
            LinearLayout column = (LinearLayout) ((FrameLayout) getChildAt(i)).getChildAt(0);
            CustomTabEntity entity = entities.get(i);
            ((ImageView) column.getChildAt(0)).setImageResource(
                    selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            ((TextView) column.getChildAt(1)).setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            getChildAt(i).setSelected(selected);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
