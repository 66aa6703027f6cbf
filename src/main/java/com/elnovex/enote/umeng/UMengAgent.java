/*
 * Static facade that forwards resume, pause and event calls to AnalyticsAgent. It catches and
 * drops any exception those calls throw, so analytics failures never reach the caller.
 */
package com.elnovex.enote.umeng;

import android.content.Context;

import com.elnovex.analytics.AnalyticsAgent;

public class UMengAgent {

	/**
	 * Takes a context but records nothing and sends nothing.
	 */
	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
		try {
			AnalyticsAgent.onResume(context);
		} catch (Exception e) {
		}
	}

	public static void onEvent(Context context, String key) {
		try {
			AnalyticsAgent.onEvent(context, key);
		} catch (Exception e) {
		}
	}

	public static void onPause(Context context) {
		try {
			AnalyticsAgent.onPause(context);
		} catch (Exception e) {
		}
	}

	public static void onEvent(Context context, String key, String value) {
		try {
			AnalyticsAgent.onEvent(context, key, value);
		} catch (Exception e) {
		}
	}

	public static void onEvent(Context context, String key, int value) {
		try {
			AnalyticsAgent.onEvent(context, key, value);
		} catch (Exception e) {
		}
	}

}
