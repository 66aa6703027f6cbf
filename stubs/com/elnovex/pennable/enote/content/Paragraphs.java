/*
 * Stand-in for the maker's ink-document engine, which can't be had here: the paragraphs of
 * the content.
 */
package com.elnovex.pennable.enote.content;

public interface Paragraphs {
	void updateViewRange();
}
