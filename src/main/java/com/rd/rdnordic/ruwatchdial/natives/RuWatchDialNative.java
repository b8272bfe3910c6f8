/*
 * Loads the RuWatchDial-lib native library and exposes its JSON-to-watch-face-binary builder.
 */
package com.rd.rdnordic.ruwatchdial.natives;

public class RuWatchDialNative {

    static {
        System.loadLibrary("RuWatchDial-lib");
    }

    public static native byte[] watchFaceMakeBin(String json);

}
