// Stand-in for the downloader library's request (g.a as the callers name it): o() fetches the file with OkHttp.
package com.downloader.g;

import android.os.Handler;
import android.os.Looper;

import com.downloader.b_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class a {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final int id;
    private final List<com.downloader.f.a> listeners;
    private final Handler main = new Handler(Looper.getMainLooper());

    public a(String url, String dirPath, String fileName, List<com.downloader.f.a> listeners) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.listeners = listeners;
        this.id = uniqueId(url, dirPath, fileName);
    }

    public int getId() {
        return id;
    }

    /**
     * Starts the download. The body goes to a temporary file that is renamed to fileName when
     * complete; the listeners are told on the main thread.
     */
    public void o() {
        deliver(l -> l.c(id));
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(l -> l.a(id, new b_2("Connection failed: " + e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        deliver(l -> l.a(id, new b_2("Server answered " + response.code())));
                        return;
                    }
                    save(body.byteStream());
                    deliver(l -> l.d(id));
                } catch (IOException e) {
                    deliver(l -> l.a(id, new b_2("Could not save " + fileName + ": " + e.getMessage())));
                }
            }
        });
    }

    private void save(InputStream in) throws IOException {
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dirPath);
        }
        File temp = new File(dir, fileName + ".temp");
        try (OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        if (!temp.renameTo(new File(dir, fileName))) {
            temp.delete();
            throw new IOException("cannot rename " + temp);
        }
    }

    private interface Delivery {
        void to(com.downloader.f.a listener);
    }

    private void deliver(Delivery delivery) {
        main.post(() -> {
            for (com.downloader.f.a listener : listeners) {
                delivery.to(listener);
            }
        });
    }

    /** The same url, directory and file name always give the same id. */
    private static int uniqueId(String url, String dirPath, String fileName) {
        String key = url + File.separator + dirPath + File.separator + fileName;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).hashCode();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
