// Stand-in for the video-cache library's CacheListener (not served): told when a cached file is ready.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(String url, File file, String cachedFilePath, int percentsAvailable, boolean completed);
}
