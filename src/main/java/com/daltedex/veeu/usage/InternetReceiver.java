/*
 * Reacts to connectivity broadcasts by logging the network type, Wi-Fi name, time, time zone and a
 * corrected time through UsageManager.log. The static lastNetwork drops broadcasts that repeat the
 * current type. The stored "correct" flag, which TimeChangeReceiver clears, decides whether an
 * upload starts and whether a corrected time is computed.
 */
package com.daltedex.veeu.usage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class InternetReceiver extends BroadcastReceiver {
    /**
     * Shared by all instances; starting at -1 lets the first broadcast of types 0 to 4 through.
     */
    private static int lastNetwork = -1;

    private String networkState = "", wifiName = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!UsageManager.isEnabled()) return;
        if (UsageManager.isDebug()) Log.i("Usage/Internet_change", "assist:" + UsageManager.app);
        Context assist = UsageManager.app.getContext();
        int network = NetworkUtils.getNetworkType(assist);
        if (network == lastNetwork) return;
        lastNetwork = network;
        switch (network) {
            // Any type outside 1 to 4 falls through to case 0 and is reported as "none".
            default:
            case 0:
                this.networkState = "none";
                break;
            case 1:
                // Only Wi-Fi and 4G start an upload, and only while the stored "correct" flag is
                // 0.
                if (UsageSettings.getInstance().getFlag("correct") == 0L) UsageManager.getUploader().send();
                this.networkState = "WI-FI";
                break;
            case 2:
                this.networkState = "2G";
                break;
            case 3:
                this.networkState = "3G";
                break;
            case 4:
                if (UsageSettings.getInstance().getFlag("correct") == 0L) UsageManager.getUploader().send();
                this.networkState = "4G";
                break;
        }

        Map<String, Object> data = new HashMap<>();
        if(network == 1){
            this.wifiName = NetworkUtils.getWifiName(UsageManager.app.getContext());
            try{
                data.put("wifiname", this.wifiName);
            }catch (Exception e){

            }
        }

        try{
            data.put("networkstate", this.networkState);
        }catch (Exception e){

        }

        long currentTime = System.currentTimeMillis();
        try{
            data.put("timestamp", currentTime);
            data.put("timezone", TimeZone.getDefault().getRawOffset());
        }catch (Exception e){

        }

        // 校正时间
        long correctTime =  -1;
        // With flag 1 the stored offset is added to the clock: now 1,000,000 and offset 5,000 give
        // 1,005,000; otherwise -1 is logged.
        if(UsageSettings.getInstance().getFlag("correct") == 1L){
            correctTime = currentTime + UsageSettings.getInstance().getLastTime("correcttime");
        }
        try{
            data.put("correcttime", correctTime);
        }catch (Exception e){

        }

        // HashMap.toString yields "{key=value, ...}" text with no fixed key order.
        String eventStr = data.toString();
        String code = "noah_info";
        String subid = "path_network_status";

        UsageManager.log(code,subid,eventStr);
    }
}
