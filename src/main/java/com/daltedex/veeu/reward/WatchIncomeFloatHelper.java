/*
 * Decides whether the watch-income float is shown: never for a CN token, otherwise only when a
 * registered video loading observer is a RewardPlayerListener, and then by a stored switch that
 * defaults to on. The setter writes that same switch.
 */
package com.daltedex.veeu.reward;

import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.player.PlayerItem;
import com.daltedex.veeu.player.VideoPlayerHolder;
import com.daltedex.veeu.reward.counter.RewardPlayerListener;
import com.daltedex.veeu.prefs.FeedsPrefs;

import java.util.List;

public class WatchIncomeFloatHelper {
    private static boolean watchIncomeFloatOn;
    public static boolean isWatchIncomeFloatEnabled() {

        if (VeeuApiService.isCNtoken()) {
            return false;
        }

        List<PlayerItem> items = VideoPlayerHolder.getInstance().getVideoLoadingObservers();
        // With no observer list the float is off.
        if(items==null){
            watchIncomeFloatOn =false;
            return false;
        }
        for (PlayerItem item : items) {
            // The first RewardPlayerListener found settles the answer from the stored switch.
            if (item != null && item instanceof RewardPlayerListener) {
                return FeedsPrefs.getInstance().getBooleanOrDefault("WATCH_INCOME_FLOAT_SWITCH", true);
            }
        }
        return false;
    }

    public static void setWatchIncomeFloatEnabled(boolean on) {
        FeedsPrefs.getInstance().putBoolean("WATCH_INCOME_FLOAT_SWITCH", on);
    }
}
