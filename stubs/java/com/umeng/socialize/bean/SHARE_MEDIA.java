/*
 * Stand-in for UMeng share's platform names (com.umeng.socialize, not served by any registry
 * here): the WeChat targets this app shares to, looked up by name from JS.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE;

    public String getName() {
        return name();
    }
}
