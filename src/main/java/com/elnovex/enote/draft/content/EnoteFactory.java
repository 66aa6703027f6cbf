/*
 * Static factory that creates paragraph nodes and layouts, returning the concrete ParagraphNode
 * and EnoteLayoutImpl types behind the public Paragraph and EnoteLayout interfaces.
 */
package com.elnovex.enote.draft.content;

import com.elnovex.enote.draft.content.impl.EnoteLayoutImpl;
import com.elnovex.pennable.enote.content.Paragraph;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphNode;

public class EnoteFactory {
	
	public static Paragraph createParagraph() {
		return new ParagraphNode();
	}
	
	public static EnoteLayout createEnoteLayout() {
		return new EnoteLayoutImpl();
	}

	public static EnoteLayout createEnoteLayout(int width, int height) {
		return new EnoteLayoutImpl(width, height);
	}
}
