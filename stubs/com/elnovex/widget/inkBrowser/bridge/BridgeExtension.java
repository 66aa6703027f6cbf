/*
 * Stand-in for the maker's ink-document engine, which can't be had here: registers bridges
 * in a context.
 */
package com.elnovex.widget.inkBrowser.bridge;

public interface BridgeExtension {
	void registerTags(BridgeContext ctx);
}
