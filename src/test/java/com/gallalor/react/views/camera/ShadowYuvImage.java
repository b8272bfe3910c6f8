package com.gallalor.react.views.camera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/**
 * Robolectric implements YuvImage.compressToJpeg in neither graphics mode (the native call writes
 * nothing), and CameraDataAnalyzer turns each camera frame into a bitmap through it. This shadow
 * does the same work for NV21: YUV to ARGB (BT.601), then the native Bitmap's JPEG encoder.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage realImage;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        int width = realImage.getWidth();
        int height = realImage.getHeight();
        byte[] nv21 = realImage.getYuvData();
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int y = (nv21[row * width + col] & 0xff) - 16;
                int i = width * height + (row / 2) * width + (col & ~1);
                int v = (nv21[i] & 0xff) - 128;
                int u = (nv21[i + 1] & 0xff) - 128;
                int r = clamp((298 * y + 409 * v + 128) >> 8);
                int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * y + 516 * u + 128) >> 8);
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        Bitmap cropped = Bitmap.createBitmap(bitmap, rectangle.left, rectangle.top, rectangle.width(), rectangle.height());
        return cropped.compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
