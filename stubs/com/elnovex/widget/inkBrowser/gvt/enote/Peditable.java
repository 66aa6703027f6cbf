/*
 * Stand-in for the maker's ink-document engine, which can't be had here: makes the editable
 * text of a paragraph.
 */
package com.elnovex.widget.inkBrowser.gvt.enote;

import android.text.Editable;
import android.text.SpannableStringBuilder;

public final class Peditable {
	public static class Factory {
		/** A copy of the text with its spans. */
		public static Editable newInstance(CharSequence text) {
			return new SpannableStringBuilder(text);
		}
	}
}
