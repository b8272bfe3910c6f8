/*
 * Stand-in for the Realtek OTA SDK's core (com.realsil.sdk.core), which no registry here serves:
 * a plain stand-in for the one call OtaSDK makes. It only keeps the application context and the
 * configuration; there is no Realtek chip behind it.
 */
package com.realsil.sdk.core;

import android.content.Context;

public class RtkCore {
    private static Context context;
    private static RtkConfigure configure;

    public static void initialize(Context context, RtkConfigure configure) {
        RtkCore.context = context.getApplicationContext();
        RtkCore.configure = configure;
    }
}
