/*
 * Stand-in for the maker's ink-document engine, which can't be had here: a paragraph node:
 * its editable text, laid out and painted at its place among the paragraphs.
 */
package com.elnovex.widget.inkBrowser.gvt.enote;

import android.graphics.Canvas;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.elnovex.pennable.enote.content.Paragraph;
import com.elnovex.widget.inkBrowser.gvt.GraphicsNode;

public class ParagraphNode extends GraphicsNode implements Paragraph {
	private Editable editable = Peditable.Factory.newInstance("");
	/** What fireDataUpdate took, for the paragraphs' fireDOMChange. */
	Spanned data;
	private StaticLayout layout;
	private float top;

	public void setEditable(Editable editable) {
		this.editable = editable;
	}

	@Override
	public Editable[] getEditable() {
		return new Editable[] { editable };
	}

	/** Takes a copy of the current text and spans. */
	public void fireDataUpdate() {
		data = new SpannableStringBuilder(editable);
	}

	/** Lays the text out in width at top and returns the paragraph's bottom. */
	float layout(TextPaint paint, int width, float top) {
		this.top = top;
		layout = StaticLayout.Builder.obtain(editable, 0, editable.length(), paint, Math.max(width, 0)).build();
		return top + layout.getHeight();
	}

	/** A paragraph not laid out yet is not painted. */
	@Override
	public void paint(Canvas canvas) {
		if (layout != null) {
			canvas.save();
			canvas.translate(0, top);
			layout.draw(canvas);
			canvas.restore();
		}
	}
}
