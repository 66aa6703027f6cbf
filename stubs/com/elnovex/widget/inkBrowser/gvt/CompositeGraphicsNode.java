/*
 * Stand-in for the maker's ink-document engine, which can't be had here: a node holding
 * child nodes, painted in order.
 */
package com.elnovex.widget.inkBrowser.gvt;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class CompositeGraphicsNode extends GraphicsNode {
	private final List<GraphicsNode> children = new ArrayList<GraphicsNode>();

	public List<GraphicsNode> getChildren() {
		return children;
	}

	public void add(GraphicsNode node) {
		node.parent = this;
		children.add(node);
	}

	@Override
	public void paint(Canvas canvas) {
		for (GraphicsNode node : children) {
			node.paint(canvas);
		}
	}
}
