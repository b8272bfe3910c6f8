/*
 * Reacts to the device's pitch. Each rotation-vector event becomes orientation angles, and the
 * pitch picks an up, down or success image for iv and slides iv vertically by an amount
 * proportional to the angle. While the pitch stays within 10 degrees of level, the embedded
 * CircleProgressBar runs for 3 seconds; leaving that band hides and cancels it, so its finish
 * listener fires only after a full run held level. Events arrive only after registerListener.
 */
package com.gallalor.views;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallalor.R;

public class SensorView extends RelativeLayout implements SensorEventListener {
    private Context context;
    private SensorManager sensorManager;
    private Sensor sensor, rotationVectorSensor;
    private float oldOffsetY, offsetY;
    private int mScreenHeight;
    private ImageView iv, ivDelete;
    private ImageView ivRectangle;
    private CircleProgressBar progress;

    public SensorView(Context context) {
        super(context);
        this.context = context;
        // Each constructor inflates the layout before init, so the child views exist before any
        // listener setter or sensor event uses them.
        initView(context);
        init();
    }

    public SensorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
        init();
    }


    public SensorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
        init();
    }

    public void init() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);


        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // mScreenHeight is the display height in pixels, and it scales the pitch-to-offset mapping
        // in onSensorChanged.
        mScreenHeight = outMetrics.heightPixels;
    }

    private void initView(Context context) {
        // Passing attachToRoot true adds the layout's views to this RelativeLayout, which is why
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.sensor_view, this, true);
        iv = findViewById(R.id.iv);
        ivDelete = findViewById(R.id.iv_delete);
        ivRectangle = findViewById(R.id.iv_rectangle);
        progress = findViewById(R.id.progress);
    }

    public void setOnProgressFinishListener(CircleProgressBar.OnProgressFinishListener onProgressFinishListener){
        progress.setOnProgressFinishListener(onProgressFinishListener);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotationMatrix = new float[16];
        // 通过传感器获取当前旋转数据，
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);

        float[] remappedR = new float[16];
        //通过remapCoordinateSystem这个操作可以将原本默认是竖直屏幕的状态下的手机，轴向重新设置。使原本只用来处理横屏状态下的手机垂直摇晃的代码适用
        // 根据手机实际放置方向来重新定义轴向，这个的第二个、第三个参数分别代表原来的X轴、Y轴最终所指向的方向，这里根据实际设置横竖屏
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X,
                SensorManager.AXIS_Z, remappedR);
        // 返回当前方向数据
        float[] values = new float[3];
        // values holds azimuth, pitch and roll in radians; only the pitch at index 1, once
        // converted to degrees, drives the view.
        SensorManager.getOrientation(remappedR, values);
        for (int i = 0; i < 3; i++) {
            values[i] = (float) Math.toDegrees(values[i]);
        }
        // Above 10 or below -10 degrees the ring is hidden and cancelled, so coming back into the
        // band starts a new run from 0. Inside the band, startProgress is called on every event
        // but ignores calls while its run is active.
        if (values[1] > 10) {
            iv.setBackgroundResource(R.drawable.up);
            progress.setVisibility(GONE);
            progress.cancel();
        } else if (values[1] < -10) {
            iv.setBackgroundResource(R.drawable.down);
            progress.setVisibility(GONE);
            progress.cancel();
        } else {
            iv.setBackgroundResource(R.drawable.success);
            progress.setVisibility(VISIBLE);
            progress.startProgress(3*1000);
        }

        oldOffsetY = offsetY;
        // The pitch maps linearly to pixels: 18 degrees on a 2000-pixel-high screen gives 18 *
        // 2000 / 360 = 100 pixels. Starting from the previous offset keeps the motion continuous
        // between events.
        offsetY = values[1] * mScreenHeight / 360.0f;
        moveViewWithAnimation(iv, 0, 0, oldOffsetY, offsetY, 1000, 0, false);
    }

    /**
     * 给View创建平移动画
     *
     * @param view           需要做动画的view
     * @param fromXDelta     起始的X坐标
     * @param toXDelta       结束的X坐标
     * @param fromYDelta     起始的Y坐标
     * @param toYDelta       结束的Y坐标
     * @param duration       动画的持续时间
     * @param startOffset    延迟开始时间
     * @param isOutInterpola 未使用
     */
    public void moveViewWithAnimation(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, int duration, int startOffset, boolean isOutInterpola) {
        TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);

        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(duration);
        translateAnimation.setStartOffset(startOffset);
        // Fill-after keeps the view drawn at the end offset once the animation stops; a
        // TranslateAnimation moves only the drawing, not the view's layout position.
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only the delete image receives the click listener, so taps elsewhere in this view do not
        // trigger it.
        ivDelete.setOnClickListener(l);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void registerListener() {
        if (sensorManager != null)
            sensorManager.registerListener(this, rotationVectorSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregisterListener() {
        sensorManager.unregisterListener(this, rotationVectorSensor);

    }
}
