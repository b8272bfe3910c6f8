/*
 * Holds an exception plus an integer error code that stays -1 unless set; setErrorCode returns
 * this, so it chains after the constructor, as HttpCallable does for server codes.
 */
package com.elneria.sdk.ThreadPoolExecutor;

public class ElneriaError {
    private Exception exception;
    private int errorCode=-1;

    public Exception getException() {
        return exception;
    }
    public int getErrorCode() {
        return errorCode;
    }

    public ElneriaError setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return  this;
    }

    public ElneriaError(Exception exception) {
        this.exception = exception;
    }
}
