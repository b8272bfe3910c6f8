/*
 * Holds the phone-side display settings that travel with the watch settings: language, screen-on
 * time, unit and phone system, all plain ints.
 */
package com.rd.rdnordic.bean.other;

import app.nordic.core.config.LanguageHelper;

public class NordicPhoneSettingBean {
    private int language;
    private int brightTime;
    private int timeUnit;
    private int phoneSystem;

    /**
     * Phone system starts at 0 and language at LanguageHelper's default. The arguments come as
     * time unit then bright time; both are int, so swapping them at a call site compiles without
     * complaint.
     */
    public NordicPhoneSettingBean(int timeUnit, int brightTime) {
        this.phoneSystem=0;
        this.language= LanguageHelper.defaultLanguage();
        this.brightTime=brightTime;
        this.timeUnit=timeUnit;
    }

    /**
     * 亮屏显示时间
     */
    public int getBrightTime() {
        return brightTime;
    }

    public int getLanguage() {
        return language;
    }

    /**
     * 移动设备系统
     */
    public int getPhoneSystem() {
        return phoneSystem;
    }

    /**
     * 单位设置
     */
    public int getTimeUnit() {
        return timeUnit;
    }

    public void setBrightTime(int brightTime) {
        this.brightTime = brightTime;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setPhoneSystem(int phoneSystem) {
        this.phoneSystem = phoneSystem;
    }

    public void setTimeUnit(int timeUnit) {
        this.timeUnit = timeUnit;
    }
}
