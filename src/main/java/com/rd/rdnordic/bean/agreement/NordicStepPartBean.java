/*
 * Splits one day of hourly cumulative step, calorie and distance totals into per-hour increments,
 * each kept as a StepPart stamped with the start of its hour. The payload starts with a two-digit
 * year, month, day and the last hour index, followed by one 12-byte block per hour. The
 * constructor walks these blocks in order and subtracts the previous non-zero hour's totals from
 * each.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;
import com.rd.rdutils.DateUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 历史 计步
 */
public class NordicStepPartBean extends NordicBean {

	/** 计步 **/
	private ArrayList<StepPart> stepParts = new ArrayList<StepPart>();

	public ArrayList<StepPart> getStepParts() {
		return stepParts;
	}

	public void setStepParts(ArrayList<StepPart> stepParts) {
		this.stepParts = stepParts;
	}

	public NordicStepPartBean(byte[] data) {
		super(NordicBeanEnum.StepPart);
		// A payload without the 4-byte date and hour header yields an empty list.
		if (data.length < 4) {
			return;
		}
		// Captured once so that each hour can be compared with the moment parsing started.
		long date = System.currentTimeMillis();
		long watchDate;
		float maxCalorie = 0;
		float maxDistance = 0;
		int maxStep = 0;
		// Runs from hour 0 up to the hour in byte 3, inclusive, so a value of 23 covers 24 blocks.
		for (int i = 0; i <= data[3]; i++) {
			// Builds the start of hour i on the packet's date; for i = 9 the time part is
			// 09:00:00.
			watchDate = DateUtils.Time2Long(String.format(Locale.ENGLISH, "20%02d-%02d-%02d %02d:00:00",
					data[0], data[1], data[2], i));
			int ndx = i * 12;
			// Block i spans bytes 4+12i to 15+12i, and a payload that ends before the block is
			// complete stops the loop.
			if (data.length < 16 + ndx) {
				break;
			}
			int step = (data[4 + ndx] & 0xFF) * 0x01000000 + (data[5 + ndx] & 0xFF) * 0x00010000
					+ (data[6 + ndx] & 0xFF) * 0x00000100 + (data[7 + ndx] & 0xFF);
			// Hours with a zero total are skipped and do not move the baseline, so the next
			// non-zero hour is measured against the last non-zero one.
			if (step != 0) {
				float calorie = ((data[8 + ndx] & 0xFF) * 0x01000000 + (data[9 + ndx] & 0xFF) * 0x00010000
						+ (data[10 + ndx] & 0xFF) * 0x00000100 + (data[11 + ndx] & 0xFF)) / 10f;
				float distance = (data[12 + ndx] & 0xFF) * 0x01000000 + (data[13 + ndx] & 0xFF)
						* 0x00010000 + (data[14 + ndx] & 0xFF) * 0x00000100
						+ (data[15 + ndx] & 0xFF);

				// 累计值，减去上一小时得到本小时的增量
				int stepIncrement = step - maxStep;
				// With a total of 500 at hour 8 and 1200 at hour 9, hour 9 gets 700 steps. A total
				// that does not grow adds no entry but still becomes the new baseline.
				if (stepIncrement > 0) {
					StepPart stepPart = new StepPart(stepIncrement, calorie - maxCalorie, distance
							- maxDistance, watchDate);
					stepParts.add(stepPart);
				}
				// Checked after the hour has been added, so the loop stops at the first non-zero
				// hour whose start lies after parsing began.
				if (watchDate > date) {
					break;
				}
				maxStep = step;
				maxCalorie = calorie;
				maxDistance = distance;
			}
		}
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing NordicStepPartBean; it holds the
	 * increments for one hour.
	 */
	public class StepPart {

		/** 采集时间 **/
		private long watchDate = 0;
		/** 步数 **/
		private int step = 0;
		/** 卡路里 **/
		private float calorie = 0;
		/** 距离 **/
		private float distance = 0;

		public StepPart(int step, float calorie, float distance, long watchDate) {
			super();
			this.step = step;
			this.calorie = calorie;
			this.distance = distance;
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
}
