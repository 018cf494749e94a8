/*
 * Abstract center screen. When the activity is created it reads userId, userName, iconUrl and
 * fanCount from the fragment arguments, builds a header item through the subclass, and adds a
 * CenterFeedsListView below the top bar. The list's view holders come from a local factory keyed
 * by view type, and its request parameters pass through appendParams so subclasses can add to
 * them. Page start, stop and end map to the list's resume, pause and destroy, and volume and back
 * keys are passed to its active video. With no userId no list is built and a toast is shown.
 */
package com.daltedex.veeu.main.community;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuOneCenterHeaderItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.FeedsContentHolder;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;
import com.daltedex.veeu.feeds.view.widget.ViewHolderFactory;
import com.daltedex.veeu.main.community.item.EmptyOneCenterItem;
import com.daltedex.veeu.main.community.item.ErrorOneCenterItem;
import com.daltedex.veeu.main.community.item.ErrorOneCenterViewHolder;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.Logger;

import java.util.HashMap;

public abstract class VeeuOneCenterFragment extends VeeuBaseListViewFragment implements View.OnClickListener {


    /**
     * Filled in onActivityCreated before createHeaderItem runs, so subclass header builders can
     * read them.
     */
    protected String userId;
    protected String userName;
    protected String iconUrl;
    protected int fanCount;

    ViewGroup fragmentContainer;
    /**
     * Must be set before the list is created, because CenterFeedsListView.getHeaderItem returns
     * this field.
     */
    private FeedsBaseItem headerItem;
    private String logTag = getClass().getSimpleName();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The base layout keeps the top bar and buttons, and the list container is appended to it
        // as another child.
        ViewGroup superView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.veeu_one_center_fragment_container, null);
        fragmentContainer = (ViewGroup) rootView.findViewById(R.id.veeu_fragment_container);
        superView.addView(rootView);
        return superView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs non-null arguments. A missing string key gives null, and a missing fanCount gives
        // 0 from Bundle.getInt.
        userId = getArguments().getString("userId");
        userName = getArguments().getString("userName");
        iconUrl = getArguments().getString("iconUrl");
        fanCount = getArguments().getInt("fanCount");

        if (userId != null) {
            headerItem = createHeaderItem();
            VeeuConstant.FeedsType feedsType = VeeuConstant.FeedsType.CHANNEL;
            // init listview
            ViewHolderFactory holderFactory = new ViewHolderFactory() {
                @Override
                public BaseViewHolder createViewHolder(int viewType, ViewGroup parent, RecyclerView.Adapter adapter) {
                    // Type 1 is a post, 4 the community header and 12 the server error view; any
                    // other type gets an empty Space holder, so unknown items take up no visible
                    // room.
                    switch (viewType) {
                        case 1:
                            View postView = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.veeu_single_post, parent, false);
                            // Posts in this list are tagged RELATED_CHANNEL, whatever feed type
                            // the subclass returns.
                            return new FeedsContentHolder(postView, adapter, VeeuConstant.FeedsType.RELATED_CHANNEL);
                        case 4: {
                            View otherCommunityView = LayoutInflater.from(parent.getContext()).inflate(R.layout.veeu_community_center,
                                    parent, false);
                            return new VeeuCommunityCenterHolder(otherCommunityView, adapter);
                        }
                        case 12: {
                            View errorView = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.biu_feeds_server_work_error, parent, false);
                            return new ErrorOneCenterViewHolder(errorView, adapter);
                        }

                    }
                    return new DefaultViewHolder(new Space(parent.getContext()), adapter);
                }
            };
            // The user id is passed as the channel id, and the feed type comes from the subclass.
            feedsListView = new CenterFeedsListView(getActivity(), getFeedsType(), userId, holderFactory);
            feedsListView.setHeaderLoadIcon(false);
            // getDimension returns pixels as a float, and the cast truncates it; for example,
            // 120.75 px becomes a 120 px top margin that keeps the portrait area clear above the
            // list.
            int portraitSize = (int) getResources().getDimension(R.dimen.veeu_personal_center_portrait_size);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = portraitSize;
            fragmentContainer.addView(feedsListView, layoutParams);
            // Before Lollipop there is no elevation, so drawing order follows child order.
            // bringToFront puts the bar and buttons back over the list added after them, and on
            // these versions it needs requestLayout and invalidate to take effect.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                refreshButton.bringToFront();
                refreshButton.requestLayout();
                refreshButton.invalidate();
                backButton.bringToFront();
                backButton.requestLayout();
                backButton.invalidate();
                topBar.bringToFront();
                topBar.requestLayout();
                topBar.invalidate();
            }
        } else {
            Toast.makeText(getContext(), "No uid", Toast.LENGTH_SHORT).show();
        }
    }

    abstract VeeuConstant.FeedsType getFeedsType();

    abstract VeeuOneCenterHeaderItem createHeaderItem();

    /**
     * Fragment has no key callback of its own, so the hosting activity must call this. Volume keys
     * count as handled only when a list exists and it reports that it unmuted a video; every other
     * key returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return feedsListView != null && feedsListView.unmuteActiveVideo();
        } else {
            return false;
        }
    }

    /**
     * Each page hook does nothing until a list exists, which happens only when userId was present.
     */
    public void onPageStart() {
        Logger.verbose(logTag, "onPageStart");
        if (feedsListView != null) {
            feedsListView.onResume();
        }
    }

    public void onPageStop() {
        Logger.verbose(logTag, "onPageStop");
        if (feedsListView != null) {
            feedsListView.onPause();
        }
    }

    public void onPageEnd() {
        Logger.verbose(logTag, "onPageEnd");
        if (feedsListView != null) {
            feedsListView.onDestroy();
        }
    }

    /**
     * Passes the back press to the active video, and returns false when there is no list.
     */
    public boolean onBackPressed() {
        Logger.verbose(logTag, "onBackPressed");
        if (feedsListView != null) {
            // The result tells the caller whether the video used the back press.
            return feedsListView.backPressActiveVideo();
        }
        return false;
    }

    /**
     * Called for every list request through buildExtraParams. The base version returns the map
     * unchanged.
     */
    protected HashMap<String, String> appendParams(HashMap<String, String> params) {
        return params;
    }

    /**
     * An inner class, so it reads the fragment's headerItem and appendParams directly.
     */
    class CenterFeedsListView extends FeedsListView {


        public CenterFeedsListView(Context context, VeeuConstant.FeedsType feedsType, String channelId, ViewHolderFactory viewHolderFactory) {
            // The factory passed in here is the switch-based one from onActivityCreated.
            super(context, feedsType, channelId, 1, null, true, viewHolderFactory);
        }

        @Override
        protected FeedsBaseItem getEmptyViewItem() {
            return new EmptyOneCenterItem();
        }

        @Override
        protected FeedsBaseItem getErrorViewItem() {
            return new ErrorOneCenterItem();
        }

        @Override
        public void onItemRemoved(int position) {

        }

        @Override
        protected FeedsBaseItem getCustomItem() {
            return null;
        }

        @Override
        protected FeedsBaseItem getHeaderItem() {
            return headerItem;
        }

        @Override
        public void onItemClickAt(FeedsBaseItem item, int position) {


        }

        @Override
        protected HashMap<String, String> buildExtraParams() {
            // Parameters from the base list come first, then the subclass adds to them; the
            // community center adds history=false.
            HashMap<String, String> params = super.buildExtraParams();
            return appendParams(params);
        }


    }

}
