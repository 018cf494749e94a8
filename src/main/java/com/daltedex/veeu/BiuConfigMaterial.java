package com.daltedex.veeu;

/**
 * One ad placement of feeds_config.json: the prefs key it is looked up by and its material id.
 */
public class BiuConfigMaterial {
    private String key;
    private int davinciId;

    public String getKey() {
        return key;
    }

    public int getDavinciId() {
        return davinciId;
    }
}
