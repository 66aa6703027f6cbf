/*
 * Stand-in for the maker's ink-document engine, which can't be had here: the root of the
 * tree: holds the document, the SVG node and the handler that invalidate reaches.
 */
package com.elnovex.widget.inkBrowser.gvt;

import android.graphics.RectF;

import com.elnovex.dom.Document;
import com.elnovex.widget.inkBrowser.gvt.event.GraphicsNodeInvalidateHandler;

public class RootGraphicsNode extends CompositeGraphicsNode {
	private final Document document;
	private final CompositeGraphicsNode svgNode = new CompositeGraphicsNode();
	private GraphicsNodeInvalidateHandler handler;

	public RootGraphicsNode(Document document) {
		this.document = document;
		add(svgNode);
	}

	public CompositeGraphicsNode getSVGNode() {
		return svgNode;
	}

	public void setInvalidateHandler(GraphicsNodeInvalidateHandler handler) {
		this.handler = handler;
	}

	/** The stand-in does not track bounds, so the whole area is dirty. */
	@Override
	public void invalidate() {
		if (handler != null) {
			handler.invalidate((RectF) null);
		}
	}

	@Override
	protected Document getDocument() {
		return document;
	}
}
