/*
 * Holds the access token sent with uploads and the app id and secret used to request a new one.
 */
package com.elneria.sdk.bluetoothscan;

public class AppInfo {
	public String accessToken;
	public String appId;
	public String appSecret;
	public AppInfo(String accessToken, String appId,String appSecret) {
		this.accessToken = accessToken;
		this.appSecret = appSecret;
		this.appId =  appId;
	}

}
