/*
 * Stand-in for the maker's ink-document engine, which can't be had here: a node of the tree
 * of graphics nodes built from a document.
 */
package com.elnovex.widget.inkBrowser.gvt;

import android.graphics.Canvas;

import com.elnovex.dom.Document;

public abstract class GraphicsNode {
	CompositeGraphicsNode parent;

	public abstract void paint(Canvas canvas);

	/** Passed up to the root; a node outside a tree does nothing. */
	public void invalidate() {
		if (parent != null) {
			parent.invalidate();
		}
	}

	/** The document of the tree the node sits in, or null outside a tree. */
	protected Document getDocument() {
		return parent == null ? null : parent.getDocument();
	}
}
