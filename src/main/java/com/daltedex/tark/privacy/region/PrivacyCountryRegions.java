package com.daltedex.tark.privacy.region;

/** The regions whose privacy rules differ; the EEA's is the GDPR. */
public enum PrivacyCountryRegions {
    CN("CN"),
    US("US"),
    EEA("EEA"),
    OTHER("OTHER");

    private final String id;

    PrivacyCountryRegions(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
