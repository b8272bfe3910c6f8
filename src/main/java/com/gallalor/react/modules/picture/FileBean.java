package com.gallalor.react.modules.picture;

/**
 * One picked or captured file as JS receives it (serialised by Gson).
 */
public class FileBean {
    private String fileName;
    private String type;
    private String uri;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
