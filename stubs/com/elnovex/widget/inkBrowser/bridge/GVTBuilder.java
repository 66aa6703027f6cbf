/*
 * Stand-in for the maker's ink-document engine, which can't be had here: builds the tree of
 * graphics nodes for a document: root, SVG node, one paragraphs node, one node per paragraph.
 */
package com.elnovex.widget.inkBrowser.bridge;

import android.text.Spanned;

import com.elnovex.dom.Document;
import com.elnovex.widget.inkBrowser.gvt.RootGraphicsNode;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphNode;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphsNode;
import com.elnovex.widget.inkBrowser.gvt.enote.Peditable;

public class GVTBuilder {

	/** Each paragraph node edits a copy of the document's text. */
	public RootGraphicsNode build(BridgeContext ctx, Document doc) {
		RootGraphicsNode root = buildBlank(ctx, doc, 0f, 0f);
		ParagraphsNode paragraphs = new ParagraphsNode();
		for (Spanned text : doc.getParagraphs()) {
			ParagraphNode p = new ParagraphNode();
			p.setEditable(Peditable.Factory.newInstance(text));
			paragraphs.add(p);
		}
		root.getSVGNode().add(paragraphs);
		return root;
	}

	/** A root with an empty SVG node; the stand-in has no use for the size. */
	public RootGraphicsNode buildBlank(BridgeContext ctx, Document doc, float width, float height) {
		ctx.document = doc;
		return new RootGraphicsNode(doc);
	}
}
