/*
 * A GestureDetector on the gesture layer turns touches into taps, double taps and scrolls, and the
 * raw touch listener adds an end call on up or cancel. Direction is chosen on the first scroll of
 * each touch and cleared on each new down. Listeners receive the down point and the current point,
 * not step deltas.
 */
package com.gallalor.react.modules.video.view.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 识别手势层上的单击、双击和滑动。一次滑动只按开始时的方向处理：水平调进度，
 * 左半边垂直调亮度，右半边垂直调音量。多窗口模式下不处理垂直滑动。
 */
public class GestureControl {

    private enum Direction {
        None,
        Horizontal,
        LeftVertical,
        RightVertical
    }

    private final Context mContext;
    /**
     * 播放器视图，用它的宽度区分左右两边
     */
    private final View mPlayerView;
    private GestureView.GestureListener mGestureListener;
    private boolean isMultiWindow;
    private Direction mDirection = Direction.None;

    public GestureControl(Context context, View playerView) {
        mContext = context;
        mPlayerView = playerView;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setView(View gestureView) {
        GestureDetector detector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here lets the detector go on to report scrolls and taps for this
                // touch. Clearing the direction starts each touch undecided.
                mDirection = Direction.None;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A null start event, or no listener, makes the scroll pass unhandled.
                if (e1 == null || mGestureListener == null) {
                    return false;
                }
                if (mDirection == Direction.None) {
                    // Ties go to horizontal: a drag of 30 px right and 30 px down seeks. Otherwise
                    // the side comes from where the finger went down: on a 1000 px wide player, a
                    // start at x=400 is the left side.
                    if (Math.abs(e2.getX() - e1.getX()) >= Math.abs(e2.getY() - e1.getY())) {
                        mDirection = Direction.Horizontal;
                    } else if (e1.getX() < mPlayerView.getWidth() / 2f) {
                        mDirection = Direction.LeftVertical;
                    } else {
                        mDirection = Direction.RightVertical;
                    }
                }
                if (mDirection == Direction.Horizontal) {
                    mGestureListener.onHorizontalDistance(e1.getX(), e2.getX());
                } else if (isMultiWindow) {
                    return false;
                } else if (mDirection == Direction.LeftVertical) {
                    mGestureListener.onLeftVerticalDistance(e1.getY(), e2.getY());
                } else {
                    mGestureListener.onRightVerticalDistance(e1.getY(), e2.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onDoubleTap();
                }
                return true;
            }
        });
        gestureView.setOnTouchListener((v, event) -> {
            // The end callback follows up or cancel whether or not the detector handled the event,
            // so every finished touch, including a plain tap, produces onGestureEnd.
            boolean handled = detector.onTouchEvent(event);
            int action = event.getActionMasked();
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mGestureListener != null) {
                mGestureListener.onGestureEnd();
            }
            return handled;
        });
    }

    public void setMultiWindow(boolean multiWindow) {
        isMultiWindow = multiWindow;
    }

    public void setOnGestureControlListener(GestureView.GestureListener listener) {
        mGestureListener = listener;
    }
}
