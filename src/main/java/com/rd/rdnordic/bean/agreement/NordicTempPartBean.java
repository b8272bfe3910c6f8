/*
 * Parses a payload of 8-byte temperature records into a list of TempRate entries, each with its
 * own timestamp taken from the record. The constructor logs the raw bytes and rejects payloads
 * whose length is not a multiple of 8. Otherwise it walks the records in order.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;
import com.rd.rdutils.DateUtils;
import com.rd.rdutils.LogUtils;
import com.rd.rdutils.bluetooth.BleUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 历史体温，每条记录 8 个字节
 */
public class NordicTempPartBean extends NordicBean {

	private ArrayList<TempRate> tempRateList = new ArrayList<TempRate>();

	public NordicTempPartBean(byte[] data) {
		super(NordicBeanEnum.TempPart);
		LogUtils.d("NordicBean 历史体温 =" + BleUtils.ByteToString(data));
		// A bad length leaves the list empty; none of the complete records it may contain are
		// parsed.
		if (data.length % 8 != 0) {
			LogUtils.e("NordicBean 历史体温 = 数据长度错误！");
			return;
		}
		for (int i = 0; i < data.length; i += 8) {
			// Bytes 0 to 5 of a record are the two-digit year after 2000, month, day, hour, minute
			// and second, each masked to 0–255 before formatting.
			long watchDate = DateUtils.Time2Long(String.format(Locale.ENGLISH,
					"20%02d-%02d-%02d %02d:%02d:%02d", data[i] & 0xff, data[i + 1] & 0xff,
					data[i + 2] & 0xff, data[i + 3] & 0xff, data[i + 4] & 0xff, data[i + 5] & 0xff));
			// Byte 6 is the whole degrees and byte 7 the tenths digit, so 37 and 2 give 37.2.
			float temp = (data[i + 6] & 0xff) + (float) (data[i + 7] & 0xff) / 10;
			TempRate tempRate = new TempRate(temp, watchDate);
			tempRateList.add(tempRate);
		}
	}

	/** 获取 历史体温 **/
	public ArrayList<TempRate> getList() {
		return tempRateList;
	}

	/**
	 * Replaces the list wholesale; getList returns whichever list was set last.
	 */
	public void setList(ArrayList<TempRate> list) {
		this.tempRateList = list;
	}

	/**
	 * Non-static inner class holding one timed reading, so each instance needs an enclosing
	 * NordicTempPartBean.
	 */
	public class TempRate {

		/** 采集 时间 **/
		private long watchDate = 0;
		/** 当前 的温度 **/
		private float temp = 0;

		public TempRate(float temp, long watchDate) {
			super();
			this.temp = temp;
			this.watchDate = watchDate;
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
}
