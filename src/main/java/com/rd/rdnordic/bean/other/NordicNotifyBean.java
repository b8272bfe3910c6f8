/*
 * Holds one notification's source package, text and resolved type; setting the package name also
 * picks the type whose package name matches it exactly, falling back to Other.
 */
package com.rd.rdnordic.bean.other;

import com.rd.rdnordic.bean.type.NordicNotifyEnum;

public class NordicNotifyBean {
    private NordicNotifyEnum nordicNotifyEnum;
    private String pageName;
    private String text;

    public NordicNotifyEnum getNordicNotifyEnum() {
        return nordicNotifyEnum;
    }

    public String getPageName() {
        return pageName;
    }

    public String getText() {
        return text;
    }

    public void setNordicNotifyEnum(NordicNotifyEnum nordicNotifyEnum) {
        this.nordicNotifyEnum = nordicNotifyEnum;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;

        // Linear scan over the constants; a null pageName matches none since equals(null) is
        // false. Other is assigned only when no type was set before, so a non-matching name keeps
        // any earlier type.
        NordicNotifyEnum[] arr = NordicNotifyEnum.values();
        for (int i = 0; i < arr.length; i++) {
            NordicNotifyEnum item = arr[i];
            if (item.getPageName().equals(pageName)) {
                nordicNotifyEnum=item;
                break;
            }
        }

        if(nordicNotifyEnum==null)
        {
            nordicNotifyEnum= NordicNotifyEnum.Other;
        }
    }

    public void setText(String text) {
        this.text = text;
    }
}
