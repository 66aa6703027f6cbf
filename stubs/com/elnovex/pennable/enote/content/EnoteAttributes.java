/*
 * Stand-in for the maker's ink-document engine, which can't be had here: the layout size a
 * caller sets on the content.
 */
package com.elnovex.pennable.enote.content;

public interface EnoteAttributes {
	void setLayoutWidth(int width);

	void setLayoutHeight(int height);
}
