/*
 * Decodes a watch information packet into a firmware version string, a platform byte and eight
 * feature flags. The version fills the bytes between a 2-byte header and the final 8 bytes, and
 * the platform byte and 3 feature bytes follow it. When the dial flag is set, construction also
 * calls RDNordicSendUtils.getDialInfo().
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.RDNordicSendUtils;
import com.rd.rdnordic.bean.type.NordicBeanEnum;
import com.rd.rdutils.StringUtils;
import com.rd.rdutils.bluetooth.BleUtils;

import java.nio.charset.StandardCharsets;

/**
 * 手表信息
 */
public class NordicWatchInfoBean extends NordicBean {

	/** 版本信息 **/
	private String firmwareVersionInfo = "";

	/** 版本 平台 **/
	private int firmwarePlatform = -1;

	/** 支持 BLE 电话 功能 **/
	private boolean blePhoneCalls = false;

	/** 支持 经期 功能 **/
	private boolean menstrualCycle = false;

	/** 支持 体温 功能 **/
	private boolean temp = false;

	/** 支持 血压 功能 **/
	private boolean bp = false;

	/** 支持 血氧 功能 **/
	private boolean bo = false;

	/** 支持 通讯录 功能 **/
	private boolean addressBook = false;

	/** 支持 表盘 功能 **/
	private boolean dial = false;
	/**
	 * 是否支持实时天气同步
	 */
	private boolean weather = false;

	/** 搜索到 固件信息 **/
	public NordicWatchInfoBean(byte[] data) {
		super(NordicBeanEnum.WatchInfo);
		// Shorter packets keep the defaults: an empty version, platform -1 and every flag false.
		if (data.length < 10) {
			return;
		}
		// The version length is the total minus 10. An 18-byte packet gives an 8-byte version at
		// bytes 2 to 9, the platform at byte 10 and the features at bytes 11 to 13; a 10-byte
		// packet gives an empty version.
		int versionInfoLength = data.length - 8 - 2;
		byte[] versionInfoByte = new byte[versionInfoLength];
		System.arraycopy(data, 2, versionInfoByte, 0, versionInfoLength);
		firmwareVersionInfo = BleUtils.bytes2String(versionInfoByte, StandardCharsets.US_ASCII);
		firmwarePlatform = data[versionInfoLength + 2] & 0xFF;

		// The feature flags: 3 bytes forming a 24-bit big-endian value.
		int features = (data[versionInfoLength + 3] << 16) & 0xFF0000
				| (data[versionInfoLength + 4] << 8) & 0xFF00
				| (data[versionInfoLength + 5]) & 0xFF;
		// Flags are read from positions 16 to 23 of the value with StringUtils.B2b, one position
		// per feature in field order.
		this.blePhoneCalls = StringUtils.B2b(features, 16);
		this.menstrualCycle = StringUtils.B2b(features, 17);
		this.temp = StringUtils.B2b(features, 18);
		this.bp = StringUtils.B2b(features, 19);
		this.bo = StringUtils.B2b(features, 20);
		this.addressBook = StringUtils.B2b(features, 21);
		this.dial = StringUtils.B2b(features, 22);
		this.weather = StringUtils.B2b(features, 23);
		/** 初始化 表盘信息 **/
		if (dial) {
			// Runs on every construction with the dial flag set, as a side effect of parsing.
			RDNordicSendUtils.getDialInfo();
		}
	}

	/** 版本信息 **/
	public String getFirmwareVersionInfo() {
		return firmwareVersionInfo;
	}

	/** 固件 平台 **/
	public int getFirmwarePlatform() {
		return firmwarePlatform;
	}

	public boolean isBlePhoneCalls() {
		return blePhoneCalls;
	}

	public boolean isMenstrualCycle() {
		return menstrualCycle;
	}

	public boolean isTemp() {
		return temp;
	}

	public boolean isBp() {
		return bp;
	}

	public boolean isBo() {
		return bo;
	}

	public boolean isAddressBook() {
		return addressBook;
	}

	public boolean isDial() {
		return dial;
	}

	public boolean isWeather() {
		return weather;
	}
}
