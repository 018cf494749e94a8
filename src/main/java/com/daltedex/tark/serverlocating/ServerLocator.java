package com.daltedex.tark.serverlocating;

/** Where the company's API server is: the setting privacy.server (read at call time), else the global region's. */
public final class ServerLocator {
    private ServerLocator() {
    }

    public static String getServerAddress() {
        return System.getProperty("privacy.server", "https://api-" + ServerRegion.GLOBAL.getDisplayName() + ".example");
    }
}
