/*
 * Carries a file's name, type, size, old and new paths plus a result code and message, serialised
 * through GsonUtil.
 */
package com.gallalor.model;

import com.gallalor.utils.GsonUtil;

public class CompressFileRsp {

    public String filename;
    public int type;
    public long size;
    public String oldPath;
    public String newPath;
    public int code;
    public String msg;

    public String toJson() {

        return GsonUtil.toJson(this);
    }
}
