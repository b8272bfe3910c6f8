/*
 * Builds a live temperature reading from an int array, taking the reading time at decoding.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;
import com.rd.rdutils.DateUtils;
import com.rd.rdutils.LogUtils;
import com.rd.rdutils.bluetooth.BleUtils;

/**
 * 实时体温
 */
public class NordicTempBean extends NordicBean {

	/** 采集 时间 **/
	private long watchDate = 0;
	/** 当前 的温度 **/
	private float temp = 0;

	public NordicTempBean(int[] data) {
		super(NordicBeanEnum.Temp);
		LogUtils.d("NordicBean 实时体温 = " + BleUtils.int2String(data));
		// Fewer than four elements leave the temperature and the time at 0, after the raw data has
		// been logged.
		if (data.length < 4) {
			return;
		}
		// Element 2 is the whole degrees and element 3 the tenths digit, so 36 and 5 give 36.5.
		temp = data[2] + (float) data[3] / 10;
		watchDate = DateUtils.getNowCurrentTime2s();

	}

	/** 采集 时间 **/
	public long getWatchDate() {
		return watchDate;
	}

	/** 采集 时间 **/
	public void setWatchDate(long watchDate) {
		this.watchDate = watchDate;
	}

	/** 体温 **/
	public float getTemp() {
		return temp;
	}

	/** 体温 **/
	public void setTemp(float temp) {
		this.temp = temp;
	}

}
