package com.daltedex.tark.privacy;

/** An address the host app gives for each privacy region (see region.PrivacyCountryRegions). */
public interface IRegionURL {
    String getCN();

    String getUS();

    String getEEA();

    String getOther();
}
