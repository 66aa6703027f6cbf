/*
 * Classifies the activity's window in multi-window mode by split orientation and by a short,
 * middle or long size bucket. It stores the result in the static fields SCREEN_STATUS and
 * HorizontalOrVertical, which are meaningful only after splitScreenStatus has run. Window sizes
 * are measured as ratios of fixed full-screen pixel dimensions.
 */
package com.elnovex.enote.utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Display;

public class ScreenUtils {
	/**
	 * Current split-screen status: one of SCREEN_HEIGHT_SHORT/MIDDLE/LONG,
	 * SCREEN_WIDTH_SHORT/MIDDLE/LONG, or 0 when not split.
	 */
	public static int SCREEN_STATUS = 0;
	public final static float SCREEN_WIDTH_FULL = 1536;
	public final static float SCREEN_HEIGHT_FULL = 1952;
	
	
	// pixel
	public final static float SCREEN_HEIGHT_SPLIT = 1440;
	public final static int SCREEN_HEIGHT_SHORT = 1;
	public final static int SCREEN_HEIGHT_MIDDLE = 2;
	public final static int SCREEN_HEIGHT_LONG = 3;
	public final static int SCREEN_WIDTH_SHORT = 4;
	public final static int SCREEN_WIDTH_MIDDLE = 5;
	public final static int SCREEN_WIDTH_LONG = 6;
	
	/**
	 * 0 means not split or full size, 1 a window spanning nearly the full width, and 2 one
	 * spanning nearly the full height.
	 */
	public static int HorizontalOrVertical = 0;
	
	/**
	 * A ratio below 0.4 is short, one between 0.4 and 0.6 is middle, and one above 0.6 is long. A
	 * ratio of exactly 0.4 or 0.6 matches no branch and leaves SCREEN_STATUS at 0. Above 0.9, the
	 * window counts as spanning that axis.
	 */
	public final static float SHORT_THRESHOLD_VALUE = 0.4f;
	public final static float LONG_THRESHOLD_VALUE = 0.6f;
	public final static float UP_LIMIT_THRESHOLD_VALUE = 0.9f;

	public static void splitScreenStatus(Activity activity) {

		// Both fields are reset first, so on API levels below N or outside multi-window mode they
		// stay 0.
		HorizontalOrVertical = 0;
		SCREEN_STATUS = 0;
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N && (activity.isInMultiWindowMode())) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// For example, a 1536x976 window gives a width ratio of 1.0, which is above 0.9, so it
			// is horizontal. Its height ratio of 0.5 makes it SCREEN_HEIGHT_MIDDLE.
			float thresholdWidth = width / SCREEN_WIDTH_FULL;
			float thresholdHeight = height / SCREEN_HEIGHT_FULL;
			Log.d("BaseEntry", "splitScreenStatus: width = " + width + " ,height = " + height
					+ " ,thresholdWidth = " + thresholdWidth
					+ " ,thresholdHeight" + thresholdHeight);
			
			// horizontal
			if (thresholdWidth > UP_LIMIT_THRESHOLD_VALUE) {
				HorizontalOrVertical = 1;
				if (thresholdHeight < SHORT_THRESHOLD_VALUE) {
					SCREEN_STATUS = SCREEN_HEIGHT_SHORT; 
				}else if(thresholdHeight > SHORT_THRESHOLD_VALUE
						&& thresholdHeight < LONG_THRESHOLD_VALUE){
					SCREEN_STATUS = SCREEN_HEIGHT_MIDDLE; 
				}else if(thresholdHeight > LONG_THRESHOLD_VALUE){
					SCREEN_STATUS = SCREEN_HEIGHT_LONG; 
				}
			} else {
				// Otherwise the ratios are recomputed against 1440 for height and 1952 for width.
				// A 976x1440 window then gives a height ratio of 1.0 and a width ratio of 0.5, so
				// it is SCREEN_WIDTH_MIDDLE.
				thresholdHeight = height / SCREEN_HEIGHT_SPLIT;
				thresholdWidth = width / SCREEN_HEIGHT_FULL; // vertical screen
			}

			// vertical
			if (thresholdHeight > UP_LIMIT_THRESHOLD_VALUE) {
				HorizontalOrVertical = 2;
				if (thresholdWidth < SHORT_THRESHOLD_VALUE) {
					SCREEN_STATUS = SCREEN_WIDTH_SHORT; 
				}else if(thresholdWidth > SHORT_THRESHOLD_VALUE
						&& thresholdWidth < LONG_THRESHOLD_VALUE){
					SCREEN_STATUS = SCREEN_WIDTH_MIDDLE; 
				}else if(thresholdWidth > LONG_THRESHOLD_VALUE){
					SCREEN_STATUS = SCREEN_WIDTH_LONG; 
				}
			}
			
			// full screen
			if(thresholdWidth == 1 && thresholdHeight == 1){
				HorizontalOrVertical = 0;
			}

		}

	}
}
