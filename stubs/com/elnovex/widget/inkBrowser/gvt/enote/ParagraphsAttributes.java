/*
 * Stand-in for the maker's ink-document engine, which can't be had here: the size the
 * paragraphs are laid out in.
 */
package com.elnovex.widget.inkBrowser.gvt.enote;

import com.elnovex.pennable.enote.content.EnoteAttributes;

public class ParagraphsAttributes implements EnoteAttributes {
	private int layoutWidth;
	private int layoutHeight;

	public int getLayoutWidth() {
		return layoutWidth;
	}

	public void setLayoutWidth(int width) {
		layoutWidth = width;
	}

	public int getLayoutHeight() {
		return layoutHeight;
	}

	public void setLayoutHeight(int height) {
		layoutHeight = height;
	}
}
