// Stand-in for the ad-mediation library's ICustomMaterialView (not served; ads): the views an ad is bound into.
package com.eldedor.android.mediation.api;

public interface ICustomMaterialView {
}
