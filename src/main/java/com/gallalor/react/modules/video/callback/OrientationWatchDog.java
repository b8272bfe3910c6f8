/*
 * Turns raw device angles into three coarse orientations and reports every reading that falls in a
 * band, not only changes. The sensor listener is created lazily in startWatch and reused across
 * stop and start. destroy drops it, so the next startWatch builds a new one. The last orientation
 * is tracked even with no listener attached, so a listener set later still gets a correct
 * isChanged flag.
 */
package com.gallalor.react.modules.video.callback;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 监听手机的旋转角度，转到竖屏、正向横屏或反向横屏时通知监听者。
 * isChanged 表示与上一次通知的方向不同。
 */
public class OrientationWatchDog {

    private enum Orientation {
        Port,
        LandForward,
        LandReverse
    }

    private final Context mContext;
    private OrientationEventListener mOrientationEventListener;
    private OnOrientationListener mOrientationListener;
    /**
     * 上一次的方向，开始时视为竖屏
     */
    private Orientation mLastOrientation = Orientation.Port;

    public OrientationWatchDog(Context context) {
        // Keeps the application context, not the caller's, for building the sensor listener.
        mContext = context.getApplicationContext();
    }

    public void startWatch() {
        if (mOrientationEventListener == null) {
            mOrientationEventListener = new OrientationEventListener(mContext) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // Unknown readings, which occur when the device lies near flat, leave the last
                    // orientation untouched.
                    if (orientation == ORIENTATION_UNKNOWN) {
                        return;
                    }
                    // 竖屏：330°~30°，正向横屏（逆时针转）：230°~310°，反向横屏：50°~130°，其余角度不处理
                    if (orientation >= 330 || orientation <= 30) {
                        notifyOrientation(Orientation.Port);
                    } else if (orientation >= 230 && orientation <= 310) {
                        notifyOrientation(Orientation.LandForward);
                    } else if (orientation >= 50 && orientation <= 130) {
                        notifyOrientation(Orientation.LandReverse);
                    }
                }
            };
        }
        // Called on every startWatch, so stop followed by start re-enables the same listener.
        mOrientationEventListener.enable();
    }

    private void notifyOrientation(Orientation orientation) {
        // Readings keep arriving while the phone is held still, and repeats in the same band come
        // through with isChanged false.
        boolean isChanged = orientation != mLastOrientation;
        mLastOrientation = orientation;
        if (mOrientationListener == null) {
            return;
        }
        switch (orientation) {
            case Port:
                mOrientationListener.changedToPortrait(isChanged);
                break;
            case LandForward:
                mOrientationListener.changedToLandForwardScape(isChanged);
                break;
            case LandReverse:
                mOrientationListener.changedToLandReverseScape(isChanged);
                break;
        }
    }

    public void stopWatch() {
        // Stopping before startWatch has ever run does nothing.
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    public void destroy() {
        stopWatch();
        // Cleared after disabling, so a later startWatch builds a fresh listener instead of
        // reusing this one.
        mOrientationEventListener = null;
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        mOrientationListener = listener;
    }

    public interface OnOrientationListener {
        /**
         * 变为正向横屏
         */
        void changedToLandForwardScape(boolean isChanged);

        /**
         * 变为反向横屏
         */
        void changedToLandReverseScape(boolean isChanged);

        /**
         * 变为竖屏
         */
        void changedToPortrait(boolean isChanged);
    }
}
