package com.daltedex.veeu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Implemented by the host app and passed to VeeuSdk.init; getHost returns it.
 */
public interface HostCallbacks {
    /**
     * @return app id
     */
    String getAppId();

    /**
     * @return app version code
     */
    int getVersionCode();

    /**
     * @return app session id
     */
    String getSessionId();

    /**
     * @return uid
     */
    String getUserId();

    /**
     * 返回host初始化完成.
     */
    void init();

    /**
     * 获取达芬奇素材.
     */
    void showMaterial(Activity activity, String pid, ActionCallback callback);

    /**
     * 获取唤起推荐页的Intent.
     */
    Intent createIntent(Context context, String config, String extraData);

    /**
     * 用户登出，请直接在host里调用VeeuSdk.clearSession();
     */
    void logout();

    /**
     * Asks the host to show an ad over the given activity.
     */
    void showAd(Activity activity);

    /**
     * VEEU相关日志上报.
     */
    boolean handleEvent(EventListener listener);

    /**
     * host和VEEU的交互标志位
     */
    boolean setFlag(String key, boolean flag);

    /**
     * host和VEEU的交互Config读取
     */
    String getConfigValue(String key, String defaultValue);

    /**
     * 是否Debug版本
     */
    boolean isDebug();
}
