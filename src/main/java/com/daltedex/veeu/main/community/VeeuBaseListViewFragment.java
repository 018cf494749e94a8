/*
 * Base fragment that inflates a shared layout with a top bar, title, refresh and back buttons, and
 * passes them to a TopBarPresenter together with the feed list a subclass supplies. Both back
 * buttons finish the hosting activity. feedsListView is read when onStart runs, so a subclass that
 * fills it in onActivityCreated, which comes earlier in the fragment lifecycle, has it ready in
 * time.
 */
package com.daltedex.veeu.main.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.veeu.base.VeeuFragment;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;
import com.daltedex.veeu.sdk_wrap.R;

public abstract class VeeuBaseListViewFragment extends VeeuFragment implements View.OnClickListener {

    private TopBarPresenter topBarPresenter;
    protected ImageView refreshButton;
    protected ImageView backButton;

    protected ViewGroup topBar;
    private ImageView topBarBackButton;
    protected FeedsListView feedsListView;
    private TextView titleView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        View rootView = inflater.inflate(R.layout.fragment_veeu_base, null);
        refreshButton = (ImageView) rootView.findViewById(R.id.iv_refresh);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        topBar = (ViewGroup) rootView.findViewById(R.id.rl_top_bar);
        topBarBackButton = (ImageView) rootView.findViewById(R.id.iv_top_bar_back);
        titleView = (TextView) rootView.findViewById(R.id.tv_top_bar_title);
        backButton.setOnClickListener(this);
        topBarBackButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new presenter is built on each onStart, taking the tracking id that the subclass
        // supplies.
        topBarPresenter = new TopBarPresenter(feedsListView, refreshButton, topBar, titleView, getTrackingName());
        topBarPresenter.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onStart never ran.
        if(topBarPresenter != null) {
            topBarPresenter.destroy();
        }
    }

    /**
     * Subclasses return a resource id here, which is passed to TopBarPresenter.
     */
    public abstract int getTrackingName();

    @Override
    public void onClick(View v) {
        // Both back buttons route here, so any click on them finishes the activity.
        getActivity().finish();
    }
}
