/*
 * Keeps at most one brightness popup and one volume popup. A show call while one is open is
 * ignored, so the start value is fixed at the first show of a drag, and each update is computed
 * from it, not from the previous update. Dismiss clears the popup so the next drag captures a
 * fresh start value. The screen mode decides placement only at show time.
 */
package com.gallalor.react.modules.video.view.gesture;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.gallalor.R;
import com.gallalor.databinding.AlivcDialogGestureBinding;
import com.gallalor.react.modules.video.config.AliyunScreenMode;

/**
 * 滑动调节亮度、音量时显示的提示框。show 时记下开始的值（百分比），update 传入的是从手指按下起
 * 累计的滑动百分比（向下为正），返回调节后的值（0~100）。小屏时提示框显示在播放器中间，全屏时在屏幕中间。
 */
public class GestureDialogManager {

    private final Activity mActivity;
    private AliyunScreenMode mCurrentScreenMode = AliyunScreenMode.Small;
    private GestureDialog mBrightnessDialog;
    private GestureDialog mVolumeDialog;

    public GestureDialogManager(Activity activity) {
        mActivity = activity;
    }

    public void showBrightnessDialog(View parent, int currentBrightness) {
        if (mBrightnessDialog == null) {
            mBrightnessDialog = new GestureDialog(R.string.alivc_gesture_brightness, currentBrightness);
            mBrightnessDialog.show(parent);
        }
    }

    /**
     * Must come after showBrightnessDialog and before dismiss, because the dialog field is used
     * without a null check.
     */
    public int updateBrightnessDialog(int changePercent) {
        return mBrightnessDialog.update(changePercent);
    }

    public void dismissBrightnessDialog() {
        if (mBrightnessDialog != null) {
            mBrightnessDialog.popupWindow.dismiss();
            mBrightnessDialog = null;
        }
    }

    public void showVolumeDialog(View parent, float currentVolume) {
        if (mVolumeDialog == null) {
            // The float volume is truncated to an int percent, so 42.9 becomes 42;
            // updateVolumeDialog returns the clamped int widened to float.
            mVolumeDialog = new GestureDialog(R.string.alivc_gesture_volume, (int) currentVolume);
            mVolumeDialog.show(parent);
        }
    }

    public float updateVolumeDialog(int changePercent) {
        return mVolumeDialog.update(changePercent);
    }

    public void dismissVolumeDialog() {
        if (mVolumeDialog != null) {
            mVolumeDialog.popupWindow.dismiss();
            mVolumeDialog = null;
        }
    }

    public void setCurrentScreenMode(AliyunScreenMode mode) {
        mCurrentScreenMode = mode;
    }

    private class GestureDialog {
        private final AlivcDialogGestureBinding binding;
        private final PopupWindow popupWindow;
        private final int textRes;
        private final int startValue;

        GestureDialog(int textRes, int startValue) {
            this.textRes = textRes;
            this.startValue = startValue;
            binding = AlivcDialogGestureBinding.inflate(LayoutInflater.from(mActivity));
            popupWindow = new PopupWindow(binding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Fills in the text with the start value before the popup is first shown.
            update(0);
        }

        void show(View parent) {
            if (mCurrentScreenMode == AliyunScreenMode.Full) {
                popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
                return;
            }
            View content = binding.getRoot();
            // The popup is not laid out yet, so its content is measured unconstrained to get the
            // size used for centering.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int[] location = new int[2];
            parent.getLocationInWindow(location);
            // Centers over the parent in window coordinates: a 600x340 parent at (0,200) with a
            // 200x100 popup puts it at (200,320).
            popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.START,
                    location[0] + (parent.getWidth() - content.getMeasuredWidth()) / 2,
                    location[1] + (parent.getHeight() - content.getMeasuredHeight()) / 2);
        }

        int update(int changePercent) {
            // Subtracts because downward drags are positive. Start 60 with a 25 drag down gives
            // 35. A 70 drag up (-70) gives 130, which is clamped to 100.
            int value = Math.max(0, Math.min(100, startValue - changePercent));
            binding.gestureText.setText(mActivity.getString(textRes, value));
            return value;
        }
    }
}
