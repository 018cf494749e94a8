/*
 * Tab host that adds three hooks to tab selection: an interceptor that can cancel a switch, a
 * repeat-click listener for choosing the shown tab again, and an unselected listener told which
 * tab was left. currentTabIndex remembers the last index that setCurrentTab passed on to the base
 * host.
 */
package com.daltedex.veeu.base;

import android.content.Context;
import android.util.AttributeSet;

public class VeeuTabHost extends VeeuFragmentTabHost {
    /**
     * -1 until a tab is first passed on through setCurrentTab.
     */
    private int currentTabIndex = -1;

    public VeeuTabHost(Context context) {
        super(context);
    }

    public VeeuTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnRepeatClickTabListener repeatClickListener;

    private OnTabClickInterceptListener interceptListener;

    private OnTabUnselectedListener unselectedListener;

    public void setOnRepeatClickTabListener(OnRepeatClickTabListener listener) {
        this.repeatClickListener = listener;
    }

    public void setOnTabClickInterceptListener(OnTabClickInterceptListener listener) {
        this.interceptListener = listener;
    }

    public void setOnTabUnselectedListener(OnTabUnselectedListener listener) {
        this.unselectedListener = listener;
    }

    @Override
    public void setCurrentTab(int index) {
        if (interceptListener != null) {
            // A true result cancels the change, and no other listener is called.
            if (interceptListener.onTabClickIntercept(index)) {
                return;
            }
        }
        // A repeat click needs the base host to show this index already and either a matching
        // stored index or none stored yet. E.g. a first call with 0 while tab 0 shows fires
        // onRepeatClick(0) and leaves currentTabIndex at -1. With no repeat listener, the tab is
        // set again instead.
        if ((index == currentTabIndex || currentTabIndex == -1)
                && getCurrentTab() == index && repeatClickListener != null) {
            repeatClickListener.onRepeatClick(index);
        } else {
            super.setCurrentTab(index);
            if (unselectedListener != null) {
                // Gets the previous index, which is -1 on the first switch.
                unselectedListener.onTabUnselected(currentTabIndex);
            }
            currentTabIndex = index;
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        super.onTabChanged(tabId);
    }

    public interface OnRepeatClickTabListener {
        void onRepeatClick(int position);
    }

    public interface OnTabClickInterceptListener {
        boolean onTabClickIntercept(int position);
    }

    public interface OnTabUnselectedListener {
        void onTabUnselected(int position);
    }
}
