/*
 * Stand-in for the maker's ink-document engine, which can't be had here: a bridge from a
 * document element kind to graphics nodes. The stand-in's GVTBuilder knows its few node kinds
 * itself, so a bridge is only registered.
 */
package com.elnovex.widget.inkBrowser.bridge;

public interface Bridge {
}
