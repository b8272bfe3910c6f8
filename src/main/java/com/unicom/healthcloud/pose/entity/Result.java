package com.unicom.healthcloud.pose.entity;

/**
 * PoseView 交给监听者的一帧结果：关键帧、动作代码（0 为标准）和提示语。
 */
public class Result {
    public int keyframe;
    public int code;
    public String message;

    public Result(int keyframe) {
        this.keyframe = keyframe;
    }

    @Override
    public String toString() {
        return "Result{keyframe=" + keyframe + ", code=" + code + ", message=" + message + "}";
    }
}
