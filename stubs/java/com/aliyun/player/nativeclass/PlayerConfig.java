/*
 * Stand-in for the Aliyun player SDK's PlayerConfig, which no registry here serves: the buffer and
 * network settings the app copies onto the player (ms, bytes, counts). The stand-in player keeps
 * them and plays nothing from the network, so they change nothing here.
 */
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public int mStartBufferDuration = 500;
    public int mHighBufferDuration = 3000;
    public int mMaxBufferDuration = 50000;
    public int mMaxDelayTime = 5000;
    public int mNetworkTimeout = 15000;
    public int mMaxProbeSize = -1;
    public int mNetworkRetryCount = 2;
    public boolean mClearFrameWhenStop = false;
}
