/*
 * Base for the decoded watch frames. It only carries the frame's type tag, which each subclass
 * passes to this constructor so that callers can switch on getBeanEnum.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;

public class NordicBean {
    /**
     * 数据类型
     */
    private NordicBeanEnum beanEnum = NordicBeanEnum.NordicBean;

    public NordicBean(NordicBeanEnum beanEnum) {
        this.beanEnum = beanEnum;
    }

    public NordicBeanEnum getBeanEnum() {
        return beanEnum;
    }

    public void setBeanEnum(NordicBeanEnum beanEnum) {
        this.beanEnum = beanEnum;
    }

}
