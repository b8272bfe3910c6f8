/*
 * Stand-in for the Realtek OTA SDK's firmware-update engine (com.realsil.sdk.dfu), which no
 * registry here serves: a plain stand-in for the one call OtaSDK makes. It records that it was
 * initialised; it updates no firmware (the app never starts an update).
 */
package com.realsil.sdk.dfu;

import android.content.Context;

public class RtkDfu {
    private static boolean initialized;
    private static boolean debug;

    public static void initialize(Context context, boolean debug) {
        RtkDfu.debug = debug;
        initialized = true;
    }
}
