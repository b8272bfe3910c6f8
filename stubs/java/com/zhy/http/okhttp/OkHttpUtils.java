/*
 * Stand-in for okhttputils (com.zhy:okhttputils), which no registry here serves: only the members
 * this app calls (a GET that downloads to a file), handed on to OkHttp. Callbacks arrive on the
 * main thread, as the library delivers them.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }
}
