package com.daltedex.veeu.player;

import android.content.Context;

import com.daltedex.veeu.util.Logger;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

/**
 * Holds one shared video cache server per process.
 */
public class ProxyCacheHolder {

  private ProxyCacheHolder() {
  }

  private static volatile ProxyCacheHolder instance;
  private static HttpProxyCacheServer cacheServer;

  /**
   * appContext is used only on the first call. The cache limit is 128 MB normally and 30 MB when
   * Logger.enabled is set, under filesDir/download.
   */
  private static ProxyCacheHolder createCacheServer(Context appContext) {
    if (instance == null) {
      synchronized (ProxyCacheHolder.class) {
        if (instance == null) {
          cacheServer = new HttpProxyCacheServer.Builder(appContext)
              .maxCacheSize(!Logger.enabled ? 128L * 1024 * 1024 : 30L * 1024 * 1024)
              .cacheDirectory(new File(appContext.getFilesDir(), "download"))
              .mimeProvider(ProxyCacheHolder::getMimeType)
              .build();
          instance = new ProxyCacheHolder();
        }
      }
    }
    return instance;
  }

  public static HttpProxyCacheServer getCacheServer(Context appContext) {
    createCacheServer(appContext);
    return cacheServer;
  }

  /**
   * Both are cleared so the next getCacheServer builds a new server.
   */
  public static void release() {
    if (cacheServer != null) {
      cacheServer.shutdown();
    }
    instance = null;
    cacheServer = null;
  }

  /**
   * Mime type reported for every cached file.
   *
   * @return video/mp4
   */
  private static String getMimeType() {
    return "video/mp4";
  }

}
