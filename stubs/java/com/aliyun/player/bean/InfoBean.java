/*
 * Stand-in for the Aliyun player SDK's InfoBean, which no registry here serves: one report from
 * the player, a code and its value (a position in ms for CurrentPosition).
 */
package com.aliyun.player.bean;

public class InfoBean {
    private final InfoCode code;
    private final long extraValue;

    public InfoBean(InfoCode code, long extraValue) {
        this.code = code;
        this.extraValue = extraValue;
    }

    public InfoCode getCode() {
        return code;
    }

    public long getExtraValue() {
        return extraValue;
    }
}
