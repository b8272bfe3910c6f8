package com.gallalor.react.views.camera.util

/**
 * Debug switch for the camera training views; false keeps debug paths off.
 */
const val TRAIN_DEBUG = false
