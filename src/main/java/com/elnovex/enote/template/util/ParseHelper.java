/*
 * Parses comma-separated text into Android colors, floats, float arrays, rectangles and booleans.
 * Each method trims the input, splits it on commas and trims each piece before parsing. A bad
 * number gives a fallback value (0, an empty array, null or false) instead of an exception.
 */
package com.elnovex.enote.template.util;

import android.graphics.Color;
import android.graphics.Rect;

public class ParseHelper {
    
    /**
     * The last three fields are read from the end as blue, green and red, so "r,g,b" and "a,r,g,b"
     * share one indexing. For example, "128,255,0,0" gives alpha 128 and red 255, while "255,0,0"
     * gets alpha 255. A wrong field count or a bad number returns 0.
     */
    public static int parseColor(String colorString) {
        String values[] = colorString.trim().split(",");
        if (values.length != 3 && values.length != 4) {
            return 0;
        }
        
        try {
            int b = Integer.parseInt(values[values.length-1].trim());
            int g = Integer.parseInt(values[values.length-2].trim());
            int r = Integer.parseInt(values[values.length-3].trim());
            int a = 255;
            
            if (values.length == 4) {
                a = Integer.parseInt(values[0].trim());
            }
            
            return Color.argb(a, r, g, b);
        } catch (Exception e) {
            return 0;
        }
    }
    
    public static float parseFloat(String floatValue) {
       try {
           return Float.parseFloat(floatValue.trim());
       } catch (NumberFormatException e) {
           return 0f;
       }
    }
    
    /**
     * All or nothing: "1.5, 2" gives {1.5f, 2f}, but one entry that fails to parse throws away the
     * whole result and returns a zero-length array.
     */
    public static float[] parseFloatArray(String floatValues) {
        String[] values = floatValues.trim().split(",");
        float[] floats = new float[values.length];
        try {
            for (int i = 0; i < floats.length; i++) {
                floats[i] = Float.parseFloat(values[i].trim());
            }
            return floats;
        } catch (Exception e) {
        }
        return new float[0]; // An empty array could avoid NPE.
    }
    
    /**
     * Needs exactly four integers in left, top, right, bottom order, so "0,0,100,50" is a 100x50
     * rect. A wrong count or a bad number returns null, so callers must check for it.
     */
    public static Rect parseRegion(String regionString) {
        String[] values = regionString.trim().split(",");
        if (values.length != 4) {
            return null;
        }
        
        Rect rect = new Rect();
        
        try {
            rect.left = Integer.parseInt(values[0].trim());
            rect.top = Integer.parseInt(values[1].trim());
            rect.right = Integer.parseInt(values[2].trim());
            rect.bottom = Integer.parseInt(values[3].trim());
            
            return rect;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case; every other text gives
     * false.
     */
    public static boolean parseBool(String value) {       
        try {
            return Boolean.parseBoolean(value.trim());
        } catch (Exception e) {
            return false;
        }
    }
}
