package com.daltedex.tark.serverlocating;

import android.content.Context;

/**
 * The company's server regions, by the region codes RegionHelper detects (1 other, 2 China,
 * 3 Europe, 4 Southeast Asia). Addresses are host[:port] without a scheme; the setting
 * sharekits.server (a base URL with its scheme, read at call time) points the campaign and CDN
 * hosts elsewhere.
 */
public enum ServerRegion {
    UNKNOWN(0, ""),
    GLOBAL(1, "global"),
    CHINA(2, "cn"),
    EUROPE(3, "eu"),
    SOUTHEAST_ASIA(4, "sea");

    private final int region;
    private final String displayName;

    ServerRegion(int region, String displayName) {
        this.region = region;
        this.displayName = displayName;
    }

    public int getRegion() {
        return region;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCampaignAddress(Context context) {
        return address("campaign-");
    }

    public String getImeDefaultCdnServerAddress(Context context) {
        return address("cdn-");
    }

    private String address(String service) {
        if (this == UNKNOWN) {
            return "";
        }
        String server = System.getProperty("sharekits.server");
        return server != null ? server : service + displayName + ".example";
    }
}
