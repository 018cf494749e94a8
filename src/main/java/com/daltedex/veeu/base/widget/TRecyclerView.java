/*
 * Extends RecyclerView with a pull-to-refresh header at adapter position 0 and, while load-more is
 * enabled, a footer at the last position. It does this by wrapping the caller's adapter in
 * WrapperAdapter so the two rows surround its items. Touch moves feed vertical deltas to the
 * header and to the OnLoadingListener. On release the header decides whether a refresh starts, and
 * an idle scroll near the end triggers onLoadMore. The shared loading flag gates the released-pull
 * refresh, startRefresh and scroll-triggered load-more, and is cleared by loadComplete,
 * setNoMoreData or updateFooterState. DataObserverProxy relays changes from the caller's adapter
 * to the wrapper, and DividerDecoration draws separators that leave out the header and footer
 * rows.
 */
package com.daltedex.veeu.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.feeds.view.widget.RefreshFooter;
import com.daltedex.veeu.feeds.view.widget.RefreshHeader;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.Logger;

import java.util.List;

public class TRecyclerView extends RecyclerView {

    /**
     * View types WrapperAdapter returns for the header and footer rows; the wrapped adapter must
     * not use either value, or getItemViewType throws IllegalStateException.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;

    private static final int TYPE_FOOTER = 10001;

    private RefreshFooter footer;

    private RefreshHeader header;

    /**
     * Adapter actually installed in the RecyclerView; the adapter field below holds the caller's
     * own adapter, which getAdapter returns.
     */
    private WrapperAdapter wrapperAdapter;

    private Adapter adapter;

    private OnLoadingListener loadingListener;

    /**
     * Set when a refresh or load-more starts and cleared by loadComplete, setNoMoreData or
     * updateFooterState; while set, drags are not passed to the header and no released-pull
     * refresh, startRefresh or scroll load begins.
     */
    private boolean loading;

    /**
     * Once true, every scroll state change puts the footer in state 2 and skips the load-more
     * check.
     */
    private boolean noMore;

    private boolean pullToRefreshEnable = true;

    private boolean loadMoreEnable = true;

    /**
     * Raw Y of the previous touch event, or -1 when no gesture is being tracked; reset to -1 on
     * any action other than down or move.
     */
    private int lastRawY = -1;
    
    private final float dragRatio = 1.5f;

    /**
     * Registered on the caller's adapter in setAdapter so its change notifications are re-sent
     * from the wrapper.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new DataObserverProxy();

    /**
     * This constructor does not call readAttributes, so pull to refresh keeps its default.
     */
    public TRecyclerView(Context context) {
        super(context);
        initViews();
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initViews();
    }

    public TRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initViews();
    }

    /**
     * Reads enable_pull_to_refresh from XML, defaulting to true; the TypedArray is recycled as
     * soon as the value is read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.tRecyclerViewAttr);
        pullToRefreshEnable = array.getBoolean(R.styleable.tRecyclerViewAttr_enable_pull_to_refresh, true);
        array.recycle();
    }

    /**
     * Header settings are forwarded as-is; header is created in initViews, which every constructor
     * calls.
     */
    public void setFullScreenHeaderEnable(boolean enable) {
        if (header != null) {
            header.setFullScreenEnable(enable);
        }
    }
    
    public void setForcedShow(boolean enable) {
        if (header != null) {
            header.setForcedShowEnable(enable);
        }
    }

    public void setHeadLoadIcon(boolean enable) {
        if (header != null) {
            header.setLoadIcon(enable);
        }
    }


    @Override
    public void setAdapter(Adapter adapter) {
        // Stops relaying from the previous adapter so its later changes no longer reach the new
        // wrapper.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        this.wrapperAdapter = new WrapperAdapter(adapter);

        super.setAdapter(wrapperAdapter);
        // The new adapter must be non-null, since it is dereferenced here.
        adapter.registerAdapterDataObserver(dataObserver);
        // Forces a full refresh so header, items and footer are laid out from the new adapter.
        dataObserver.onChanged();
    }

    /**
     * Returns the caller's adapter rather than the wrapper, so callers never see the header and
     * footer rows; null before setAdapter.
     */
    @Override
    public Adapter getAdapter() {
        if (wrapperAdapter != null) {
            return wrapperAdapter.getWrappedAdapter();
        }

        return null;
    }

    /**
     * Tracks the vertical drag between touch events, then always hands the event on to
     * RecyclerView's own handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Seeds the last Y when a gesture arrives without a preceding down, so the first move
        // delta is 0 instead of measured from -1.
        if (lastRawY == -1) {
            lastRawY = (int)event.getRawY();
        }        
        

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = (int)event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down: raw Y 300 then 340 gives a delta of 40, and
                // 340 becomes the new reference.
                final int deltaY = (int)event.getRawY() - lastRawY;
                lastRawY = (int)event.getRawY();
                if (loadingListener != null) {
                    loadingListener.onPullScrolled(deltaY, header.isPastLoadMoreThreshold());
                }
                Logger.debug("fullScreenHeader", "TRecyclerView.onTouchEvent()  1=" + pullToRefreshEnable + " 2=" + isHeaderAttached() + " 3=" + loading);
                // The header takes the drag only while pull-to-refresh is enabled, its row is
                // attached and nothing is loading; the layout manager must be a BaseLayoutManager
                // or the cast fails.
                if (pullToRefreshEnable && isHeaderAttached() && !loading) {                    
                    header.onDrag(deltaY, (BaseLayoutManager)getLayoutManager());                   
                } else {
                    ((BaseLayoutManager)getLayoutManager()).setScrollEnabled(true);
                    // With the header row off screen the wrapper is fully re-notified on each
                    // move.
                    if (!isHeaderAttached()) {
                        wrapperAdapter.notifyDataSetChanged();
                    }
                }
                // Header visibility is reported on every move, whichever branch ran above.
                if (isHeaderAttached()) {
                    if (header != null) {
                        header.onHeaderVisibilityChange(true);
                    }
                } else {
                    if (header != null) {
                        header.onHeaderVisibilityChange(false);    
                    } 
                }               
                break;
            default:

                // Up, cancel and any other action end tracking; a release the header accepts
                // starts a refresh, but loading is set only when a listener exists.
                lastRawY = -1; 
                if (pullToRefreshEnable && !loading) {
                    if (header.onReleaseAction() && loadingListener != null) {
                        loadingListener.onRefreshStateChanged(111);
                        loading = true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * The header counts as attached while it has a parent, that is while its row is laid out in
     * the list.
     */
    private boolean isHeaderAttached() {
        return header.getParent() != null;
    }
    

    public void setFootViewBackground(int backgroundResId) {
        footer.setBackgroundResource(backgroundResId);
    }


    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    /**
     * Requires a LinearLayoutManager. The last visible wrapper position minus 1 for the header is
     * compared with the layout manager's item count minus 4, a count that includes header and
     * footer. With 20 items the count is 22; last visible 19 gives 18, and 18 >= 18 starts a load.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // With no more data the footer is held in state 2 and no load is attempted.
        if (noMore) {
            footer.setState(2);
            return;
        }

        if (state == RecyclerView.SCROLL_STATE_IDLE &&
                loadMoreEnable &&
                !loading &&
                loadingListener != null) {
            LayoutManager layoutManager = getLayoutManager();
            int lastVisibleItemPosition;
            lastVisibleItemPosition = ((LinearLayoutManager)layoutManager)
                    .findLastVisibleItemPosition() - 1;


            // Needs at least one laid-out child, so an empty layout never triggers a load.
            if (layoutManager.getChildCount() > 0
                    && lastVisibleItemPosition >= layoutManager.getItemCount() - 4) {                

                footer.setState(0);
                if (loadingListener != null) {
                    loading = true;
                    loadingListener.onLoadMore();
                }
            }
        }
    }

    /**
     * Ends a refresh or load: clears loading, hands term to the header and puts the footer in
     * state 1.
     */
    public void loadComplete(String term) {
        Log.i(this.getClass().getSimpleName(), "count = " + term);
        loading = false;
        header.onRefreshComplete(term);
        if (footer != null) {
            footer.setState(1);
        }
    }

    /**
     * Also clears loading; footer goes to state 2 when there is no more data, otherwise 1.
     */
    public void setNoMoreData(boolean noMore) {
        this.noMore = noMore;
        loading = false;
        footer.setState(noMore ? 2 : 1);
    }

    /**
     * Footer state is 2 for success with no-more shown, 4 for other success and 3 for failure;
     * loading is cleared in every case.
     */
    public void updateFooterState(boolean loadSuccess, boolean needShowNoMoreLoad) {
        footer.setState(loadSuccess ?
                (needShowNoMoreLoad ? 2 : 4)
                : 3);
        loading = false;
    }


    /**
     * programmatically start swipe refresh process
     */
    public void startRefresh() {
        // Ignored without a listener or while loading; otherwise the header enters state 2, the
        // state isRefreshingOrLoading checks.
        if (loadingListener != null && !loading) {

            header.setState(2);
            loadingListener.onRefreshStateChanged(110);
            loading = true;
        }
    }

    public boolean isPullToRefreshEnable() {
        return pullToRefreshEnable;
    }

    /**
     * Reads the header and footer states instead of the loading flag.
     */
    public boolean isRefreshingOrLoading() {
        return footer.getState() == 0
                || header.getState() == 2;
    }


    /**
     * Disabling also moves the header to state 5; enabling leaves the header state unchanged.
     */
    public void setPullToRefreshEnable(boolean enable) {
        this.pullToRefreshEnable = enable;
        if (!enable) {
            header.setState(5);
        }
    }

    /**
     * loadMoreEnable also decides whether WrapperAdapter counts a footer row and whether
     * isLastItem matches any position.
     */
    public void setLoadingMoreEnable(boolean endless) {
        this.loadMoreEnable = endless;
        if (!endless) {
            footer.setState(1);
        }
    }

    /**
     * Header and footer are created once per view and reused as the item views of the header and
     * footer rows. The footer starts GONE and is tagged with a string resource.
     */
    private void initViews() {
        header = new RefreshHeader(getContext());
        setFullScreenHeaderEnable(false);
        footer = new RefreshFooter(getContext());
        footer.setVisibility(GONE);
        footer.setTag(getResources().getString(R.string.listitem_footer_view));
        // A footer click asks the listener for more data without checking or setting loading.
        footer.setOnClickListener(this::onFooterClick);
    }

    private void onFooterClick(View view) {
        if (loadingListener != null) {
            loadingListener.onLoadMore();
        }
    }

    /**
     * Only the last wrapper position counts as the footer, and only while load-more is enabled.
     */
    private boolean isLastItem(int position) {
        return loadMoreEnable && (position == wrapperAdapter.getItemCount() - 1);
    }


    public void setOnLoadingListener(OnLoadingListener listener) {
        this.loadingListener = listener;
    }

    /**
     * onRefreshStateChanged receives 111 after an accepted release and 110 from startRefresh;
     * onPullScrolled receives each move delta.
     */
    public interface OnLoadingListener {
        void onLoadMore();
        void onRefreshStateChanged(int components);
        void onPullScrolled(int deltaY, boolean draggedEnough);
    }

    private boolean isHeaderViewType(int viewType) {
        return viewType == TYPE_REFRESH_HEADER;
    }

    private boolean isFooterViewType(int viewType) {
        return viewType == TYPE_FOOTER;
    }

    private boolean isFirstItem(int position) {
        return position == 0;
    }

    private boolean isReservedViewType(int viewType) {
        return viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER;
    }

    /**
     * Forwards each notification from the caller's adapter to the wrapper with positions and
     * counts as given.
     */
    private class DataObserverProxy extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            wrapperAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapperAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * Holder for the header and footer views, which have nothing to bind.
     */
    private class StaticViewHolder extends RecyclerView.ViewHolder {
        public StaticViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Position 0 is the header, positions 1..n map to wrapped positions 0..n-1, and n+1 is the
     * footer while load-more is enabled. For example 3 items give 5 rows with load-more and 4
     * without.
     */
    private class WrapperAdapter extends Adapter<ViewHolder> {

        private Adapter wrappedAdapter;
        
        public WrapperAdapter(Adapter adapter) {
            this.wrappedAdapter = adapter;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each call wraps the same header or footer instance created in initViews.
            if (isHeaderViewType(viewType)) {
                return new StaticViewHolder(header);
            } else if (isFooterViewType(viewType)) {
                return new StaticViewHolder(footer);
            }

            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The header row has nothing to bind; the footer row fails the bounds check below
            // (adjusted position n is not less than n) and is skipped too.
            if (isFirstItem(position)) {
                return;
            }

            // substract header view
            final int adjPosition = position - 1;
            if (null != wrappedAdapter && adjPosition < wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, adjPosition);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isFirstItem(position)) {
                return;
            }

            // substract header view
            final int adjPosition = position - 1;
            if (null != wrappedAdapter && adjPosition < wrappedAdapter.getItemCount()) {
                // Empty payloads mean a full bind, following RecyclerView's partial-bind contract.
                if (payloads.isEmpty()) {
                    wrappedAdapter.onBindViewHolder(holder, adjPosition);
                } else {
                    wrappedAdapter.onBindViewHolder(holder, adjPosition, payloads);
                }
            }
        }

        /**
         * Position 0 is tested first, so with an empty or missing wrapped adapter and load-more
         * on, position 0 is the header and 1 the footer.
         */
        @Override
        public int getItemViewType(int position) {
            if (isFirstItem(position)) {
                return TYPE_REFRESH_HEADER;
            } else if (isLastItem(position)) {
                return TYPE_FOOTER;
            }

            // substract header view
            final int wrappedPosition = position - 1;
            if (null != wrappedAdapter && wrappedPosition < wrappedAdapter.getItemCount()) {
                final int viewType = wrappedAdapter.getItemViewType(wrappedPosition);

                if (isReservedViewType(viewType)) {
                    throw new IllegalStateException("please do not use reserved item type");
                }

                return viewType;
            }

            return 0;
        }

        @Override
        public long getItemId(int position) {
            // Header, footer and a missing adapter all report -1, RecyclerView.NO_ID.
            if (wrappedAdapter == null) {
                return -1;
                // substract header view
            } else if (position >= 1 && position <= wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemId(position - 1);
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            if (loadMoreEnable) {
                return wrappedAdapter != null ? wrappedAdapter.getItemCount() + 2 : 2;
            } else {
                return wrappedAdapter != null ? wrappedAdapter.getItemCount() + 1 : 1;
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            // The holder's adapter position decides whether the callback belongs to the wrapped
            // adapter. A holder with no position (-1) gives -2, which passes the check and is
            // forwarded.
            final int position = holder.getAdapterPosition();

            if (isFirstItem(position)) {
                return;
            }

            // substract header view
            final int adjPosition = position - 1;
            if (null != wrappedAdapter && adjPosition < wrappedAdapter.getItemCount()) {
                wrappedAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            final int position = holder.getAdapterPosition();

            // The header holder is always allowed to be recycled, and the footer falls through to
            // true as well.
            if (isFirstItem(position)) {
                return true;
            }

            // substract header view
            final int adjPosition = position - 1;
            if (null != wrappedAdapter && adjPosition < wrappedAdapter.getItemCount()) {
                return wrappedAdapter.onFailedToRecycleView(holder);
            }

            return true;
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            final int position = holder.getAdapterPosition();

            if (isFirstItem(position)) {
                return;
            }

            // substract header view
            final int adjPosition = position - 1;
            if (null != wrappedAdapter && adjPosition < wrappedAdapter.getItemCount()) {
                wrappedAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            final int position = holder.getAdapterPosition();

            if (isFirstItem(position)) {
                return;
            }

            // substract header view
            final int adjPosition = position - 1;
            if (null != wrappedAdapter && adjPosition < wrappedAdapter.getItemCount()) {
                wrappedAdapter.onViewDetachedFromWindow(holder);
            }
        }

        /**
         * Observers added to the wrapper, including the one RecyclerView attaches in setAdapter,
         * are added to the wrapped adapter instead.
         */
        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            wrappedAdapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            wrappedAdapter.unregisterAdapterDataObserver(observer);
        }

        /**
         * Attach and detach callbacks pass straight through, so wrappedAdapter must be non-null
         * here.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        public Adapter getWrappedAdapter() {
            return this.wrappedAdapter;
        }
    }

    /**
     * Inner class that reads the enclosing view's adapter, wrapper and loadMoreEnable. orientation
     * stays 0, LinearLayoutManager.HORIZONTAL, until getItemOffsets reads it from the layout
     * manager.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;
        private int dividerSize, dividerOffset, padding;
        private int orientation;

        /**
         * Resource ids are resolved to pixel sizes and a color drawable once, at construction.
         */
        public DividerDecoration(Resources resources, int dividerColorResId, int dividerOffsetResId, int dividerSizeResId, int paddingResId) {
            this.dividerSize = resources.getDimensionPixelSize(dividerSizeResId);
            this.dividerOffset = resources.getDimensionPixelSize(dividerOffsetResId);
            divider = new ColorDrawable(resources.getColor(dividerColorResId));
            padding = resources.getDimensionPixelSize(paddingResId);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

            if (orientation == LinearLayoutManager.VERTICAL) {
                drawRowDividers(c, parent);
            } else if (orientation == LinearLayoutManager.HORIZONTAL) {
                drawColumnDividers(c, parent);
            }
        }

        /**
         * Draws a vertical strip dividerSize wide at each child's left edge, inset by padding at
         * top and bottom.
         */
        private void drawColumnDividers(Canvas canvas, RecyclerView parent) {
            final int top = parent.getPaddingTop() + padding;
            final int bottom = parent.getHeight() - parent.getPaddingBottom() - padding;

            int childCount = parent.getChildCount();
            // With an empty wrapped adapter and at most two children (header and maybe footer),
            // those rows are dropped from the count. For example, 2 children with load-more leave
            // 0, and a negative count simply skips the loop.
            if (childCount <= 2 && adapter.getItemCount() == 0) {
                if (loadMoreEnable) {
                    childCount -= 2;
                } else {
                    childCount--;
                }
            }

            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() + params.leftMargin;
                final int right = left + dividerSize;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }

        /**
         * Draws a horizontal strip dividerSize tall just below each counted child, inset by
         * padding at left and right.
         */
        private void drawRowDividers(Canvas canvas, RecyclerView parent) {

            final int left = parent.getPaddingLeft() + padding;
            final int right = parent.getWidth() - parent.getPaddingRight() - padding;

            int childCount = parent.getChildCount();
            if (childCount <= 2 && adapter.getItemCount() == 0) {
                if (loadMoreEnable) {
                    childCount -= 2;
                } else {
                    childCount--;
                }
            } else {
                // Otherwise the last child gets no divider.
                childCount--;
            }

            for (int i = 0; i < childCount; i++) {
                final int position = parent.getChildLayoutPosition(parent.getChildAt(i));
                // A first child at layout position 0 is the header and gets no divider.
                if (i == 0 && position == 0) {
                    continue;
                }

                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerSize;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }

        /**
         * Gives no space to the header, or to a view not in the adapter (position -1). When the
         * wrapped adapter is empty, the last row gets none either. Every other row gets
         * dividerOffset after it, on the right or bottom by orientation. The layout manager must
         * be a LinearLayoutManager.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) < 1
                    || (parent.getChildAdapterPosition(view) >= wrapperAdapter.getItemCount() - 1
                    && adapter.getItemCount() == 0)) {
                return;
            }
            // Cached here for onDraw, which has no other source for the orientation.
            orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                outRect.set(0, 0, dividerOffset, 0);
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, dividerOffset);
            }
        }
    }


}
