/*
 * Maps Android notification package names to the app ids the watch uses. Several packages share
 * one id (the QQ variants 2, both Messenger entries 5, WeiBo 10, Skype 11), and Other carries 0xFF
 * (255) for anything unmatched.
 */
package com.rd.rdnordic.bean.type;

public enum NordicNotifyEnum {
    PHONE("com.android.phone",0),//来电

    SMS("com.android.mms",1),//短信，彩信
    QQ1("com.tencent.mobileqq",2),
    QQ2("com.tencent.mobileqqi",2),
    QQ3("com.tencent.qqlite",2),//轻聊

    WeChat("com.tencent.mm",3),
    WhatsApp("com.whatsapp",4),
    Messenger1("com.facebook.orca",5),// Messenger
    Messenger2("com.google.android.apps.messaging",5),// Messenger

    Twitter("com.twitter.android",6),
    LinkedIn("com.linkedin.android",7),
    Instagram("com.instagram.android",8),
    Facebook("com.facebook.katana",9),
    WeiBo1("com.sina.weibo",10),//新浪
    WeiBo2("com.weico.international",10),//微博国际版
    Skype1("com.skype.raider",11),
    Skype2("com.skype.rover",11),
    Other("Other",0xFF);


    private int pageId;
    private String pageName;

    NordicNotifyEnum(String pageName, int pageId) {
        this.pageName = pageName;
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * The setters change the constant itself, which is shared process-wide, so a change affects
     * every later lookup, including NordicNotifyBean's package match.
     */
    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
