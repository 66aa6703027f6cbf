/*
 * Checks that getPinYin gives the initial of each hanzi and keeps other characters, that isHanzi
 * skips leading spaces, and how empty, null and blank text behave.
 */
package com.elnovex.enote.shared.utils.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinyinUtilTest {

	@Test
	public void initialsOfAName() {
		assertEquals("zsf", PinyinUtil.getPinYin("张三丰"));
		assertEquals("lA1", PinyinUtil.getPinYin("李A1"));
	}

	@Test
	public void hanziAndEmptyText() {
		assertTrue(PinyinUtil.isHanzi(" 王五"));
		assertFalse(PinyinUtil.isHanzi("Wang"));
		assertEquals("", PinyinUtil.getPinYin(""));
		assertNull(PinyinUtil.getPinYin(null));
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void blankTextIsNoName() {
		// With nothing left after the spaces, isHanzi throws instead of returning false.
		PinyinUtil.isHanzi("  ");
	}
}
