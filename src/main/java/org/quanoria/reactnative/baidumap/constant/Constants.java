package org.quanoria.reactnative.baidumap.constant;

public class Constants {

    /**
     * 服务端地址, 取自设置 gallalor.host (运行和测试时指向本机的后台替身)
     */
    public static final String BASE_HOST_URL = System.getProperty("gallalor.host", "http://127.0.0.1:18080/");

    /**
     * 获取版本信息
     */
    public static final String GETVERSIONINFO = "app/version/getVersionInfo";

    /**
     * 服务端返回的 data 是否加密
     */
    public static final boolean IS_ENCRYPT = false;

    /**
     * 下载的安装包文件名
     */
    public static final String updateApkName = "gallalor.apk";
}
