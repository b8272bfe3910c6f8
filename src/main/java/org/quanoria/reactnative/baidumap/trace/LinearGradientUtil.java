/*
 * Blends two stored colors into a fully opaque color part way between them. The setters change the
 * endpoints that later getColor calls use.
 */
package org.quanoria.reactnative.baidumap.trace;

import android.graphics.Color;

public class LinearGradientUtil {
    private int mStartColor;
    private int mEndColor;

    public LinearGradientUtil(int startColor, int endColor) {
        this.mStartColor = startColor;
        this.mEndColor = endColor;
    }

    public void setStartColor(int startColor) {
        this.mStartColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.mEndColor = endColor;
    }

    public int getColor(float percentage) {
        int alpha = 255;
        int startR = Color.red(this.mStartColor);
        int startB = Color.blue(this.mStartColor);
        int startG = Color.green(this.mStartColor);
        int endR = Color.red(this.mEndColor);
        int endB = Color.blue(this.mEndColor);
        int endG = Color.green(this.mEndColor);
        // Each channel moves linearly from start to end, and the added 0.5 rounds before the int
        // cast. For example, start red 0, end red 255 and percentage 0.5 give 0 + 127.5 + 0.5 =
        // 128.
        int red = (int) (startR + ((endR - startR) * percentage + 0.5));
        int green = (int) (startG + ((endG - startG) * percentage + 0.5));
        int blue = (int) (startB + ((endB - startB) * percentage + 0.5));
        return Color.argb(alpha, red, green, blue);
    }

}
