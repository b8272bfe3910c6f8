/*
 * Stand-in for UMeng share's web page media (com.umeng.socialize, not served here).
 */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
