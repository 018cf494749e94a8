/*
 * Wraps one inflated ad layout and exposes its parts through the IVeeuCustomMaterialView getters.
 * Each getter looks up a fixed custom_* resource id inside the root view built once in the
 * constructor, so a layout passed in must use those ids for its slots to be found.
 */
package com.daltedex.veeu.ad.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.business.bbase;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.sdk.R;

public class AdCustomBaseView implements AdFetchManager.IVeeuCustomMaterialView {
    private View mRoot;
    public AdCustomBaseView(int layoutId) {
        // Inflating with a null parent returns the layout's own root, not attached to anything,
        // and the root element's layout params are not applied; the caller decides where the view
        // goes.
        mRoot = LayoutInflater.from(bbase.app()).inflate(layoutId, null);
    }

    @Override
    public View getRootView() {
        return mRoot;
    }

    @Override
    public View getTitleView() {
        return mRoot.findViewById(R.id.custom_title);
    }

    @Override
    public View getIconView() {
        return mRoot.findViewById(R.id.custom_icon);
    }

    @Override
    public View getBannerView() {
        return mRoot.findViewById(R.id.custom_banner);
    }

    @Override
    public View getDescriptionView() {
        return mRoot.findViewById(R.id.custom_description);
    }

    @Override
    public View getCTAView() {
        return mRoot.findViewById(R.id.custom_cta);
    }

    @Override
    public View getAdChoiceView() {
        return mRoot.findViewById(R.id.custom_ad_choice);
    }

    @Override
    public View getAdTagView() {
        return mRoot.findViewById(R.id.custom_tag);
    }

    @Override
    public ImageView getOptOutView() {
        // The cast throws ClassCastException if custom_opt_out_view names a view that is not an
        // ImageView; a layout without that id yields null.
        if (mRoot != null)
            return (ImageView) mRoot.findViewById(R.id.custom_opt_out_view);
        return null;
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        if (mRoot != null)
            return (ImageView) mRoot.findViewById(R.id.custom_flurry_brand_logo);
        return null;
    }

    @Override
    public View getSubTitleView() {
        return mRoot.findViewById(R.id.custom_sub_title);
    }
}
