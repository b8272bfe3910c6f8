/*
 * Builds a signed API request from a method name and a parameter map, in two forms: toJson nests
 * the parameters under "req" next to signing and device fields, while getOkParams writes those
 * fields into the map itself and flattens it to strings. Both compute the signature from the
 * current second, the method, the shared appverRequest value and the device id. getOkHttpsParams
 * flattens the map without adding or signing anything, and toString renders it as a query string.
 * The static version fields are shared by every instance in the process.
 */
package com.elneria.sdk.internet;

import android.content.Context;

import com.elneria.sdk.util.MD5Util;
import com.elneria.sdk.util.PhoneUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestEntity {

	private String method;
	private String methodJava;
	public static boolean isPre = true;
	/**
	 * Shared by all instances; the three-argument constructor overwrites it whenever it is given a
	 * non-empty version, while signing and the payload read appverRequest.
	 */
	public static String appver = "4.1.2.1";
	public static String appverRequest = "4.1.2.1";
	
	private HashMap<String, Object> req;
	private String HttpType;
	
	public String getHttpType() {
		return HttpType;
	}
	public void setHttpType(String httpType) {
		HttpType = httpType;
	}

	public RequestEntity(String method) {
		this(method, appver);
		
	}

	public RequestEntity(String method, String appver) {
		this.method = method;
		methodJava="";
		this.req = new HashMap<String, Object>();
	}
	
	/**
	 * Keeps a reference to the caller's map, so later addParam and getOkParams calls write into
	 * that same map.
	 */
	public RequestEntity(String method, String appver, HashMap<String, Object> req) {
		this.method = method;
		methodJava="";
		if (appver!=null && !"".equals(appver)) {
			RequestEntity.appver = appver;
		}
		this.req = req;
	}

	public HashMap<String, Object> getReq() {
		return req;
	}
	
	public void setReq( HashMap<String, Object> req) {
		this.req = req;
	}

	public void addParam(String paramName, Object paramValue) {
		req.put(paramName, paramValue);
	}
	
	public Object getParam(String paramName) {
		return req.get(paramName);
	}
	
	public JSONObject toJson(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("method", method);
			json.put("appver",appverRequest);
			// Seconds since the epoch; the same value is sent and hashed into the signature, so
			// the two stay in step.
			long timeStamp = System.currentTimeMillis() / 1000;
			json.put("timestamp", timeStamp);
			// sign is MD5(deviceId + MD5(timestamp + MD5(method) + MD5(appverRequest))), with each
			// digest uppercased before it feeds the next step; changing any input or the order of
			// concatenation changes the result.
			String md5AppVer = MD5Util.getMD5String(appverRequest).toUpperCase();
			String md5Method = MD5Util.getMD5String(method).toUpperCase();
			String keyStr = timeStamp + md5Method + md5AppVer;
			String key = MD5Util.getMD5String(keyStr).toUpperCase();
			String deviceId = PhoneUtil.getDeviceId(context);
			key = deviceId + key;
			String sign = MD5Util.getMD5String(key).toUpperCase();
			json.put("sign", sign);
			json.put("version", PhoneUtil.getApkVersion(context));
			json.put("lang", PhoneUtil.getLanguage());
			json.put("timezone", PhoneUtil.getTimeZone());
			String pushToken ="android::"+deviceId;
			
			json.put("push_token", pushToken);
			json.put("device_id", deviceId);
			json.put("device_mac", PhoneUtil.getDeviceMac(context));
			json.put("os", "android");
			json.put("req", new JSONObject(req));
		} catch (JSONException e) {
            e.printStackTrace();
		}
		
		return json;
	}
	
	public String getMethod() {
		return method;
	}

	public String getMethodJava(){
		return methodJava;
	}

	public void setMethodJava(String methodJava){
		this.methodJava = methodJava;
	}
	
	/**
	 * Adds the signing and device fields to req, replacing any caller parameter with the same key,
	 * such as "method" or "sign". The entity keeps them after the call, and a repeat call
	 * refreshes timestamp and sign.
	 */
	public Map<String, String> getOkParams(Context mContext){
		long timeStamp = System.currentTimeMillis() / 1000;
		String md5AppVer = MD5Util.getMD5String(appverRequest).toUpperCase();
		String md5Method = MD5Util.getMD5String(method).toUpperCase();
		String keyStr = timeStamp + md5Method + md5AppVer;
		String key = MD5Util.getMD5String(keyStr).toUpperCase();
		String deviceId = PhoneUtil.getDeviceId(mContext);
		key = deviceId + key;
		String sign = MD5Util.getMD5String(key).toUpperCase();
		addParam("appver",appverRequest);
		addParam("timestamp",timeStamp+"");
		addParam("os","android");
		addParam("lang",PhoneUtil.getLanguage());
		addParam("method",method);
		addParam("timeZone",PhoneUtil.getTimeZone());
		addParam("version",PhoneUtil.getApkVersion(mContext));
		addParam("sign",sign);
		String pushToken ="android::"+deviceId;
		addParam("push_token", pushToken);
		addParam("device_id",deviceId);
		addParam("device_mac", PhoneUtil.getDeviceMac(mContext));

		Map<String, String> param = new HashMap<>();
		for (String key1 : req.keySet()) {
			// Null values become empty strings and others use toString, so a Float 1.5 becomes
			// "1.5".
			param.put(key1, req.get(key1)==null?"":req.get(key1).toString());
		}
		return param;
	}

	public Map<String, String> getOkHttpsParams(){
		Map<String, String> param = new HashMap<>();
		for (String key1 : req.keySet()) {
			param.put(key1, req.get(key1)==null?"":req.get(key1).toString());
		}
		return param;
	}

	/**
	 * Returns "" when req is null. Otherwise it returns "?" followed by key=value pairs joined
	 * with "&" in HashMap iteration order, without URL encoding, and a null value prints as
	 * "null". For example, {a=1, b=null} gives "?a=1&b=null" or "?b=null&a=1".
	 */
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append("?");
		String value=null;
		if(req==null)
		return "";
		Iterator<String> iter=req.keySet().iterator();
		while (iter.hasNext()) {
			String key=iter.next();
			Object vObj=req.get(key);
			if (vObj!=null) {
				value=String.valueOf(vObj);
			}else{
				value="null";
			}
			sb.append(key);
			sb.append("=");
			sb.append(value);
			if (iter.hasNext()) {
				sb.append("&");
			}
		}
		return sb.toString();
	}
	
}
