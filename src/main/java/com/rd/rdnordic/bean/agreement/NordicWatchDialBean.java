/*
 * Decodes watch screen properties and a list of dial numbers from an int array. Elements 2 to 7
 * give width, height, shape and color, and each pair after element 7 is one dial number. The first
 * dial becomes number, and all dials are joined into info.
 */
package com.rd.rdnordic.bean.agreement;

import android.util.Log;

import com.rd.rdnordic.bean.type.NordicBeanEnum;

/**
 * 表盘信息
 */
public class NordicWatchDialBean extends NordicBean {

	/** 屏幕宽度 **/
	private int width = 0;
	/** 屏幕高度 **/
	private int height = 0;
	/** 屏幕形状 **/
	private int shape = 0;
	/** 屏幕支持的颜色 **/
	private int color = 0;
	/** 第一个表盘的编号 **/
	private int number = 0;
	/** 表盘信息，以 | 分隔 **/
	private String info = "";
	/** 表盘 地址 **/
	private String address = "";

	public NordicWatchDialBean(int[] data) {
		super(NordicBeanEnum.WatchDial);
		// Needs the 8-element header, and the content after it must be whole 2-element pairs;
		// otherwise every field keeps its default.
		int contentLength=data.length-8;
		if(contentLength<0){
			Log.e("NordicWatchDialBean", "oo- 表盘信息错误！");
			return ;
		}	
		if(contentLength%2!=0){
			Log.e("NordicWatchDialBean", "oo- 表盘信息错误！");
			return ;
		}
		// Width and height are big-endian pairs, so 1 and 104 give 360.
		width=(data[2] << 8) & 0xFF00 | (data[3]) & 0xFF;
		height=(data[4] << 8) & 0xFF00 | (data[5]) & 0xFF;
		shape=data[6] & 0xFF;
		color=data[7] & 0xFF;
		
		int dialCount=contentLength/2;
		for(int i=0;i<dialCount;i++){
			int index=8+i*2;
			// Pair i sits at elements 8+2i and 9+2i; dials 101 and 200 give number 101 and info
			// "101|200".
			int dial = (data[index] << 8) & 0xFF00 | (data[index+1]) & 0xFF;
			if(i==0){
				number=dial;
			}
			// An empty info marks the first dial, so no leading separator is added.
			if(info.equals("")){
				info=info+dial;
			}else{
				info=info+"|"+dial;
			}
		}	
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getShape() {
		return shape;
	}

	public void setShape(int shape) {
		this.shape = shape;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * The constructor never sets this; it stays empty unless a caller sets it.
	 */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
