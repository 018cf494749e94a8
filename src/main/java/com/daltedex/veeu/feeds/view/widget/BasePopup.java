/*
 * Base for popups that inflate a layout into a focusable PopupWindow of a given size. The
 * constructor runs the subclass hooks initViews and initData before the window exists, then
 * applies configurePopup. showAsDropDown places the window under an anchor, adding the caller's
 * offsets to those from a PopupAlignment.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopup {

    protected Context context;
    protected View contentView;
    protected PopupWindow popupWindow;

    public BasePopup(Context context, int layoutId, int width, int height) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        // Both hooks run before popupWindow is assigned, so subclasses can use contentView here
        // but not popupWindow.
        initViews();
        initData();

        popupWindow = new PopupWindow(contentView, width, height, true);
        configurePopup();
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * 设置各种dismiss属性，意外地方可以override
     */
    protected void configurePopup() {
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    /**
     * dropDown的ShowAsDropDown系列
     * @param xOffset 水平平移
     * @param yOffset 垂直平移
     */
    public void showAsDropDown(View parent, PopupAlignment align, int xOffset, int yOffset) {
        // computeOffsets gives an x, y pair, and the caller's offsets are added to it.
        int[] offsets = align.computeOffsets(parent, popupWindow);
        popupWindow.showAsDropDown(parent, offsets[0] + xOffset, offsets[1] + yOffset);
    }

    protected abstract void initViews();

    protected abstract void initData();
}
