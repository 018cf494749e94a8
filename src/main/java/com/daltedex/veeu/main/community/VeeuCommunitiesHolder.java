/*
 * Feed row holder that shows a hot-channel heading, a CommunityRecycleView strip of channels and a
 * see-all control. initView must run before render, because render reloads the strip through the
 * field that initView assigns. The see-all click is passed to the owning FeedsListAdapter.
 */
package com.daltedex.veeu.main.community;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.Logger;
import android.content.Context;

@Keep
public class VeeuCommunitiesHolder extends BaseViewHolder {


    CommunityRecycleView communityRecycleView;

    public VeeuCommunitiesHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }
    ViewGroup seeAll;
    TextView tvCommunity;
    private String TAG = getClass().getSimpleName();

    /**
     * Assumes the holder's adapter is a FeedsListAdapter; any other adapter makes this cast throw
     * ClassCastException.
     */
    void gotoCommunityActivity() {
        ((FeedsListAdapter) getAdapter()).onSeeAllCommunities(this);

    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);
        // Each render starts a new channel fetch, so rebinding the row refreshes the list.
        communityRecycleView.reload();
        Logger.info(TAG,"render");
    }

    @Override
    public void initView() {
        seeAll = (ViewGroup) itemView.findViewById(R.id.following_see_all_commnuties);
        seeAll.setOnClickListener((v) -> gotoCommunityActivity());
        communityRecycleView = (CommunityRecycleView) itemView.findViewById(R.id.community_list);
        tvCommunity = (TextView) itemView.findViewById(R.id.community);
        tvCommunity.setText(R.string.veeu_personal_center_hot_channel);
    }

    @Override
    public void bindClickListener() {


    }
}
