/*
 * Listens for BLE advertisements from scales named ELNERIA or ELNERIA-L and turns them into
 * messages on the caller's Handler. scanLeDevice starts the LE scan and a 15 s timeout, and
 * onLeScan sends each matching record, by byte 21, to the weight path or the heart-rate path. Each
 * path drops repeated records, checks the payload checksum and fills the shared
 * scannedDeviceForBroadcastDevice. A parsed weight is posted to the server, and the id it returns
 * is later sent with the heart rate. A rejected token (error 4010) leads to a token request and
 * then the same upload again, so setAppInfo must be called before any upload and setRoleEntity
 * before postCalculateData.
 */
package com.elneria.sdk.bluetoothscan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elneria.sdk.ThreadPoolExecutor.HttpCallable;
import com.elneria.sdk.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.elneria.sdk.ThreadPoolExecutor.ElneriaError;
import com.elneria.sdk.internet.RequestEntity;
import com.elneria.sdk.internet.ResponseEntity;
import com.elneria.sdk.model.RoleEntity;
import com.elneria.sdk.model.ScannedDeviceForBroadcastDevice;
import com.elneria.sdk.util.BaseSharedPreferenceUtils;
import com.elneria.sdk.util.BluetoothUtils;
import com.elneria.sdk.util.HttpUtils;
import com.elneria.sdk.util.NumUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BTBleForBroadcasDevice {
	/**
	 * Tell getAccessToken which upload to repeat once a new token arrives.
	 */
	private static final int FROM_WEIGHT=1;
	private static final int FROM_HEARTRATE=2;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * creates this object, and that thread needs one.
	 */
	private final Handler checkTimerhandler;
	private boolean isScanning;// 蓝牙扫描的时候，在这个范围内即为有效数据
	private final Context mContext;
	private final BluetoothAdapter mBtAdapter;
	private final Handler mHandler;
	private int limitRssi = 0;// 限制一部分超出范围的设备
	private boolean isDeviceFound = false;
	
	public BTBleForBroadcasDevice(Context context,Handler handler,BluetoothAdapter  btAdapter) {
		checkTimerhandler = new Handler() {
			// Runs when message 3 comes due, 15 s after scanLeDevice(true), unless a matching
			// advertisement removed it first. It stops the scan, clears per-session state and
			// reports BLUETOOTH_DEVICE_NOTFOUND only if nothing matched.
			public void handleMessage(Message msg) {
				Log.e("elneria", "扫描时间超过15秒，isDeviceScanned="+isDeviceFound);
				if (mLeScanCallback != null) {
					if (mBtAdapter != null) {
						release();
						mBtAdapter.stopLeScan(mLeScanCallback);
					}
				} else {
					if (mBtAdapter != null) {
						if (mBtAdapter.isDiscovering()) {
							mBtAdapter.cancelDiscovery();
						}
					}

				}
				isScanning = false;
				if (!isDeviceFound) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(ElneriaBlueToothProfile.BLUETOOTH_DEVICE_NOTFOUND);
					}
				}
			}
		};
		this.mContext=context;
		this.mHandler=handler;
		this.mBtAdapter=btAdapter;
	}
	
	/**
	 * Gives uploads their token and gives getAccessToken the appId and appSecret; uploads
	 * dereference it, so it must be set first.
	 */
	private AppInfo mAppInfo;
	public void setAppInfo(AppInfo appInfo){
		this.mAppInfo=appInfo;
	}
	/**
	 * Read only by postCalculateData.
	 */
	private RoleEntity role;
	public void setRoleEntity(RoleEntity roleEntity){
		this.role=roleEntity;
	}
	
	boolean bQuitLeConn = false;
	private boolean mScanning;
	private static final long SCAN_PERIOD =8000;
	private int sex = 1;
	private int age = 23;
	private float height = 173;
	private String mac;
	private float weight;
	private int pwLen;//密码长度
	private byte[] bPW;//密码字节数据<br>
	private int fpwLen;
	private byte[] bSID;
	private int idLen;
	private BluetoothGattCharacteristic mWrightCharacteristic,
			mNotifyCharacteristic;
	private long logBTConnectedTime = 0;
	private int unit;
	private int imp;
	private boolean isHasWriteChr, isHasReadChr, isHasGatt;
	private final int MODE_CONFIG_WEIGHTING = 0x01;
	private final int MODE_CONFIG_WIFI = 0x02;
	private final int MODE_CONFIG_DFU = 0x03;
	private long timeWifiStart = 0;// 开始配网时间
	private long timeWifiEnter = 0;// 进入wifi配网的时间
	
	private ScannedDeviceForBroadcastDevice scannedDeviceForBroadcastDevice;
	/**
	 * Text forms of the last weight record and the last heart-rate record handled, compared whole
	 * to drop the same advertisement repeated; release() clears them.
	 */
	private String currentWeightScanRecord,currentHeartRateScanRecord;
	 /**
	  * Smallest gap allowed between two heart-rate uploads, measured from heartUploadTime.
	  */
	 private static final long FIVE_SECOND=5*1000;
	 private long heartUploadTime;
	/**
	 * Accepts a record only while isScanning is set, only for the two device names, and only with
	 * rssi above limitRssi when that is non-zero.
	 */
	private final  BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		public void onLeScan(final BluetoothDevice device, int rssi,byte[] scanRecord) {
				if (device.getName() == null) {
					return;
				}
					if ((device.getName().equals("ELNERIA") || device.getName().equals("ELNERIA-L")) && isScanning && (limitRssi == 0 || rssi > limitRssi)) {
						// The first match cancels the 15 s timeout, so the timeout will not report
						// the device as missing.
						checkTimerhandler.removeMessages(3);
						isDeviceFound = true;
						// Byte 21 of the raw record tells a weight packet (0x39) from a heart-rate
						// packet (0x3c); records with other values are ignored.
						if(scanRecord[21]==0x39){
							handlerWeightData(device, rssi, scanRecord);
						}else if(scanRecord[21]==0x3c){
							handlerHeartRateData( scanRecord);
						}
						
					}
				}

	
			
	};
	
	/**
	 * Set when a heart-rate start packet arrives; the timer armed by heartRateDelay checks it.
	 */
	private  boolean startHeartRate;
	/**
	 * Reloads sex, age and height from the "message" preferences (defaults 1, 23, 173) on every
	 * call. It resets isDeviceFound and any pending timeout before either starting or stopping.
	 */
	public  void scanLeDevice(final boolean enable) {
		SharedPreferences sp = mContext.getSharedPreferences("message", Context.MODE_PRIVATE);
		sex = sp.getInt("sex", 1);
		age = sp.getInt("age", 23);
		height = sp.getFloat("height", 173);
		isDeviceFound = false;
		checkTimerhandler.removeMessages(3);
		if (enable) {
			isScanning = true;
			handlerMessageToRefreshUI("开始扫描设备~~~~");
			Log.e("whatlong3", "开始去扫描");
			mScanning = true;
			mBtAdapter.startLeScan(mLeScanCallback);
			bQuitLeConn = false;
			// 3000 * 5 = 15000 ms before checkTimerhandler reports a timeout.
			checkTimerhandler.sendEmptyMessageDelayed(3, 3000 * 5);
			} else {
				// Clears the repeat records and the weight id, so a new session accepts a record
				// equal to the last one.
				release();
				isScanning = false;
				Log.e("whatlong3", "停止扫描！");
				mScanning = false;
				mBtAdapter.stopLeScan(mLeScanCallback);
			}
		}

	private void handlerWeightData(BluetoothDevice device,int rssi, byte[] scanRecord){
				// The whole record as text; an identical record repeated by the scale is dropped
				// here.
				String currentScan=Arrays.toString(scanRecord);
				if(currentScan.equals(currentWeightScanRecord)){
					//防止多次回调
					return ;
				}
				Log.i("--------->weight", bytes2hex(scanRecord));
				currentWeightScanRecord=currentScan;
				// BLUETOOTH_DEVICE_FOUND is sent for each new record, before parsing and whatever
				// its result.
				Message message = new Message();
				message.what=ElneriaBlueToothProfile.BLUETOOTH_DEVICE_FOUND;
				// A fresh holder for each record. parseBroadcastData fills this one, so it must be
				// created first, and the later uploads read whichever record came last.
				scannedDeviceForBroadcastDevice=new ScannedDeviceForBroadcastDevice(device, rssi);
				Bundle bundle = new Bundle();
				bundle.putString("mac", device.getAddress());
			    bundle.putString("deviceName", "C1");
				message.setData(bundle);
				mHandler.sendMessage(message);
				// A record that fails the name match or checksum is reported by the parser and not
				// uploaded.
				if(!parseBroadcastData(scanRecord)){
					return;
				}
				// The heart-rate timer is armed only after the weight upload request has been
				// submitted.
				weightUpload();
				heartRateDelay();
		}
	
	//体重传输过去8s后如果没收到心率传输开始就提示超时
	private void heartRateDelay(){
		// Each call arms a new 8 s check on mHandler. A start packet received before the check
		// runs sets startHeartRate and stops the failure message.
		startHeartRate=false;
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(!startHeartRate){
					sendHeartRateErrorMessage("连接超时，没有收到心率开始测量的指令,请下称重新测量");
				}
			}
		}, 8*1000);
	}
	
	private void handlerHeartRateData(byte[] scanRecord){
		String currentScan=Arrays.toString(scanRecord);
		if(currentScan.equals(currentHeartRateScanRecord)){
			//防止多次回调
			return ;
		}
		currentHeartRateScanRecord=currentScan;
		parseHeartRateBroadcastData(scanRecord);
	}
	/**
	 * Writes each byte as 0x plus two lowercase hex digits and a space; for example {5, -1} gives
	 * "0x05 0xff ", trailing space included.
	 */
	public static String bytes2hex(byte[] bytes) {
	    StringBuilder sb = new StringBuilder();
	     String tmp = null;
	     for (byte b : bytes) {
	      // 将每个字节与0xFF进行与运算，然后转化为10进制，然后借助于Integer再转化为16进制
	      tmp = Integer.toHexString(0xFF & b);
	      if (tmp.length() == 1) {// 每个字节8为，转为16进制标志，2个16进制位
	       tmp = "0" + tmp;
	      }
	      sb.append("0x" + tmp + " ");
	     }

	     return sb.toString();

	}
	
	public void weightUpload(){
			// Without a network the failure is reported and no request is made.
			if(!isNetworkConnected(mContext)){
				sendWeightErrorMessage("您的网好像开小差了哦");
				return;
			}
			RequestEntity requestEntity = new RequestEntity(HttpUtils.SDK_WEIGHTUPLOAD, null);
			requestEntity.addParam("token",mAppInfo.accessToken);
			requestEntity.addParam("weight", scannedDeviceForBroadcastDevice.getWeight());
			requestEntity.addParam("resistance", scannedDeviceForBroadcastDevice.getImp());
			requestEntity.setHttpType("post");
			PicThreadPoolExecutor.getThreadPooll().sumitRequest(mContext,requestEntity,true, new HttpCallable<Integer>() {

				@Override
				public Integer backResponse(ResponseEntity data) throws JSONException {
					JSONObject jsonObject = data.getResp();
					// Stays 0 when the response has no non-null resp field; a resp that is not an
					// integer is logged and also leaves 0.
					int mWeightId=0;
					if(jsonObject.has("resp") && !jsonObject.isNull("resp")){
							try {
								mWeightId = jsonObject.getInt("resp");
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
					return mWeightId;
				}

				@Override
				public void onError(ElneriaError error) {
					// Error 4010 gets a new token, after which getAccessToken calls weightUpload
					// again; any other error is reported as a weighing failure.
					if(error.getErrorCode() == 4010){
						getAccessToken(FROM_WEIGHT);
					}else{
						sendWeightErrorMessage(error.getException().getMessage());
					}
				}
				@Override
				public void duUi(Integer mWeightId) {
					 // The weight id is kept for heartRateUpload only when the parsed weight is
					 // positive; otherwise no success message is sent.
					 if(scannedDeviceForBroadcastDevice.getWeight()>0){
						 BTBleForBroadcasDevice.this.mWeightId=mWeightId;
						Message message=new Message();
						Bundle data = new Bundle();
						data.putFloat("weight",scannedDeviceForBroadcastDevice.getWeight());
						data.putInt("weightId", mWeightId);
						message.what=ElneriaBlueToothProfile.WEIGHTING_SUCCESS;
						message.setData(data);
						mHandler.sendMessage(message);
					 }
				}
			});
		}
	public void  heartRateUpload(){
		// Calls within 5000 ms of the previous one are dropped; for example, a last call at 10000
		// ms and this one at 13000 ms gives 3000 < 5000. The time is stored before the network
		// check, so a call that fails for lack of network also starts the window.
		if(System.currentTimeMillis()-heartUploadTime<FIVE_SECOND){
			return ;
		}
		heartUploadTime=System.currentTimeMillis();
		if(!isNetworkConnected(mContext)){
			sendHeartRateErrorMessage("您的网好像开小差了哦");
			return;
		}
		RequestEntity requestEntity = new RequestEntity(HttpUtils.SDK_UPLOAD_HEARTRATE, null);
		requestEntity.addParam("token",mAppInfo.accessToken);
		// Id from the last successful weight upload: -1 before any upload or after release(), and
		// 0 when the server returned none.
		requestEntity.addParam("weightId", mWeightId);
		requestEntity.addParam("heartRate", scannedDeviceForBroadcastDevice.getHeartRate());
		requestEntity.setHttpType("post");
		PicThreadPoolExecutor.getThreadPooll().sumitRequest(mContext,requestEntity,true, new HttpCallable<Void>() {

			@Override
			public Void backResponse(ResponseEntity data) throws JSONException {
					return null;
			}

			@Override
			public void onError(ElneriaError error) {
				if(error.getErrorCode() == 4010){
					getAccessToken(FROM_HEARTRATE);
				}else{
					sendHeartRateErrorMessage(error.getException().getMessage());
				}
			}
			@Override
			public void duUi(Void t) {
				Message message=new Message();
				Bundle data = new Bundle();
				data.putInt("heartRate",scannedDeviceForBroadcastDevice.getHeartRate());
				message.what=ElneriaBlueToothProfile.HEARTRATE_SUCCESS;
				message.setData(data);
				mHandler.sendMessage(message);
			}
		});
	}
	
	private int mWeightId=-1;
	/**
	 * Asks for a token with appId and appSecret. On success it stores the token in mAppInfo and,
	 * through BaseSharedPreferenceUtils, under the appId, then repeats the upload named by from.
	 */
	private void getAccessToken(final int from) {
		RequestEntity requestEntity = new RequestEntity(HttpUtils.SDK_GETTOKEN, null);
		requestEntity.addParam("appId",mAppInfo.appId);
		requestEntity.addParam("appSecret", mAppInfo.appSecret);
		requestEntity.setHttpType("get");
		PicThreadPoolExecutor.getThreadPooll().sumitRequest(mContext,requestEntity,true,  new HttpCallable<String>() {

			@Override
			public String backResponse(ResponseEntity data) throws JSONException {
				Log.i("tracelog", data.toString());
				// An absent or null resp gives an empty token, which is still stored and used for
				// the repeat.
				String token = "";
				JSONObject jsonObject = data.getResp();
				if(jsonObject.has("resp") && !jsonObject.isNull("resp")){
						token = jsonObject.getString("resp");
				}
				return token;
			}

			@Override
			public void onError(ElneriaError error) {
				Log.i("tracelog","tracelog");
				// Without a token the failed upload cannot be repeated: its error is reported.
				if(from==FROM_WEIGHT){
					sendWeightErrorMessage(error.getException().getMessage());
				}else{
					sendHeartRateErrorMessage(error.getException().getMessage());
				}
			}

			@Override
			public void duUi(String t) {
				Log.i("tracelog",t);
				mAppInfo.accessToken = t;
				BaseSharedPreferenceUtils.putValue(mContext,"access_token",mAppInfo.appId,mAppInfo.accessToken);
				if(from==FROM_WEIGHT){
					weightUpload();
				}else{
					// The repeat is not the duplicate the 5 s window drops.
					heartUploadTime=0;
					heartRateUpload();
				}
				
			}
		});
	}
	
	/**
	 * Needs setRoleEntity and a parsed weight record first. Success sends WEIGHTING_SUCCESS with
	 * the response JSON as text in obj, not in a Bundle as weightUpload does, so a receiver has to
	 * check for both.
	 */
	public void postCalculateData(){
		RequestEntity requestEntity = new RequestEntity(HttpUtils.SDK_CALCULATE, null);
		requestEntity.addParam("token",mAppInfo.accessToken);
		requestEntity.addParam("userId", role.getUserId());
		requestEntity.addParam("sex", role.getSex());
		requestEntity.addParam("height", role.getHeight());
		requestEntity.addParam("birthday", role.getBirthday());
		requestEntity.addParam("weight", scannedDeviceForBroadcastDevice.getWeight());
		requestEntity.addParam("resistance", scannedDeviceForBroadcastDevice.getImp());
		requestEntity.setHttpType("post");
		PicThreadPoolExecutor.getThreadPooll().sumitRequest(mContext,requestEntity,true, new HttpCallable<String>() {

			@Override
			public String backResponse(ResponseEntity data) throws JSONException {
				return data.getResp().toString();
			}

			@Override
			public void onError(ElneriaError error) {
				Log.i("tracelog","tracelog");
				sendWeightErrorMessage(error.getException().getMessage());
			}

			@Override
			public void duUi(String t) {
				Message message=new Message();
				message.what=ElneriaBlueToothProfile.WEIGHTING_SUCCESS;
				message.obj=t;
				mHandler.sendMessage(message);
			}
		});
	}
	
	private void parseHeartRateBroadcastData(byte[] data) {
		try {
			boolean isMatch=false;
			// data[3] is the length of the structure that holds the device name; 7 or 9 decides
			// whether 6 or 8 name bytes from index 5 are compared.
			if (data[3] ==0x06+1) {
				if (data[5] == 0x50 && data[6] == 0x49 && data[7] == 0x43
						&& data[8] == 0x4F && data[9] == 0x4F
						&& data[10] == 0x43) {
					isMatch = true;
				}

			} else if (data[3] == 0x08+1) {
				if (data[5] == 0x50 && data[6] == 0x49 && data[7] == 0x43
						&& data[8] == 0x4F && data[9] == 0x4F
						&& data[10] == 0x43 && data[11] == 0x2D&& data[12] == 0x4C) {
					isMatch = true;
				}

			}

			if (isMatch) {
				// Walks the length-prefixed structures of the advertisement. data[0] is the first
				// length, so snLen indexes the second length byte and wrLen the third, and the
				// payload starts at wrLen + 2. For example, data[0]=2 and data[3]=7 give snLen 3,
				// wrLen 11 and a payload from index 13.
				int snLen = data[0] + 1;
				int snLen2 = data[snLen];
				int wrLen = snLen + snLen2 + 1;
				int realCsIndex=wrLen+1;
				long checkSum = 0x00;
				// Adds payload bytes 0 to 10 as signed bytes; the later cast to byte keeps the low
				// 8 bits, which equal those of the unsigned sum.
				for (int i = 0; i < 11; i++) {
					checkSum += data[wrLen + 2 + i];
				}
		
				long realCheckSum = (byte) checkSum;
				// The expected checksum is the bitwise complement of that low byte, so a sum of
				// 0x1234 gives 0x34 and then 0xCB. It is compared with payload byte 11
				// (realCsIndex + 12).
				long realCheckSum1 = (~realCheckSum) & 0xFF;

				boolean isChecked = (realCheckSum1 == (data[realCsIndex + 10 + 2] & 0xFF));
				if (!isChecked) {
					Log.i("--------->CS", bytes2hex(data));
					sendHeartRateErrorMessage("心率数据CS校验失败！");
					return;
				}
				byte[] macData = new byte[6];
				for (int i = 0; i < 6; i++) {
					macData[i] = data[wrLen + 2 + i];
				}
				BluetoothUtils.bytesToHexString(macData, 6);

				// Payload bytes 8 and 9 form a big-endian heart rate, so 0x00 then 0x48 gives 72.
				int heartRate=((data[wrLen + 10] << 8) & 0xff00)+
						(data[wrLen + 11] & 0xff);
				// Payload byte 10: 1 marks the start of a measurement and 2 its end; other values
				// do nothing.
				byte startStopHeartRate=data[wrLen + 12];
				if(startStopHeartRate==1){
					Log.i("--------->start", bytes2hex(data));
					startHeartRate=true;
					mHandler.sendEmptyMessage(ElneriaBlueToothProfile.START_HEARTRATE);
				}else if(startStopHeartRate==2){
					Log.i("--------->stop", bytes2hex(data));
					// A stop packet with a rate of 0 is reported as a failed measurement, and
					// nothing is uploaded.
					if(heartRate==0){
						sendHeartRateErrorMessage("中途下称或超时，心率测量失败");
						return ;
					}else{
						scannedDeviceForBroadcastDevice.setHeartRate(heartRate);
						heartRateUpload();
					}
				}
			
			} else {
				sendHeartRateErrorMessage("心率数据不合法，请重新测量");
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	/**
	 * Fills scannedDeviceForBroadcastDevice from a weight record and returns true only when the
	 * name and the checksum match. A mismatch reports a weighing failure and returns false; an
	 * exception returns false with no message.
	 */
	private boolean parseBroadcastData(byte[] data) { 
		try {
			boolean isMatch=false;
			if (data[3] ==0x06+1) {
				if (data[5] == 0x50 && data[6] == 0x49 && data[7] == 0x43
						&& data[8] == 0x4F && data[9] == 0x4F
						&& data[10] == 0x43) {
					isMatch = true;
				}

			} else if (data[3] == 0x08+1) {
				if (data[5] == 0x50 && data[6] == 0x49 && data[7] == 0x43
						&& data[8] == 0x4F && data[9] == 0x4F
						&& data[10] == 0x43 && data[11] == 0x2D&& data[12] == 0x4C) {
					isMatch = true;
				}

			}

			if (isMatch) {
				int snLen = data[0] + 1;
				int snLen2 = data[snLen];
				int wrLen = snLen + snLen2 + 1;
				int realCsIndex=wrLen+1;
				long checkSum = 0x00;
				// The weight checksum covers payload bytes 0 to 14 and is read from payload byte
				// 15 (realCsIndex + 16).
				for (int i = 0; i < 15; i++) {
					checkSum += data[wrLen + 2 + i];
				}
		
				long realCheckSum = (byte) checkSum;
				long realCheckSum1 = (~realCheckSum) & 0xFF;

				boolean isChecked = (realCheckSum1 == (data[realCsIndex + 14 + 2] & 0xFF));
				if (!isChecked) {
					sendWeightErrorMessage("体重数据CS校验失败！");
					return false;
				}
				byte[] macData = new byte[6];

				for (int i = 0; i < 6; i++) {
					macData[i] = data[wrLen + 2 + i];
				}
				// Payload bytes 0 to 5 hold the device address, stored as text.
				String mac2 = BluetoothUtils.bytesToHexString(macData, 6);

				int areaWeight = (data[wrLen + 8 + 2] << 8 & 0xFF00)
						+ (data[wrLen + 9 + 2] & 0xFF);
				// Raw big-endian value from payload bytes 8 and 9, divided by 20 and rounded to
				// one decimal; for example 1450 gives 72.5, and 1455 gives 72.75, then 727.5,
				// rounded to 728, so 72.8.
				float weight = Math.round(areaWeight / 20.0f * 10) / 10.0f;

				int area4Imp = (data[wrLen + 10 + 2] << 8 & 0xFF00)
						+ (data[wrLen + 11 + 2] & 0xFF);
				// Payload bytes 10 and 11, big-endian, divided by 10 and passed to
				// NumUtils.roundFloatToInt; for example 5003 first becomes 500.3.
				int imp = NumUtils.roundFloatToInt(area4Imp / 10.0f);

				int area4bmr = (data[wrLen + 12 + 2] << 8 & 0x7F00)
						+ (data[wrLen + 13 + 2] & 0xFF);

				int unit = Math.round(area4bmr / 10.0f * 10);

				// Payload byte 14 is what gets stored as the unit.
				byte unitA = data[wrLen + 14 + 2];
				scannedDeviceForBroadcastDevice.setMac(mac2);
				scannedDeviceForBroadcastDevice.setWeight(weight);
				scannedDeviceForBroadcastDevice.setImp(imp);
				scannedDeviceForBroadcastDevice.setUnit(unitA);
				return true;
				
				

			} else {
				sendWeightErrorMessage("体重数据不合法，请重新测量");
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;
	}

	/**
	 * The failure text travels in obj under HEARTRATE_FAILURE; sendWeightErrorMessage does the
	 * same under WEIGHTING_FAILURE.
	 */
	private void sendHeartRateErrorMessage(String desc){
		Message message=new Message();
		message.what=ElneriaBlueToothProfile.HEARTRATE_FAILURE;
		message.obj=desc;
		mHandler.sendMessage(message);
	}
	
	private void sendWeightErrorMessage(String desc){
		Message message=new Message();
		message.what=ElneriaBlueToothProfile.WEIGHTING_FAILURE;
		message.obj=desc;
		mHandler.sendMessage(message);
	}
	
	/**
	 * Resets per-session state: the weight id to -1, both repeat records and the heart-rate start
	 * flag.
	 */
	private void release(){
		 mWeightId=-1;
		currentWeightScanRecord=null;
		startHeartRate=false;
		currentHeartRateScanRecord=null;
	}
	/**
	 * Sent with what left at 0 and the text in obj.
	 */
	private void handlerMessageToRefreshUI(String message){
		Message message1=new Message();
		message1.obj=message;
		mHandler.sendMessage(message1);
	}
	/**
	 * False for a null context or when there is no active network; otherwise the result of
	 * NetworkInfo.isAvailable.
	 */
	public  boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
}
