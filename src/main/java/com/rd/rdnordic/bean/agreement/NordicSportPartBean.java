/*
 * Turns a byte array of fixed 37-byte sport records into a list of SportData objects, and does all
 * of it in the constructor. Each record is copied out on its own. Its fields are then read at
 * fixed offsets with the big-endian helpers readUnsignedInt and readUnsignedShort, and the pace
 * value is turned into text by formatMinutesSeconds before it is stored. The list is built once
 * and afterwards only handed out through getSportDataList.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;
import com.rd.rdutils.DateUtils;
import com.rd.rdutils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 运动记录数据解析，每条记录 37 个字节
 */
public class NordicSportPartBean extends NordicBean {
	
	/**
	 * Record size that both the length check and the per-record copy rely on: a 74-byte payload
	 * yields two records, while a 75-byte one is rejected as a whole.
	 */
	private final  int recordLength=37;
	/**
	 * Filled only by the constructor; it stays empty when the payload is empty or when its length
	 * is not a multiple of recordLength.
	 */
	private List<SportData> sportDataList=new ArrayList<SportData>();
	
	/**
	 * Static nested class. The static setters take the target record explicitly and return the
	 * value they stored.
	 */
	public static class SportData {
		
		/** 记录开始运动的时间 **/
		private long sportDate = 0;
		/** 运动时间 **/
		private int sportTime = 0;
		/** 运动模式 **/
		private int sportMode = 0;
		/** 距离 **/
		private float distance = 0;
		/** 卡路里 **/
		private float calorie = 0;
		/** 额外的描述 **/
		private String dataText = "";
		/** 步数 **/
		private int step = 0;
		/** 当前速度 **/
		private String mCurrentSpeed = "";
		/** 最大速度 **/
		private String maxCurrentSpeed = "";
		/** 平均速度 **/
		private String aveCurrentSpeed = "";
		/** 最小速度 **/
		private String minCurrentSpeed = "";

		/** 最大心率 **/
		private int maxHeartRate = 0;
		/** 平均心率 **/
		private int aveHeartRate = 0;
		/** 最小心率 **/
		private int minHeartRate = 0;

		/** 最大血压 **/
		private int maxBp = 0;
		/** 平均血压 **/
		private int aveBp = 0;
		/** 最小血压 **/
		private int minBp = 0;

		/**
		 * Holds the start timestamp that the constructor subtracts from the end timestamp when it
		 * computes the duration, so it must be set before setSportTime.
		 */
		public static long setSportDate(SportData sportData, long sportDate) {
			sportData.sportDate = sportDate;
			return sportDate;
		}

		public long getSportDate() {
			return sportDate;
		}

		/**
		 * Expects whole seconds; the constructor passes the end-minus-start timestamp gap divided
		 * by 1000 and truncated to int.
		 */
		public static int setSportTime(SportData sportData, int sportTime) {
			sportData.sportTime = sportTime;
			return sportTime;
		}

		/** 单位秒 **/
		public int getSportTime() {
			return sportTime;
		}

		public static int setMinBp(SportData sportData, int minBp) {
			sportData.minBp = minBp;
			return minBp;
		}

		/** 最小 血压 **/
		public int getMinBp() {
			return minBp;
		}

		public static int setAveBp(SportData sportData, int aveBp) {
			sportData.aveBp = aveBp;
			return aveBp;
		}

		/** 平均 血压 **/
		public int getAveBp() {
			return aveBp;
		}

		public static String setDataText(SportData sportData, String dataText) {
			sportData.dataText = dataText;
			return dataText;
		}

		/** 额外描述 **/
		public String getDataText() {
			return dataText;
		}

		public static int setSportMode(SportData sportData, int sportMode) {
			sportData.sportMode = sportMode;
			return sportMode;
		}

		/** 运动模式 **/
		public int getSportMode() {
			return sportMode;
		}

		public static int setStep(SportData sportData, int step) {
			sportData.step = step;
			return step;
		}

		public int getStep() {
			return step;
		}

		public static int setMaxHeartRate(SportData sportData, int maxHeartRate) {
			sportData.maxHeartRate = maxHeartRate;
			return maxHeartRate;
		}

		/** 最大 心率**/
		public int getMaxHeartRate() {
			return maxHeartRate;
		}

		public static int setMinHeartRate(SportData sportData, int minHeartRate) {
			sportData.minHeartRate = minHeartRate;
			return minHeartRate;
		}

		/** 最小心率**/
		public int getMinHeartRate() {
			return minHeartRate;
		}

		public static int setAveHeartRate(SportData sportData, int aveHeartRate) {
			sportData.aveHeartRate = aveHeartRate;
			return aveHeartRate;
		}

		/** 平均心率**/
		public int getAveHeartRate() {
			return aveHeartRate;
		}

		public static int setMaxBp(SportData sportData, int maxBp) {
			sportData.maxBp = maxBp;
			return maxBp;
		}

		/** 最大 血压**/
		public int getMaxBp() {
			return maxBp;
		}

		/**
		 * The constructor passes the same formatted pace string to this setter and to the maximum,
		 * minimum and average speed setters, so all four getters return equal text for parsed
		 * records.
		 */
		public static String setCurrentSpeed(SportData sportData, String mCurrentSpeed) {
			sportData.mCurrentSpeed = mCurrentSpeed;
			return mCurrentSpeed;
		}

		public String getCurrentSpeed() {
			return mCurrentSpeed;
		}

		public static String setMaxCurrentSpeed(SportData sportData, String maxCurrentSpeed) {
			sportData.maxCurrentSpeed = maxCurrentSpeed;
			return maxCurrentSpeed;
		}

		/** 最大速度**/
		public String getMaxCurrentSpeed() {
			return maxCurrentSpeed;
		}

		public static String setAveCurrentSpeed(SportData sportData, String aveCurrentSpeed) {
			sportData.aveCurrentSpeed = aveCurrentSpeed;
			return aveCurrentSpeed;
		}

		/** 平均速度**/
		public String getAveCurrentSpeed() {
			return aveCurrentSpeed;
		}

		public static String setMinCurrentSpeed(SportData sportData, String minCurrentSpeed) {
			sportData.minCurrentSpeed = minCurrentSpeed;
			return minCurrentSpeed;
		}

		/** 最小速度**/
		public String getMinCurrentSpeed() {
			return minCurrentSpeed;
		}

		public static float setDistance(SportData sportData, float distance) {
			sportData.distance = distance;
			return distance;
		}

		/** 距离 **/
		public float getDistance() {
			return distance;
		}

		public static float setCalorie(SportData sportData, float calorie) {
			sportData.calorie = calorie;
			return calorie;
		}


		/** 卡路里 **/
		public float getCalorie() {
			return calorie;
		}

	}

	public NordicSportPartBean(byte[] data) {
		
		super(NordicBeanEnum.SportPart);
		// A length that is not a whole number of records is rejected outright, so no partial
		// record is parsed and the bean keeps an empty list.
		if(data.length%recordLength!=0){
			LogUtils.e("NordicSportBean  Error!  data.length%"+recordLength+"!=0。");
			return;
		}
		// Zero-length data gives a recordCount of 0, and the loop is skipped.
		int recordCount=data.length/recordLength;
		if(recordCount>0){
			sportDataList.clear();
			for(int i=0;i<recordCount;i++){
				byte[] recordData=new byte[recordLength];
				// Copies record i from offset i*37, so record 2 starts at byte 74; every offset
				// below is relative to this copy.
				System.arraycopy(data,i*recordLength,recordData,0,recordLength);				
				SportData sportData=new SportData();
				// Bytes 0 to 2 are the year after 2000, the month and the day, and bytes 3 to 5
				// are the start hour, minute and second. Each byte is masked with 0xFF so it stays
				// non-negative: 0xE7 gives 231, not -25.
				sportData.setSportDate(sportData, DateUtils.Time2Long(2000 + (recordData[0] & 0xFF), recordData[1] & 0xFF, recordData[2] & 0xFF,  recordData[3] & 0xFF, recordData[4] & 0xFF,  recordData[5] & 0xFF));
				// The end time uses the same date with bytes 6 to 8 as hour, minute and second,
				// and its gap from getSportDate() is divided by 1000. For 08:00:00 to 08:30:15, a
				// gap of 1815000 becomes 1815.
				sportData.setSportTime(sportData, (int) ((DateUtils.Time2Long(2000 + (recordData[0] & 0xFF), recordData[1] & 0xFF, recordData[2] & 0xFF,  recordData[6] & 0xFF, recordData[7] & 0xFF,  recordData[8] & 0xFF)-sportData.getSportDate())/1000f));
				// Byte 9 is the mode code, stored as a value from 0 to 255.
				sportData.setSportMode(sportData, recordData[9] & 0xFF);
				// Bytes 10 to 13 are the step count as a big-endian 4-byte value.
				sportData.setStep(sportData, readUnsignedInt(recordData,10));
				// Bytes 14 to 17 hold calories in tenths, so a raw 1234 becomes 123.4.
				sportData.setCalorie(sportData, readUnsignedInt(recordData,14) / 10f);
				// Bytes 18 to 21 hold the distance, stored without scaling.
				sportData.setDistance(sportData, readUnsignedInt(recordData,18));
				// The record carries no description, so the text stays empty.
				sportData.setDataText(sportData, "");
				
				// Bytes 22, 23 and 24 are the maximum, minimum and average heart rate, one
				// unsigned byte each.
				sportData.setMaxHeartRate(sportData, recordData[22] & 0xFF);
				sportData.setMinHeartRate(sportData, recordData[23] & 0xFF);
				sportData.setAveHeartRate(sportData, recordData[24] & 0xFF);
				// The blood pressure values are two-byte big-endian fields at offsets 25, 27 and
				// 29, in maximum, minimum, average order.
				sportData.setMaxBp(sportData, readUnsignedShort(recordData,25));
				sportData.setMinBp(sportData, readUnsignedShort(recordData,27));
				sportData.setAveBp(sportData, readUnsignedShort(recordData,29));
				
				// Bytes 33 and 34 hold a pace in seconds, turned into minutes-and-seconds text:
				// 0x01 0x2C is 300 and becomes 5'00''.
				String speed=formatMinutesSeconds(readUnsignedShort(recordData,33));
				sportData.setCurrentSpeed(sportData, speed);
				sportData.setMaxCurrentSpeed(sportData, speed);
				sportData.setMinCurrentSpeed(sportData, speed);
				sportData.setAveCurrentSpeed(sportData, speed);				
				sportDataList.add(sportData);
			}
		}
	}
	
	/**
	 * 以上2个字节表示无符号整型
	 * @return int
	 */
	private int readUnsignedShort(byte[] readBuffer, int b){
		// Returns 0 instead of reading past the end when fewer than two bytes remain at offset b.
		// Inside the constructor each record is 37 bytes, so the highest offset used, 33, always
		// fits.
		if(readBuffer.length<b+2){
			return 0;
		}
		// Each byte is masked after shifting so that sign extension of negative bytes does not
		// reach the upper bits; 0x01 and 0x2C give 300.
		return ((readBuffer[b] << 8) & 0xFF00) | ((readBuffer[b + 1]) & 0x00FF);
	}
	
	/** 4个字节大端整型 **/
	private int readUnsignedInt(byte[] data,int i){
		// Same bounds guard for four bytes; the last offset used, 18, needs 22 bytes, and a record
		// has 37.
		if(data.length<i+4){
			return 0;
		}
		// Big-endian assembly: 0x00 0x00 0x04 0xD2 gives 1234.
		return ((data[i] << 24) & 0xFF000000) | ((data[i + 1] << 16) & 0xFF0000) | ((data[i + 2] << 8) & 0xFF00) | (data[i + 3] & 0xFF);	
	}
	
	/**
	 * 将秒换算成00'00''形式的时间
	 * @return String
	 */
	private String formatMinutesSeconds(int seconds){
		// Example: 125 seconds gives second 5 and minutes 2, formatted as 2'05''. Minutes print
		// with at least one digit, seconds always with two.
		int second = seconds % 60;
		int minutes = (int)Math.floor(seconds / 60.0);
		return String.format(Locale.ENGLISH, "%1$01d'%2$02d''",minutes,second );
	}

	/**
	 * Returns the list itself, so any change a caller makes to it is visible through this bean.
	 */
	public List<SportData> getSportDataList() {
		return sportDataList;
	}
}
