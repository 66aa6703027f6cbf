/*
 * Stand-in for the maker's ink-document engine, which can't be had here: the bridge of the
 * paragraphs element.
 */
package com.elnovex.widget.inkBrowser.bridge.note;

import com.elnovex.widget.inkBrowser.bridge.Bridge;

public class ParagraphsElementBridge implements Bridge {
}
