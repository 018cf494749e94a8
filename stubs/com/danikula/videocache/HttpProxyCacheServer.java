// Replacement for the video-cache library's HttpProxyCacheServer (not served): downloads videos with OkHttp
// into its cache folder and hands back the cached file in place of the remote address.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpProxyCacheServer {

    /** Gives the mime type of the cached media. */
    public interface MimeProvider {
        String getMimeType();
    }

    private final File cacheDir;
    private final long maxCacheSize;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Map<String, Future<?>> loads = new ConcurrentHashMap<>();

    private HttpProxyCacheServer(Builder builder) {
        cacheDir = builder.cacheDir;
        maxCacheSize = builder.maxCacheSize;
        cacheDir.mkdirs();
    }

    /** The cached file's address when the whole video is cached, else the given address (cached in the background). */
    public String getPureProxyUrl(String url) {
        if (url == null || !url.startsWith("http")) return url;
        File file = cacheFile(url);
        if (file.exists()) return "file://" + file.getAbsolutePath();
        // The library would answer with an address on its own local proxy server that streams the
        // video while caching it; this stub runs no server, so until the whole file is stored the
        // caller gets the remote address back and the download runs on its own.
        preload(null, url, 0, 100, null);
        return url;
    }

    /** Starts caching url in the background (once at a time); the listener hears when it is complete. */
    public void preload(String title, String url, int duration, int percents, CacheListener listener) {
        if (url == null || !url.startsWith("http")) return;
        File file = cacheFile(url);
        if (file.exists()) {
            if (listener != null) listener.onCacheAvailable(url, file, file.getAbsolutePath(), 100, true);
            return;
        }
        loads.computeIfAbsent(url, u -> executor.submit(() -> {
            try {
                download(u, file);
                if (listener != null) listener.onCacheAvailable(u, file, file.getAbsolutePath(), 100, true);
            } catch (IOException e) {
                file.delete();
            } finally {
                loads.remove(u);
            }
        }));
    }

    public void cancel(String title, String url) {
        Future<?> load = url == null ? null : loads.remove(url);
        if (load != null) load.cancel(true);
    }

    public void shutdown() {
        executor.shutdownNow();
        loads.clear();
    }

    private void download(String url, File file) throws IOException {
        File part = new File(file.getPath() + ".download");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (Thread.currentThread().isInterrupted()) throw new IOException("cancelled");
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        if (!part.renameTo(file)) throw new IOException("can't store " + file);
        trim();
    }

    /** Deletes the oldest cached files while the folder is over its size. */
    private synchronized void trim() {
        File[] files = cacheDir.listFiles((dir, name) -> !name.endsWith(".download"));
        if (files == null) return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) total += f.length();
        for (int i = 0; total > maxCacheSize && i < files.length - 1; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(cacheDir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private File cacheDir;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long bytes) {
            maxCacheSize = bytes;
            return this;
        }

        public Builder cacheDirectory(File dir) {
            cacheDir = dir;
            return this;
        }

        public Builder mimeProvider(MimeProvider provider) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
