/*
 * Stand-in for the Aliyun player SDK's InfoCode, which no registry here serves: the kinds of
 * InfoBean this app reads.
 */
package com.aliyun.player.bean;

public enum InfoCode {
    AutoPlayStart,
    CurrentPosition,
    BufferedPosition
}
