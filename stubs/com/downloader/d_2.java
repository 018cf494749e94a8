// Stand-in for the downloader library's entry point (d_2 as the callers name it): makes download requests and holds the listeners.
package com.downloader;

import com.downloader.f.a;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class d_2 {

    private static final d_2 INSTANCE = new d_2();

    private final List<a> listeners = new CopyOnWriteArrayList<>();

    private d_2() {
    }

    public static d_2 a() {
        return INSTANCE;
    }

    /** A request to save the file at url as dirPath/fileName. */
    public static DownloadRequestBuilder a(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Adds a listener told of every download. */
    public void a(a listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void b(a listener) {
        listeners.remove(listener);
    }

    List<a> listeners() {
        return listeners;
    }
}
