// Stand-in for the downloader library's error (b_2 as the callers name it): why a download failed.
package com.downloader;

public class b_2 {
    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
