package com.elneria.sdk.util;

/**
 * 体脂秤云端的地址。取自设置 gallalor.host (运行和测试时指向本机的后台替身), 接口在 v1/api/ 之下。
 */
public class OkHttpUtilsElneria {
    public static final String URL_JAVA_FOR_RELEASE = System.getProperty("gallalor.host", "http://127.0.0.1:18080/") + "v1/api/";
}
