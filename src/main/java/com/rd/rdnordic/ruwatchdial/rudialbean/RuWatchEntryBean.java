/*
 * Groups the inputs for a dial push: file entries plus the dial-info and dial-format beans. The
 * list starts empty and both beans start null. RuWatchPushUtils.startPush with a background path
 * rejects an empty list or a null bean with error code 1, and changes the dial-info bean in place.
 */
package com.rd.rdnordic.ruwatchdial.rudialbean;

import java.util.ArrayList;
import java.util.List;

public class RuWatchEntryBean {
   private List<RuFileEntryBean>list=new ArrayList<>();
   private RuDialInfoBean ruDialInfoBean=null;
   private RuDialFormatBean ruDialFormatBean=null;

    public List<RuFileEntryBean> getList() {
        return list;
    }

    public RuDialFormatBean getRuDialFormatBean() {
        return ruDialFormatBean;
    }

    public RuDialInfoBean getRuDialInfoBean() {
        return ruDialInfoBean;
    }

    public void setList(List<RuFileEntryBean> list) {
        this.list = list;
    }

    public void setRuDialFormatBean(RuDialFormatBean ruDialFormatBean) {
        this.ruDialFormatBean = ruDialFormatBean;
    }

    public void setRuDialInfoBean(RuDialInfoBean ruDialInfoBean) {
        this.ruDialInfoBean = ruDialInfoBean;
    }
}
