/*
 * Stand-in for the maker's ink-document engine, which can't be had here: the document: a
 * paragraphs element holding one paragraph (text and spans) per entry.
 */
package com.elnovex.dom;

import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

public class Document {
	private final List<Spanned> paragraphs = new ArrayList<Spanned>();

	public List<Spanned> getParagraphs() {
		return paragraphs;
	}

	/** Drops the paragraphs, so the nodes' fireDataUpdate and fireDOMChange can write them anew. */
	public void resetText() {
		paragraphs.clear();
	}
}
