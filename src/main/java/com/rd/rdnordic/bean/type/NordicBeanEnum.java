package com.rd.rdnordic.bean.type;

/**
 * NordicBean对象类型枚举
 */

public enum NordicBeanEnum {
    /**
     * 固件升级完成
     */
    FirmwareComplete,
    /**
     * 手表基本信息
     */
    WatchInfo,
    /**
     * 手表基本设置
     */
    WatchSetting,
    /**
     * 电池信息
     */
    Battery,
    /**
     * 查找手机
     */
    FindPhone,
    /**
     * 播放音乐
     */
    Music,
    /**
     * 蓝牙拍照
     */
    Camera,
    /**
     * 表盘
     */
    WatchDial,
    /**
     * 单位
     */
    Unit,
    /**
     * 闹钟
     */
    AlarmClock,
    /**
     * 耳机信息
     */
    Headset,
    /**
     * 日活动
     */
    Step,
    /**
     * 分段活动
     */
    StepPart,
    /**
     * 睡眠
     */
    Sleep,
    /**
     * 运动中数据
     */
    SportPart,
    /**
     * 按日心率
     */
    HeartRate,
    /**
     * 分段心率
     */
    HeartRatePart,
    /**
     * 按日血压
     */
    BP,
    /**
     * 分段血压
     */
    BpPart,
    /**
     * 按日血氧
     */
    BO,
    /**
     * 分段血氧
     */
    BoPart,
    /**
     * 按日体温
     */
    Temp,
    /**
     * 分段体温
     */
    TempPart,
    /**
     * 推送通讯录
     */
    AddressBookPush,
    /**
     * 获取通讯录
     */
    AddressBookGet,
    /**
     * 来电拨号
     */
    BlePhoneCall,
    /**
     * 同步数据
     */
    Sync,
    /**
     * Nordic对象公共基类对象
     */
    NordicBean,
}
