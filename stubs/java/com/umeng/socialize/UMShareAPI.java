/*
 * Stand-in for UMeng share's UMShareAPI (com.umeng.socialize, not served here): WeChat sign-in
 * and sign-out go through UMeng's service, which can't be reached from here, so each reports an
 * error to its listener, as the SDK does when the platform can't be reached.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    // UMAuthListener 的 action: 删除授权, 获取用户信息
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareConfig config;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, ACTION_GET_PROFILE, new Throwable("UMeng sign-in service not reachable"));
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, ACTION_DELETE, new Throwable("UMeng sign-in service not reachable"));
    }
}
