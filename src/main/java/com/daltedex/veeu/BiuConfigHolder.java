/*
 * Holds the app-wide config parsed from the asset-like file feeds_config.json using Gson. It also
 * copies each material's key-to-id pair into FeedsPrefs. getConfig returns null until loadConfig
 * has run; VeeuSdk.init calls loadConfig during startup.
 */
package com.daltedex.veeu;

import android.content.Context;

import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.util.FileUtils;
import com.google.gson.Gson;

public class BiuConfigHolder {

    private static BiuConfig config;

    public static BiuConfig getConfig() {
        return config;
    }

    public static void loadConfig(Context context) {
        String s = FileUtils.readFileAsString(context, "feeds_config.json");
        Gson gson = new Gson();
        config = gson.fromJson(s, BiuConfig.class);

        BiuConfigMaterial[] materials = config.getMaterial();
        // A config without a material array keeps the parsed config but writes nothing to prefs.
        if (materials == null) {
            return;
        }
        for (BiuConfigMaterial material : materials) {
            // If two materials share a key, the later one overwrites the earlier stored id.
            FeedsPrefs.getInstance().putInt(material.getKey(), material.getDavinciId());
        }
    }
}
