/*
 * Wraps a React Native ReadableMap of share parameters and exposes seven string fields through
 * getters, each reading one fixed key such as webUrl or sharePlatForm. Nothing is copied or
 * cached, so every getter reads the wrapped map at call time.
 */
package com.gallalor.model;

import com.facebook.react.bridge.ReadableMap;

public class ShareBody {
    private ReadableMap share;

    public ShareBody(ReadableMap map) {
        this.share = map;
    }

    public String getWebUrl() {
        return  share.getString("webUrl");
    }

    public String getImageUrl() {
        return  share.getString("imageUrl");
    }
    public String getThumbUrl() {
        return  share.getString("thumbUrl");
    }
    public String getPlayUrl() {
        return  share.getString("playUrl");
    }

    public String getTitle() {
        return  share.getString("title");
    }

    public String getDescription() {
        return share.getString("description");
    }

    public String getSharePlatForm() {
        return share.getString("sharePlatForm");
    }

}
