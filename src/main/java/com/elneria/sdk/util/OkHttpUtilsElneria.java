package com.elneria.sdk.util;

import org.quanoria.reactnative.baidumap.constant.Constants;

/**
 * 体脂秤云端的地址: 服务端地址 (Constants.BASE_HOST_URL, 设置 gallalor.host) 下的 v1/api/。
 */
public class OkHttpUtilsElneria {
    public static final String URL_JAVA_FOR_RELEASE = Constants.BASE_HOST_URL + "v1/api/";
}
