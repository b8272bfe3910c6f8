/*
 * Response holding a list of strings, a code and a message.
 */
package com.gallalor.model;

import java.util.List;

public class UploadRsp {
    public List<String> data;
    public int code;
    public String msg;
}
