// Stand-in for the ad-mediation library's ICustomMaterialView (not served; ads): the views an ad is bound into.
package com.eldedor.android.mediation.api;

import android.view.View;
import android.widget.ImageView;

public interface ICustomMaterialView {
    View getRootView();

    View getTitleView();

    View getIconView();

    View getBannerView();

    View getDescriptionView();

    View getCTAView();

    View getAdChoiceView();

    View getAdTagView();

    ImageView getOptOutView();

    ImageView getFlurryBrandLogo();
}
