/*
 * Stand-in for the maker's ink-document engine, which can't be had here: the builder of
 * handwriting documents, here the plain paragraphs builder.
 */
package com.elnovex.widget.inkBrowser.hand;

import com.elnovex.widget.inkBrowser.dom.DocumentBuilder;

public class HandDocumentBuilder extends DocumentBuilder {
}
