/*
 * Calls UMShareModule's shareWeb, shareImage, wechatLogin and deleteWechatLogin through JsPlayer,
 * with a SuperReactActivity set up. Each test reads the code and message of the map each call
 * passes to its callback. Without the target app installed, each of the four calls must answer
 * code -1.
 */
package com.gallalor.react.modules;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.ReadableMap;
import com.gallalor.JsPlayer;
import com.gallalor.app.framework.SuperReactActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UMShareModuleTest {
    private static final String WEB = "[{\"webUrl\":\"http://127.0.0.1:18080/a\",\"title\":\"t\",\"description\":\"d\",\"sharePlatForm\":\"WEIXIN\"}]";

    @Before
    public void setUp() {
        JsPlayer.context();
        Robolectric.buildActivity(SuperReactActivity.class).setup();
    }

    private static String reply(String method, String args) {
        // The first callback argument is the reply map, flattened to "code message" so that one
        // string comparison checks both fields.
        ReadableMap map = (ReadableMap) JsPlayer.call("UMShareModule", method, args).args()[0];
        return map.getInt("code") + " " + map.getString("message");
    }

    /**
     * No WeChat here (the SDK checks the installed WeChat's signature), so nothing is shared and no
     * sign-in starts; signing out goes to UMeng, which can't be reached.
     */
    @Test
    public void withoutWechatNothingStartsAndSignOutFails() {
        assertEquals("-1 您的手机上没有安装微信", reply("shareWeb", WEB));
        assertEquals("-1 您的手机上没有安装微信",
                reply("shareImage", "[{\"imageUrl\":\"http://127.0.0.1:18080/i.png\",\"sharePlatForm\":\"WEIXIN\"}]"));
        assertEquals("-1 您的手机上没有安装微信", reply("wechatLogin", "[]"));
        assertEquals("-1 删除授权异常", reply("deleteWechatLogin", "[]"));
    }
}
