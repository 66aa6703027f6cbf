/*
 * Gates every analytics entry point on a system property check, so that nothing proceeds when the
 * USB configuration includes diag. Each public method calls isStatisticsEnabled first and returns
 * at once when it is false. Only the key/value onEvent overload does further work: it wraps its
 * pair in a map and hands it to the map overload.
 */
package com.elnovex.analytics;

import android.content.Context;
import android.os.SystemProperties;

import java.util.HashMap;

public class AnalyticsAgent {

	//判断系统环境，以判断当前环境是否可以进行统计操作。
	private static boolean isStatisticsEnabled(){
		//可以这样获取这个属性值：adb shell getprop persist.sys.usb.config
		String usbFunc = SystemProperties.get("persist.sys.usb.config");
		// The property is read again on every call, so a change takes effect at once. A value such
		// as "diag,adb" disables statistics, and a null value enables them.
		if(usbFunc != null && usbFunc.contains("diag"))
			return false;

		return true;
	}

	public static void onResume(Context context) {
		if(!isStatisticsEnabled())
			return;
	}

	public static void onPause(Context context) {
		if(!isStatisticsEnabled())
			return;
	}

	public static void onEvent(Context context, String id, int count) {
		if(!isStatisticsEnabled())
			return;
	}
	public static void onEvent(Context context, String id) {
		if(!isStatisticsEnabled())
			return;
	}

	public static void onEvent(Context context, String id, String label) {
		if(!isStatisticsEnabled())
			return;
	}

	public static void onEvent(Context context, String id, HashMap<String, String> map) {
		if(!isStatisticsEnabled())
			return;
	}

	public static void onEvent(Context context, String id, String mapKey, String mapValue) {
		if(!isStatisticsEnabled())
			return;
		// This builds a one-entry map and delegates to the map overload, which repeats the enabled
		// check.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(mapKey, mapValue);
		onEvent(context, id, map);
	}

	public static void reportError(Context context, String error) {
		if(!isStatisticsEnabled())
			return;
	}

	public static void updateOnlineConfig(Context context) {
		if(!isStatisticsEnabled())
			return;
	}

	public static void onPageStart(String tag) {
		if(!isStatisticsEnabled())
			return;
	}

	public static void onPageEnd(String tag) {
		if(!isStatisticsEnabled())
			return;
	}

}
