package com.clj.fastble.biz.contact;

/**
 * 联系人
 */
public class ContactModel {

    private String name;
    private String phone;
    private boolean sos;//是否为紧急联系人

    public ContactModel(String name, String phone, boolean sos) {
        this.name = name;
        this.phone = phone;
        this.sos = sos;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isSos() {
        return sos;
    }
}
