/*
 * Holds an audio synthesis result (code, message, remote and local paths, content, duration) and
 * serialises itself to JSON through GsonUtil.
 */
package com.gallalor.model;

import com.gallalor.utils.GsonUtil;

/**
 * 音频合成响应
 */
public class AudioRsp {
    /**
     * 响应码
     */
    public int code;
    /**
     *后台返回的线上音频地址
     */
    public String path;
    /**
     *前台返回的本地音频地址
     */
    public String localpath;

    /**
     *返回描述
     */
    public String msg;

    public String content;

    /**
     * 时长
     */
    public int duration;



    public String toJson() {

        return GsonUtil.toJson(this);
    }
}
