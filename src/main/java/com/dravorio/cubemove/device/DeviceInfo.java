/*
 * Exposes device identifiers as static string getters: most return android.os.Build fields
 * directly, while the Android ID is read through the Cocos2d-x activity's content resolver.
 */
package com.dravorio.cubemove.device;

import org.cocos2dx.lib.Cocos2dxHelper;

public class DeviceInfo {
	
	/**
	 * Reaches the content resolver through the activity held by the Cocos2d-x helper, so this call
	 * relies on that activity being available.
	 */
	public static String getAndroidId() {
		return android.provider.Settings.Secure.getString(Cocos2dxHelper.getActivity().getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}
	
	public static String getBoard() {
		return android.os.Build.BOARD;
	}
	
	public static String getBrand() {
		return android.os.Build.BRAND;
	}
	
	public static String getCpuAbi() {
		return android.os.Build.CPU_ABI;
	}
	
	public static String getDevice() {
		return android.os.Build.DEVICE;
	}
	
	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}
	
	public static String getModel() {
		return android.os.Build.MODEL;
	}
	
	public static String getProduct() {
		return android.os.Build.PRODUCT;
	}
	
	public static String getSerial() {
		return android.os.Build.SERIAL;
	}

}
