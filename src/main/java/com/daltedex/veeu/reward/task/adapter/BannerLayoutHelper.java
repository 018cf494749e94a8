/*
 * Sizes banner cards so the centred card leaves part of each neighbour visible, using dp constants
 * that BannerScroller also reads.
 */
package com.daltedex.veeu.reward.task.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.util.DensityUtil;

public class BannerLayoutHelper {

    /**
     * Both values are in dp and BannerScroller reads them too, so changing either one shifts card
     * width and centring in both classes.
     */
    public static int horizontalPadding = 10;

    public static int itemSpacing = 44;

    public void fitItemWidth(ViewGroup parent, View itemView) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Card width is the parent's width minus 2 × (10 + 44) dp, which is 108 dp; at 3 px per
        // dp, a 1080 px parent gives 756 px.
        lp.width = parent.getWidth() - DensityUtil.dp2px((horizontalPadding + itemSpacing) * 2);
        itemView.setLayoutParams(lp);
    }

    public void applyItemPadding(View itemView, int position, int totalCount) {
        int padding = DensityUtil.dp2px(horizontalPadding);
        itemView.setPadding(padding, 0, padding, 0);

        int marginLeft = 0;
        int marginRight = 0;

        // The first and last cards get an extra 54 dp outer margin so that they can sit centred
        // like the others.
        if (position == 0) {
            marginLeft = padding + DensityUtil.dp2px(itemSpacing);
        }
        if (position == totalCount - 1) {
            marginRight = padding + DensityUtil.dp2px(itemSpacing);
        }
        setItemMargins(itemView, marginLeft, 0, marginRight, 0);
    }

    private void setItemMargins(View itemView, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // setLayoutParams requests a new layout, so it is called only when a margin actually
        // changes.
        if (lp.leftMargin != marginLeft || lp.topMargin != marginTop
                || lp.rightMargin != marginRight || lp.bottomMargin != marginBottom) {
            lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            itemView.setLayoutParams(lp);
        }
    }
}
