/*
 * Draws a square ring in backColor and, over it, a fillColor arc that starts at the top and sweeps
 * clockwise from 0 to 360 degrees while a linear ValueAnimator runs for the given duration. Each
 * animator update stores currentValue and invalidates, and onDraw uses that value as the sweep
 * angle on the oval built in onMeasure. isStart blocks restarts during a run, and isCancel keeps a
 * cancelled run from reaching the finish listener.
 */
package com.gallalor.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.gallalor.R;

public class CircleProgressBar extends View {
    private int currentValue = 0;
    private int fillColor, backColor;
    private Paint circlePaint;
    //画笔宽度，单位px
    private int circleWidth;
    private float alphaAngle;
    private RectF oval;
    private int viewWidth;
    private ValueAnimator animator;
    private boolean isStart = false;
    private OnProgressFinishListener onProgressFinishListener;
    private boolean isCancel;

    public CircleProgressBar(Context context) {

        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }


    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);


        // Defaults apply when an attribute is missing; the stroke width falls back to 6dp
        // converted to pixels for the current display.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.circleProgressBar, defStyleAttr, 0);
        if (ta != null) {
            fillColor = ta.getColor(R.styleable.circleProgressBar_fillColor, Color.parseColor("#dddddddd"));
            backColor = ta.getColor(R.styleable.circleProgressBar_backColor, Color.parseColor("#0000ff"));
            circleWidth = ta.getDimensionPixelSize(R.styleable.circleProgressBar_circleWidth,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
            ta.recycle();
        }

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setStrokeWidth(circleWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //自己测量View大小，取宽高中较小者作为正方形边长

        viewWidth = Math.min(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(viewWidth, viewWidth);


        // The oval is inset by half the stroke width so the stroke stays inside the view. For
        // viewWidth 200 and circleWidth 12 it spans 6 to 194, which matches the ring radius 100 -
        // 6 = 94 used in onDraw.
        oval = new RectF(circleWidth / 2, circleWidth / 2, viewWidth - circleWidth / 2, viewWidth - circleWidth / 2);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        //绘制圆环
        circlePaint.setColor(backColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        //画圆
        canvas.drawCircle(viewWidth / 2, viewWidth / 2, viewWidth / 2 - circleWidth / 2, circlePaint);
        //绘制弧形
        circlePaint.setColor(fillColor);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);


        // currentValue is already in degrees, so in a 3000 ms run it is about 180 at 1500 ms and
        // draws a half ring clockwise from -90, the top.
        alphaAngle = currentValue * (1.0f);
        //画弧
        canvas.drawArc(oval, -90, alphaAngle, false, circlePaint);
    }

    public void startProgress(long duration) {
        // Calls made while a run is active or paused are ignored, so callers can invoke this on
        // every event without restarting the ring.
        if (isStart)
            return;

        animator = ValueAnimator.ofInt(0, 360);
        animator.addUpdateListener(animation -> {
            currentValue = (int) animation.getAnimatedValue();

            invalidate();
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isCancel = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // ValueAnimator also calls onAnimationEnd after onAnimationCancel, so the isCancel
                // flag set there keeps a cancelled run from reporting a finish.
                isStart = false;
                if (onProgressFinishListener != null&&!isCancel){
                    onProgressFinishListener.onProgressFinish();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isCancel = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.start();
        isStart = true;
    }

    public void cancel() {
        if (animator!=null){
            animator.cancel();
            // isStart is cleared here as well as in onAnimationEnd, so startProgress can begin a
            // fresh run from 0 right after a cancel.
            isStart = false;
        }


    }

    public void pause() {
        if (animator != null) {
            animator.pause();
        }

    }

    public void resume() {
        if (animator != null && animator.isPaused()) {
            animator.resume();
        }


    }

    public interface OnProgressFinishListener {
        void onProgressFinish();
    }

    public void setOnProgressFinishListener(OnProgressFinishListener onProgressFinishListener) {
        this.onProgressFinishListener = onProgressFinishListener;
    }
}
