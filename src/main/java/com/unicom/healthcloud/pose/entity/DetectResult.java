package com.unicom.healthcloud.pose.entity;

/**
 * 姿态检测结果，由 libjkybodypose 的 detect 填写。
 * pointData: 17 个关键点的 x,y（0~33），再 17 个可信度（34~50）；
 * keyframe: 关键帧，2 为一次动作开始，1 为结束，其他为普通帧；
 * actionCode: 结束帧的 "类型-代码"，其他为 "-1"。
 */
public class DetectResult {
    public float[] pointData;
    public int keyframe;
    public String actionCode;
}
