/*
 * Kotlin extensions on View for setting visibility and for a short press-scale animation.
 */
package com.gallalor.react.views.camera.util

import android.view.View

fun View.gone() {
    visibility = View.GONE
}
fun View.visible(){
    visibility = View.VISIBLE
}
fun View.invisible(){
    visibility = View.INVISIBLE
}

/**
 * Scales the view to scale over duration ms. The end action then starts a second animation back to
 * 1, so the defaults take 100 ms down and 100 ms up.
 */
fun View.clickScale(scale: Float = 0.75f, duration: Long = 100) {
    this.animate().apply {
        scaleX(scale)
        scaleY(scale)
        setDuration(duration)
        withEndAction {
            animate().apply {
                scaleX(1f)
                scaleY(1f)
                setDuration(duration)
            }.start()
        }
    }.start()
}
