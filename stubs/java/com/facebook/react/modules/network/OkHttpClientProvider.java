// Stand-in for React Native's OkHttpClientProvider: RN's bridge needs native libraries that can't
// load in this JVM. Hands out one real OkHttpClient with a 10 MB disk cache in
// <cacheDir>/http-cache. The Context comes from ReactNativeHost's constructor (the Application).
package com.facebook.react.modules.network;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkHttpClientProvider {
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private static Context sContext;
    private static OkHttpClient sClient;

    /**
     * Stand-in only: called by ReactNativeHost's constructor. A new Context (e.g. the next test's
     * Application) drops the client made for the previous one and closes its cache.
     */
    public static synchronized void setApplicationContext(Context context) {
        if (context == sContext) {
            return;
        }
        if (sClient != null && sClient.cache() != null) {
            try {
                sClient.cache().close();
            } catch (IOException ignored) {
                // the old cache is no longer used
            }
        }
        sContext = context;
        sClient = null;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            if (sContext == null) {
                throw new IllegalStateException("OkHttpClientProvider has no Context yet: construct the ReactNativeHost first");
            }
            File cacheDir = new File(sContext.getCacheDir(), "http-cache");
            sClient = new OkHttpClient.Builder().cache(new Cache(cacheDir, CACHE_SIZE)).build();
        }
        return sClient;
    }

    /** A new client that shares the one client's cache, connection pool and dispatcher. */
    public static OkHttpClient createClient() {
        return getOkHttpClient().newBuilder().build();
    }
}
