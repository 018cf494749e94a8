/*
 * Drives a snapping horizontal banner: it centres a card, scales the neighbouring cards by how far
 * a scroll has moved, and reports the selected page to the BannerRecyclerView. attachTo must run
 * first. It hooks a scroll listener, waits for the first layout to learn the widths, then jumps to
 * the pending position. scrollOffset counts pixels since the last settled page and currentPosition
 * holds that page. Both are reset whenever a page settles or a jump happens, and the scale
 * calculation relies on the two staying paired.
 */
package com.daltedex.veeu.reward.task.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.daltedex.veeu.reward.task.view.widget.BannerRecyclerView;
import com.daltedex.veeu.util.DensityUtil;

public class BannerScroller {

    private BannerRecyclerView recyclerView;

    private Context context;

    private int recyclerWidth;

    private int itemWidth;

    private float minScale = 0.9f;

    private int horizontalPadding = BannerLayoutHelper.horizontalPadding;

    private int itemSpacing = BannerLayoutHelper.itemSpacing;

    /**
     * Pixels one card moves to bring the next one into the centre. It equals itemWidth because the
     * padding lies inside the card.
     */
    private int itemScrollDistance;

    private int scrollOffset = 0;

    private int currentPosition;

    /**
     * The position shown after the first layout. It only takes effect if set before that layout,
     * because the layout listener runs once.
     */
    private int pendingPosition;

    private SwitchableSnapHelper snapHelper = new SwitchableSnapHelper();

    public void attachTo(BannerRecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();

        // 监听滚动，更新变化比例
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 位于首个或倒数第二个item时禁用吸附
                    snapHelper.snapDisabled = getCurrentPosition() == 0 || getCurrentPosition() == recyclerView.getAdapter().getItemCount() - 2;

                    // Zero snap distances mean the view has settled or snapping was off, so this
                    // idle state is final and the page is committed. Otherwise a snap scroll
                    // follows and ends in another idle call.
                    if (snapHelper.snapDistance[0] == 0 && snapHelper.snapDistance[1] == 0) {
                        scrollOffset = 0;
                        currentPosition = getCurrentPosition();
                        recyclerView.dispatchPageSelected(currentPosition);
                    }

                } else {
                    snapHelper.snapDisabled = false;
                }

            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                scrollOffset += dx;

                updateItemScales();
            }
        });

        observeLayout();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    private void observeLayout() {
        // observe first layout pass
        recyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // make the onGlobalLayout run only once
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        recyclerWidth = recyclerView.getWidth();
                        // Uses the same width formula as BannerLayoutHelper.fitItemWidth, so
                        // scaling steps match the real card width.
                        itemWidth = recyclerWidth - DensityUtil.dp2px((horizontalPadding + itemSpacing) * 2);
                        itemScrollDistance = itemWidth;

                        // Until this runs, itemScrollDistance is 0 and updateItemScales does
                        // nothing.
                        scrollToPosition(pendingPosition);
                    }
                });
    }

    public void scrollToItem(int position, boolean anim) {
        if (recyclerView == null) {
            return;
        }
        if (anim) {
            recyclerView.smoothScrollToPosition(position);

        } else {
            scrollToPosition(position);
        }
    }

    public void scrollToPosition(int position) {
        if (recyclerView == null) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // An offset of 54 dp from the left edge centres a card whose width is the parent's minus
        // 108 dp.
        manager.scrollToPositionWithOffset(position, DensityUtil.dp2px(horizontalPadding + itemSpacing));

        scrollOffset = 0;
        currentPosition = position;
        recyclerView.dispatchPageSelected(currentPosition);

        // Posted so the scales are applied after the layout that scrollToPositionWithOffset
        // triggers, when the target views exist.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                updateItemScales();
            }
        });
    }

    public void setPendingPosition(int position) {
        pendingPosition = position;
    }

    private void updateItemScales() {
        if (itemScrollDistance == 0) {
            return;
        }
        int currentItemPosition = getCurrentPosition();
        // With itemScrollDistance 756 and currentPosition 5, a 300 px drag keeps the snap view at
        // 5 and gives 300 / 756 ≈ 0.40, so the centre card scales to 0.96 and its neighbours to
        // 0.94. At 500 px the snap view becomes 6 and the ratio is |500 − 756| / 756 ≈ 0.34.
        double ratio = Math.abs(scrollOffset - (currentItemPosition - currentPosition) * itemScrollDistance) * 1.0 / itemScrollDistance;
        float progress = (float) Math.max(ratio, 0.0001);

        View prevItem = currentItemPosition > 0 ? recyclerView.getLayoutManager().findViewByPosition(currentItemPosition - 1) : null;
        View currItem = recyclerView.getLayoutManager().findViewByPosition(currentItemPosition);
        View nextItem = currentItemPosition < recyclerView.getAdapter().getItemCount() - 1 ? recyclerView.getLayoutManager().findViewByPosition(currentItemPosition + 1) : null;

        if (prevItem != null) {
            prevItem.setScaleY((1 - minScale) * progress + minScale);
        }

        if (currItem != null) {
            currItem.setScaleY((minScale - 1) * progress + 1);
        }

        if (nextItem != null) {
            nextItem.setScaleY((1 - minScale) * progress + minScale);
        }
    }

    public int getCurrentPosition() {
        // Returns 0 when the snap helper finds no view, for example when the list has no laid-out
        // children.
        View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());
        if (snapView != null) {
            return recyclerView.getLayoutManager().getPosition(snapView);
        } else {
            return 0;
        }
    }


    /**
     * 动态开启/关闭的SnapHelper，禁用时仍然可以查找居中的item，只需要让两次吸附偏移都为0即可
     */
    private static class SwitchableSnapHelper extends LinearSnapHelper {
        public boolean snapDisabled = false;
        /**
         * Holds the last computed distances so the idle handler can tell whether a snap scroll is
         * still to come; disabled mode writes zeros here.
         */
        public int[] snapDistance = {0, 0};

        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
            if (snapDisabled) {
                snapDistance[0] = 0;
                snapDistance[1] = 0;
            } else {
                snapDistance = super.calculateDistanceToFinalSnap(layoutManager, targetView);
            }
            return snapDistance;
        }
    }

}
