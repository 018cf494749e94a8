// Stand-in for the ad-mediation library's IMediation (not served; ads): the mediation entry point.
package com.eldedor.android.mediation.api;

public interface IMediation {
}
