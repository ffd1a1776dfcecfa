/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache; not served on Maven
 * Central): a small working cache without the local proxy. getProxyUrl hands back the cached file's
 * file:// URI when the URL is cached (and that is allowed); otherwise it starts downloading the URL
 * on a background thread into <cache dir>/video-cache/<MD5 of the URL> and hands back the URL itself.
 * When a download completes, the listeners registered for its URL (and not unregistered since) hear 100
 * on the main thread.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpProxyCacheServer {

    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Set<String> downloading = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    public String getProxyUrl(String url) {
        return getProxyUrl(url, true);
    }

    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        File file = cacheFile(url);
        if (file.exists()) {
            return allowCachedFileUri ? Uri.fromFile(file).toString() : url;
        }
        // Unlike the library, which returns a URL on its local proxy so the player fills the cache
        // while it streams, this stub returns an uncached URL unchanged. A separate background
        // download then fills the cache.
        download(url);
        return url;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public synchronized void registerCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(url, list);
        }
        list.add(listener);
    }

    public synchronized void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    private synchronized void download(final String url) {
        if (!downloading.add(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = cacheFile(url);
                File part = new File(cacheDir, file.getName() + ".download");
                boolean done = false;
                try {
                    cacheDir.mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    done = part.renameTo(file);
                } catch (Exception e) {
                    Log.e("HttpProxyCacheServer", "download of " + url + " failed: " + e);
                } finally {
                    part.delete();
                    synchronized (HttpProxyCacheServer.this) {
                        downloading.remove(url);
                    }
                }
                if (done) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyListeners(url, file);
                        }
                    });
                }
            }
        }).start();
    }

    private void notifyListeners(String url, File file) {
        List<CacheListener> list;
        synchronized (this) {
            list = listeners.containsKey(url) ? new ArrayList<>(listeners.get(url)) : new ArrayList<CacheListener>();
        }
        for (CacheListener listener : list) {
            // Listeners hear only 100, once the whole file is in place. The library reports rising
            // percentages as caching goes on.
            listener.onCacheAvailable(file, url, 100);
        }
    }

    private File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(cacheDir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
