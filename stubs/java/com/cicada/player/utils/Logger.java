/*
 * Stand-in for the Aliyun player SDK's native logger (com.cicada.player.utils.Logger), which no
 * registry here serves: the player's console log, handed on to android.util.Log while console
 * output is on. Only the debug level exists here, so the level is kept and filters nothing.
 */
package com.cicada.player.utils;

import android.content.Context;
import android.util.Log;

public class Logger {
    public enum LogLevel {
        AF_LOG_LEVEL_DEBUG
    }

    private static Logger instance;

    private boolean consoleLog = true;
    private LogLevel logLevel = LogLevel.AF_LOG_LEVEL_DEBUG;

    public static synchronized Logger getInstance(Context context) {
        if (instance == null) instance = new Logger();
        return instance;
    }

    public void enableConsoleLog(boolean enable) {
        consoleLog = enable;
    }

    public void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void d(String tag, String msg) {
        if (getInstance(null).consoleLog) Log.d(tag, msg);
    }
}
