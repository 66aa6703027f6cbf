/*
 * Stand-in for the maker's ink-document engine, which can't be had here: the bridge of the
 * svg element.
 */
package com.elnovex.widget.inkBrowser.bridge;

public class SVGSVGElementBridge implements Bridge {
}
