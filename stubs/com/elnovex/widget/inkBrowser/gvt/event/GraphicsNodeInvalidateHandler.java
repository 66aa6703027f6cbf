/*
 * Stand-in for the maker's ink-document engine, which can't be had here: told which area of
 * the tree needs a repaint.
 */
package com.elnovex.widget.inkBrowser.gvt.event;

import android.graphics.RectF;

import com.elnovex.widget.inkBrowser.gvt.GraphicsNode;

public interface GraphicsNodeInvalidateHandler {
	/** A null rect means the whole area. */
	void invalidate(RectF rect);

	void invalidate(GraphicsNode node);
}
