package com.rd.rdnordic.listener;

import com.rd.rdnordic.bean.agreement.NordicBean;
import com.rd.rdnordic.bean.type.RDNordicStateEnum;

/**
 * 数据返回
 */
public interface NordicListener {

    /**
     * 蓝牙连接状态
     * @param state
     */
    void onConnectChange(RDNordicStateEnum state);

    /**
     * 数据返回
     * @param bean
     */
    void onReceive(NordicBean bean);
}
