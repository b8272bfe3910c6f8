/*
 * Acknowledges a unit reply: the constructor ignores its data and always marks success as true.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;

/**
 * 单位
 */
public class NordicUnitBean extends NordicBean {

	private boolean success = true;

	public NordicUnitBean(int[] data) {
		super(NordicBeanEnum.Unit);
		setSuccess(true);
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
