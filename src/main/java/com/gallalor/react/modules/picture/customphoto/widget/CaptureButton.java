/*
 * Draws a round shutter button sized by its smaller side. It is a white ring around a filled disc
 * that turns grey while the view is disabled.
 */
package com.gallalor.react.modules.picture.customphoto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 拍照按钮: 白色外环加实心圆, 点击拍照
 */
public class CaptureButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CaptureButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is radius/8 and the ring sits at 15/16 of the radius, so the stroke's outer
        // edge meets the view edge. For radius 80: stroke 10, ring at 75, outer edge at 80.
        paint.setStrokeWidth(radius / 8);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 15 / 16, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isEnabled() ? Color.WHITE : Color.GRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 3 / 4, paint);
    }
}
