/*
 * Stand-in for the maker's ink-document engine, which can't be had here: a paragraph of
 * the content.
 */
package com.elnovex.pennable.enote.content;

import android.text.Editable;

public interface Paragraph {
	Editable[] getEditable();
}
