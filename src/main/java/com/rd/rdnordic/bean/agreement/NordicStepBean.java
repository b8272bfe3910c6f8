/*
 * Decodes a live step packet from an int array into step count, calories and distance, and stamps
 * it with the time of decoding rather than a time taken from the packet.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;
import com.rd.rdutils.DateUtils;

/**
 * 实时计步
 */
public class NordicStepBean extends NordicBean {

	/** 采集时间 **/
	private long watchDate = 0;
	/** 步数 **/
	private int step = 0;
	/** 距离 **/
	private float distance = 0;
	/** 最新的卡路里 **/
	private float calorie = 0;

	public NordicStepBean(int[] data) {
		super(NordicBeanEnum.Step);

		// Elements 2 to 5, 6 to 9 and 10 to 13 are big-endian 4-byte values built by multiplying
		// by powers of 256. No masking is applied, so each element is used as given.
		step= data[2]*0x01000000+data[3]*0x00010000+data[4]*0x00000100+data[5];
		// Calories come in tenths: elements 0, 0, 4 and 210 give 1234, which is stored as 123.4.
		calorie= (data[6]*0x01000000+data[7]*0x00010000+data[8]*0x00000100+data[9])/10f;
		distance= (data[10]*0x01000000+data[11]*0x00010000+data[12]*0x00000100+data[13]);
		
		watchDate = DateUtils.getNowCurrentTime2m();
		
	}

	/** 采集 时间 **/
	public long getWatchDate() {
		return watchDate;
	}

	/** 采集 时间 **/
	public void setWatchDate(long watchDate) {
		this.watchDate = watchDate;
	}

	/** 步数 **/
	public int getStep() {
		return step;
	}

	/** 步数 **/
	public void setStep(int step) {
		this.step = step;
	}

	/** 距离 **/
	public float getDistance() {
		return distance;
	}

	/** 距离 **/
	public void setDistance(float distance) {
		this.distance = distance;
	}

	/** 卡路里 **/
	public float getCalorie() {
		return calorie;
	}

	/** 卡路里 **/
	public void setCalorie(float calorie) {
		this.calorie = calorie;
	}

}
