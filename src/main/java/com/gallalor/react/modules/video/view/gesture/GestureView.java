package com.gallalor.react.modules.video.view.gesture;

/**
 * 手势层：播放器上一层透明的 View，由 GestureControl 识别其上的手势并回调 GestureListener
 */
public class GestureView {

    public interface GestureListener {

        /**
         * 水平滑动
         *
         * @param downX 手指按下的X
         * @param moveX 当前的X
         */
        void onHorizontalDistance(float downX, float moveX);

        /**
         * 左侧垂直滑动
         *
         * @param downY 手指按下的Y
         * @param moveY 当前的Y
         */
        void onLeftVerticalDistance(float downY, float moveY);

        /**
         * 右侧垂直滑动
         *
         * @param downY 手指按下的Y
         * @param moveY 当前的Y
         */
        void onRightVerticalDistance(float downY, float moveY);

        /**
         * 手指抬起，手势结束
         */
        void onGestureEnd();

        /**
         * 单击
         */
        void onSingleTap();

        /**
         * 双击
         */
        void onDoubleTap();
    }
}
