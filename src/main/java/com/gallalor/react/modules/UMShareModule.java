/*
 * Bridges JavaScript calls to the Umeng social SDK for sharing web links and images, and for
 * logging in to and out of WeChat. Each share or login method first needs a current activity and
 * an installed WeChat app. It then builds Umeng media from a ShareBody wrapping the JavaScript
 * map, resolves the target platform by name, and starts a ShareAction. Outcomes come back
 * asynchronously through listeners. Every answer passed to the JavaScript callback is a map built
 * by getMessage: code 1 for success, 0 for cancel, -1 for failure, plus a message.
 */
package com.gallalor.react.modules;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.gallalor.R;
import com.gallalor.app.global.Global;
import com.gallalor.model.ShareBody;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

public class UMShareModule extends ReactContextBaseJavaModule {


    private static final String TAG = "UMShareModule";

    public UMShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * JavaScript reaches this module under the same string used as the log tag in
     * deleteWechatLogin.
     */
    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void shareVideo(String content) {

    }


    @ReactMethod
    public void shareWeb(ReadableMap shareData, Callback callback) {
        // On this early return only a toast is shown and the callback is never invoked, so a
        // JavaScript caller waiting on it gets no answer.
        if (shareData == null || getCurrentActivity() == null) {
            Global.showToast("分享内容为空");
            return;
        }
        if (getCurrentActivity() == null) {
            Global.showToast("分享异常");
            return;
        }
        // All share fields (URLs, title, description, platform name) come from this wrapper around
        // the JavaScript map.
        ShareBody shareBody = new ShareBody(shareData);
        // The WeChat check runs before the platform name is read, so a missing WeChat app answers
        // -1 even when another platform was requested.
        if (isInstallWX()) {
            UMImage thumb;
            // A null or empty thumbnail URL falls back to the app's launcher icon resource;
            // otherwise the thumbnail is loaded from the given URL.
            if (TextUtils.isEmpty(shareBody.getThumbUrl())) {
                thumb = new UMImage(getReactApplicationContext(), R.mipmap.ic_launcher);
            } else {
                //网络设置封面
                thumb = new UMImage(getReactApplicationContext(), shareBody.getThumbUrl());
            }
            thumb.compressStyle = UMImage.CompressStyle.SCALE;//选择压缩的方式
            UMWeb umWeb = new UMWeb(shareBody.getWebUrl());
            umWeb.setThumb(thumb);
            umWeb.setTitle(shareBody.getTitle());
            umWeb.setDescription(shareBody.getDescription());
            // The platform is the exact, case-sensitive SHARE_MEDIA constant name, e.g. "WEIXIN".
            // Any other or a missing name shares nothing and answers code -1.
            SHARE_MEDIA platform = platformOf(shareBody.getSharePlatForm(), callback);
            if (platform != null) {
                // The callback is answered later by MyUMShareListener, not here; an unknown
                // platform has already been answered with -1 by platformOf.
                new ShareAction(getCurrentActivity()).setPlatform(platform).withMedia(umWeb).setCallback(new MyUMShareListener(callback)).share();
            }
        } else {
            callback.invoke(getMessage(-1, "您的手机上没有安装微信"));
        }
    }


    @ReactMethod
    public void shareImage(ReadableMap shareData, Callback callback) {
        if (shareData == null || getCurrentActivity() == null) {
            Global.showToast("分享内容为空");
            return;
        }
        if (getCurrentActivity() == null) {
            Global.showToast("分享异常");
            return;
        }
        ShareBody shareBody = new ShareBody(shareData);
        // The shared image and its thumbnail are both built from the same image URL; only the
        // thumbnail gets the scale compression style.
        if (isInstallWX()) {
            //网络分享图片
            UMImage image = new UMImage(getReactApplicationContext(), shareBody.getImageUrl());
            //获取分享的标题
            image.setTitle(shareBody.getTitle());
            //获取分享的描述信息
            image.setDescription(shareBody.getDescription());
            //缩略图
            UMImage thumb = new UMImage(this.getReactApplicationContext(), shareBody.getImageUrl());
            thumb.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
            image.setThumb(thumb);

            // Same platform-name rule as in shareWeb: an unknown or null name answers code -1
            // before sharing starts.
            SHARE_MEDIA platform = platformOf(shareBody.getSharePlatForm(), callback);
            if (platform != null) {
                new ShareAction(getCurrentActivity()).setPlatform(platform).withMedia(image).setCallback(new MyUMShareListener(callback)).share();
            }
        } else {
            callback.invoke(getMessage(-1, "您的手机上没有安装微信"));
        }

    }


    @ReactMethod
    public void wechatLogin(Callback loginCb) {
        if (getCurrentActivity() == null) {
            Global.showToast("登录异常");
            return;
        }
        if (isInstallWX()) {
            // The config is applied before getPlatformInfo so that this user-info request runs
            // with the auth-on-get-user-info setting.
            UMShareConfig shareConfig = new UMShareConfig();
            shareConfig.isNeedAuthOnGetUserInfo(true);
            UMShareAPI.get(getCurrentActivity()).setShareConfig(shareConfig);
            SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
            UMShareAPI.get(getCurrentActivity()).getPlatformInfo(getCurrentActivity(), platform, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    // The success map starts with code 1 and a message, then copies every entry of
                    // the returned data as a string. A data key named "code" or "message" would
                    // overwrite those two. For example, data {"name":"A"} yields {code:1, message,
                    // name:"A"}.
                    WritableMap map = Arguments.createMap();
                    map.putInt("code", 1);
                    map.putString("message", "登录成功");
                    for (String s : data.keySet()) {
                        map.putString(s, data.get(s));
                    }
                    loginCb.invoke(map);
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    // If the throwable has no message, the text ends in "null" because of string
                    // concatenation.
                    loginCb.invoke(getMessage(-1, "登录失败：" + t.getMessage()));
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    loginCb.invoke(getMessage(0, "登录取消"));
                }
            });
        } else {
            loginCb.invoke(getMessage(-1, "您的手机上没有安装微信"));
        }
    }


    @ReactMethod
    public void deleteWechatLogin(Callback callback) {
        // Unlike the share and login methods, this does not check for WeChat or an activity before
        // calling the SDK; each outcome is logged, and the callback is answered only if it is
        // non-null.
        UMShareAPI.get(getCurrentActivity()).deleteOauth(getCurrentActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.i(TAG, "deleteOauth " + "[onStart] " + "share_media " + share_media.getName());
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.i(TAG, "deleteOauth " + "[onComplete] " + "删除授权成功 ");
                if (callback == null) return;
                callback.invoke(getMessage(1, "删除授权成功"));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Log.i(TAG, "deleteOauth " + "[onError] " + "share_media " + share_media.getName()
                        + "---throwable---" + throwable.getMessage());
                if (callback == null) return;
                callback.invoke(getMessage(-1, "删除授权异常"));

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Log.i(TAG, "deleteOauth " + "[onCancel] " + "share_media " + share_media.getName());
                if (callback == null) return;
                callback.invoke(getMessage(0, "取消删除授权"));

            }
        });
    }

    /**
     * Maps share outcomes to callback codes: onResult gives 1, onCancel gives 0, and onError gives
     * -1 with the throwable's message, while onStart answers nothing. Being static, it holds only
     * the callback and no reference to the module; it can reach getMessage because getMessage is
     * static too.
     */
    static class MyUMShareListener implements UMShareListener {
        private Callback callback;

        public MyUMShareListener(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            callback.invoke(getMessage(1, "分享回调"));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            callback.invoke(getMessage(-1, "分享失败:" + t.getMessage()));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            callback.invoke(getMessage(0, "取消分享"));
        }
    }

    /**
     * A new WeChat API object is created from the current activity and app id on every call, only
     * to ask whether the WeChat app is installed.
     */
    private boolean isInstallWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(getCurrentActivity(), "YOUR_WECHAT_APP_ID");
        return api.isWXAppInstalled();

    }

    /**
     * The SHARE_MEDIA constant named exactly by name, or null after answering the callback with
     * code -1 when no constant has that name or the name is missing.
     */
    private static SHARE_MEDIA platformOf(String name, Callback callback) {
        // name() is called on the constant and name is the argument, so a null name matches
        // nothing instead of throwing; "weixin" in lower case also matches nothing.
        for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
            if (media.name().equals(name)) {
                return media;
            }
        }
        callback.invoke(getMessage(-1, "不支持的分享平台:" + name));
        return null;
    }

    /**
     * Every answer to JavaScript has this shape, for example getMessage(0, msg) gives {code: 0,
     * message: msg}.
     */
    private static WritableMap getMessage(int code, String msg) {
        WritableMap map = Arguments.createMap();
        map.putInt("code", code);
        map.putString("message", msg);
        return map;
    }
}
