package com.elneria.sdk.ThreadPoolExecutor;

import okhttp3.OkHttpClient;

/**
 * SDK 所有请求共用的一个 OkHttpClient。
 */
public class OkHttpHelp {
    private static final OkHttpHelp instance = new OkHttpHelp();
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static OkHttpHelp getInstance() {
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
