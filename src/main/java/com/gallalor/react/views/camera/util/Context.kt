/*
 * On Android R and later the display comes from Context.display. Earlier versions use the default
 * display of the window service, which yields null if that service is not a WindowManager.
 */
package com.gallalor.react.views.camera.util

import android.content.Context
import android.os.Build
import android.view.Display
import android.view.WindowManager

/**
 * 当前 context 所在的屏幕；R 以下从 WindowManager 取
 */
val Context.displayCompat: Display?
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        display
    } else {
        @Suppress("DEPRECATION")
        (getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay
    }
