/*
 * Stand-in for the maker's ink-document engine, which can't be had here: the paragraphs
 * node: stacks its paragraph nodes in the layout width and paints them moved by the scroll offset.
 */
package com.elnovex.widget.inkBrowser.gvt.enote;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.elnovex.pennable.enote.content.Paragraphs;
import com.elnovex.widget.inkBrowser.gvt.CompositeGraphicsNode;
import com.elnovex.widget.inkBrowser.gvt.GraphicsNode;

public class ParagraphsNode extends CompositeGraphicsNode implements Paragraphs {
	private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private ParagraphsAttributes attributes = new ParagraphsAttributes();
	private int scrollOffset;
	private int mode;
	private boolean modified;
	private float height;

	public ParagraphsNode() {
		paint.setTextSize(24f);
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	public void setScrollOffset(int scrollOffset) {
		this.scrollOffset = scrollOffset;
		invalidate();
	}

	public void setParagraphsAttributes(ParagraphsAttributes attributes) {
		this.attributes = attributes;
	}

	public void relayout() {
		height = 0;
		for (GraphicsNode node : getChildren()) {
			height = ((ParagraphNode) node).layout(paint, attributes.getLayoutWidth(), height);
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public float getHeight() {
		return height;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** Writes what each paragraph's fireDataUpdate took into the document, in order. */
	public void fireDOMChange() {
		for (GraphicsNode node : getChildren()) {
			ParagraphNode p = (ParagraphNode) node;
			if (p.data != null) {
				getDocument().getParagraphs().add(p.data);
			}
		}
	}

	public int getTextLength() {
		int length = 0;
		for (GraphicsNode node : getChildren()) {
			length += ((ParagraphNode) node).getEditable()[0].length();
		}
		return length;
	}

	/** The stand-in paints every paragraph, so a new view range only needs a repaint. */
	@Override
	public void updateViewRange() {
		invalidate();
	}

	@Override
	public void paint(Canvas canvas) {
		canvas.save();
		canvas.translate(0, scrollOffset);
		super.paint(canvas);
		canvas.restore();
	}
}
