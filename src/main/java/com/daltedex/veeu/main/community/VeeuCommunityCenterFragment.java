/*
 * Community version of the one-center fragment. It sets the COMMUNITY feed type, builds its header
 * from the channel arguments, swaps in white back and loading icons, and adds history=false to
 * every feed request.
 */
package com.daltedex.veeu.main.community;

import android.os.Bundle;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.VeeuOneCenterHeaderItem;
import com.daltedex.veeu.main.community.item.VeeuCommunityCenterHeaderItem;
import com.daltedex.veeu.sdk_wrap.R;

import java.util.HashMap;

public class VeeuCommunityCenterFragment extends VeeuOneCenterFragment {
    @Override
    VeeuConstant.FeedsType getFeedsType() {
        return VeeuConstant.FeedsType.COMMUNITY;
    }

    @Override
    VeeuOneCenterHeaderItem createHeaderItem() {
        // Reads the fields that VeeuOneCenterFragment fills from the arguments, so it is valid
        // only after they are set.
        return new VeeuCommunityCenterHeaderItem(userId, userName, getFeedsType(), false, iconUrl, fanCount);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super.onActivityCreated, when the buttons from onCreateView already exist.
        backButton.setImageResource(R.drawable.biu_activity_back_white);
        refreshButton.setImageResource(R.drawable.veeu_loading);
    }

    @Override
    public int getTrackingName() {
        return R.id.community_center_name;
    }

    @Override
    protected HashMap<String, String> appendParams(HashMap<String, String> params) {
        // Stored as the string "false", since the parameter map holds only strings.
        params.put("history", String.valueOf(false));
        return params;
    }
}
