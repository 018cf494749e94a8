package com.daltedex.veeu;

/**
 * The SDK's settings, parsed by Gson from the asset feeds_config.json (BiuConfigHolder).
 */
public class BiuConfig {
    /** The ad placements: each key's material (davinci) id goes into the prefs at start. */
    private BiuConfigMaterial[] material;
    /** A style name in the host package; empty means the SDK's own theme. */
    private String app_theme;
    private boolean auto_play;
    private boolean mute;
    /** Appended to article addresses as style=...; empty leaves them as they are. */
    private String news_detail_style;
    /** The app name the channel list is asked for. */
    private String channels_name;

    public BiuConfigMaterial[] getMaterial() {
        return material;
    }

    public String getApp_theme() {
        return app_theme;
    }

    public boolean isAuto_play() {
        return auto_play;
    }

    public boolean isMute() {
        return mute;
    }

    public String getNews_detail_style() {
        return news_detail_style;
    }

    public String getChannels_name() {
        return channels_name;
    }
}
