/*
 * Connection states reported through NordicListener.onConnectChange as a device is bound,
 * connected, checked and synced, or dropped.
 */
package com.rd.rdnordic.bean.type;

public enum RDNordicStateEnum {
    /**
     * 蓝牙断开连接
     */
    Disconnect,
    /**
     * 解除绑定
     */
    Unbind,
    /**
     * 校验Key失败
     */
    Authenticated_fail,
    /**
     * 正在连接蓝牙
     */
    Connecting,
    /**
     * 蓝牙已连接
     */
    Connected,
    /**
     * 已发现蓝牙服务
     */
    ServicesDiscovered,
    /**
     * 校验Key成功
     */
    Authenticated,
    /**
     * 数据全部上传完成
     */
    DataUp,

}
