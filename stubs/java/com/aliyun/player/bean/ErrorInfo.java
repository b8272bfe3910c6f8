/*
 * Stand-in for the Aliyun player SDK's ErrorInfo, which no registry here serves: why the player
 * failed (the app only logs it).
 */
package com.aliyun.player.bean;

public class ErrorInfo {
    private final String msg;

    public ErrorInfo(String msg) {
        this.msg = msg;
    }
}
