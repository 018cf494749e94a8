/*
 * Inflates a layout once in the constructor and exposes its child views by fixed ids so the
 * mediation API can fill them in. Each getter looks up its view in the inflated root on every
 * call. It returns null when the root is null or the layout has no view with that id.
 */
package com.calvidor.workouts.bbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.calvidor.workouts.R;
import com.eldedor.android.mediation.api.ICustomMaterialView;

public class CustomMaterialView implements ICustomMaterialView {
    Context mContext;
    private int mLayoutId;
    private View mRootView;

    public CustomMaterialView(Context context, int layoutId) {
        super();
        this.mContext = context;
        this.mLayoutId = layoutId;
        // Inflated with no parent and attachToRoot false. The root is therefore detached, and
        // layout params from the XML root are not generated until the caller adds the view to a
        // container.
        mRootView = LayoutInflater.from(mContext).inflate(mLayoutId, null, false);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public View getTitleView() {
        if (mRootView != null) {
            return mRootView.findViewById(R.id.title);
        }
        return null;
    }

    @Override
    public View getIconView() {
        if (mRootView != null) {
            return mRootView.findViewById(R.id.icon);
        }
        return null;
    }

    @Override
    public View getBannerView() {
        if (mRootView != null) {
            return mRootView.findViewById(R.id.banner);
        }
        return null;
    }

    @Override
    public View getDescriptionView() {
        if (mRootView != null) {
            return mRootView.findViewById(R.id.description);
        }
        return null;
    }

    @Override
    public View getCTAView() {
        if (mRootView != null) {
            return mRootView.findViewById(R.id.cta);
        }
        return null;
    }

    @Override
    public View getAdChoiceView() {
        if (mRootView != null) {
            return mRootView.findViewById(R.id.choice_layout);
        }
        return null;
    }

    @Override
    public View getAdTagView() {
        if (mRootView != null) {
            return mRootView.findViewById(R.id.tag);
        }
        return null;
    }

    @Override
    public ImageView getOptOutView() {
        if (mRootView != null) {
            // The cast requires the view with this id to be an ImageView; any other view type
            // throws ClassCastException.
            return (ImageView) mRootView.findViewById(R.id.opt_out_view);
        }
        return null;
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        if (mRootView != null) {
            // Same rule as above: the view with this id must be an ImageView.
            return (ImageView) mRootView.findViewById(R.id.flurry_brand_logo);
        }
        return null;
    }
}
