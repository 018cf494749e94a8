package com.daltedex.veeu.util;

import com.daltedex.veeu.base.VeeuConstant;

public class ScreenUtil {

    /**
     * The API host, without a trailing slash: the system property veeu.server when set (runs and tests
     * point it at the local server), else VeeuConstant.baseUrl.
     */
    public static String getBaseUrl() {
        String server = System.getProperty("veeu.server");
        String url = server == null || server.isEmpty() ? VeeuConstant.baseUrl : server;
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
