package com.calvidor.workouts.refactoring.util;

public class ServerUrls {

    /**
     * The CDN that serves downloads such as the background music: system property
     * workouts.server, read at each call.
     */
    public static String getCdnServerAddress() {
        return System.getProperty("workouts.server", "https://cdn.workouts.example");
    }
}
