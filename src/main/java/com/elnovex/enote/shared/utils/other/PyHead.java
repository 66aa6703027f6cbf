/*
 * Turns a character into the first letter of its pinyin, using pinyin4j's list of readings.
 */
package com.elnovex.enote.shared.utils.other;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PyHead {

    /** The first letter of a Hanzi's pinyin; any other char comes back unchanged. */
    public static char pinyinFirstLetter(char c) {
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
        // A character with several readings uses only the first one.
        return pinyins == null || pinyins.length == 0 ? c : pinyins[0].charAt(0);
    }
}
