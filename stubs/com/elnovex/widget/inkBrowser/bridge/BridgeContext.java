/*
 * Stand-in for the maker's ink-document engine, which can't be had here: holds the bridges
 * and the document last built.
 */
package com.elnovex.widget.inkBrowser.bridge;

import com.elnovex.dom.Document;

import java.util.ArrayList;
import java.util.List;

public class BridgeContext {
	Document document;
	private final List<Bridge> bridges = new ArrayList<Bridge>();
	private boolean readOnly;

	public void setBridgeExtension(BridgeExtension extension) {
		extension.registerTags(this);
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** Forgets the document; the bridges stay registered. */
	public void reset() {
		document = null;
	}

	public Document getDocument() {
		return document;
	}

	public void putBridge(Bridge bridge) {
		bridges.add(bridge);
	}
}
