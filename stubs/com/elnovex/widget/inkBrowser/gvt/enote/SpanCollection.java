/*
 * Stand-in for the maker's ink-document engine, which can't be had here: the span kinds a
 * paragraph's text carries (image, first-line indent, alignment), each with a plain concrete
 * kind an editor sets.
 */
package com.elnovex.widget.inkBrowser.gvt.enote;

import android.text.Layout;
import android.text.style.AlignmentSpan;

public class SpanCollection {

	/** Stands for an image stored in the draft as ink/image/&lt;name&gt;. */
	public abstract static class AbsImageSpan {
		private final String name;

		protected AbsImageSpan(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public abstract static class AbsParaIndentSpan {
		private final boolean indentFirstLine;

		protected AbsParaIndentSpan(boolean indentFirstLine) {
			this.indentFirstLine = indentFirstLine;
		}

		public boolean isIndentFirstLine() {
			return indentFirstLine;
		}
	}

	/** An AlignmentSpan, so the paragraph's layout honours it. */
	public abstract static class AbsParaAlignSpan implements AlignmentSpan {
		private final Layout.Alignment alignment;

		protected AbsParaAlignSpan(Layout.Alignment alignment) {
			this.alignment = alignment;
		}

		@Override
		public Layout.Alignment getAlignment() {
			return alignment;
		}
	}

	public static class ImageSpan extends AbsImageSpan {
		public ImageSpan(String name) {
			super(name);
		}
	}

	public static class ParaIndentSpan extends AbsParaIndentSpan {
		public ParaIndentSpan(boolean indentFirstLine) {
			super(indentFirstLine);
		}
	}

	public static class ParaAlignSpan extends AbsParaAlignSpan {
		public ParaAlignSpan(Layout.Alignment alignment) {
			super(alignment);
		}
	}
}
