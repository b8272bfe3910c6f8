/*
 * Stand-in for the Aliyun player SDK's AliPlayerFactory, which no registry here serves: hands out
 * the stand-in AliPlayer.
 */
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer(context);
    }
}
