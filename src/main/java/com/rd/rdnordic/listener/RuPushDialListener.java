package com.rd.rdnordic.listener;

/**
 * 推送表盘进度
 */
public interface RuPushDialListener {

    /**
     * 推送成功
     */
    void onPushDialSuccess();

    /**
     * 推送失败
     */
    void onPushDialFail();

    /**
     * 推送进度
     */
    void onPushDialProgress(int position, int count);
}
