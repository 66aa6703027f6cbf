/*
 * Reads first-line indent and alignment from the spans at the start of a Paragraph's first
 * Editable, for Docx.setParagraphParam to apply. A null paragraph, or one with no Editables,
 * leaves indent false and alignment null. ALIGN_NORMAL is also stored as null, so Docx then writes
 * no alignment.
 */
package com.elnovex.enote.docx;

import android.text.Editable;
import android.text.Layout;

import com.elnovex.pennable.enote.content.Paragraph;
import com.elnovex.widget.inkBrowser.gvt.enote.SpanCollection;

public class DocxParagraphParam {
    private boolean mIsIndent;
    private Layout.Alignment mAlignment;
    public DocxParagraphParam(Paragraph paragraph) {
        init(paragraph);
    }

    public boolean isIndent() {
        return mIsIndent;
    }

    public Layout.Alignment getAlignment() {
        return mAlignment;
    }

    private void init(Paragraph p) {
        if (p == null) {
            return;
        }

        boolean isIndent = false;
        Layout.Alignment alignment = null;
        Editable[] editableArr = p.getEditable();
        if (editableArr.length > 0) {
            int startIndex = 0;
            // The query covers only the first character, range 0 to 1 for a 5-character text. An
            // empty text queries position 0 alone.
            int endIndex = editableArr[0].length() > 0 ? 1 : 0;
            SpanCollection.AbsParaIndentSpan[] paraIndentSpanArr =
                    editableArr[0].getSpans(startIndex, endIndex,
                    SpanCollection.AbsParaIndentSpan.class);
            SpanCollection.AbsParaAlignSpan[] paraAlignSpanArr =
                    editableArr[0].getSpans(startIndex, endIndex,
                    SpanCollection.AbsParaAlignSpan.class);
            if (paraIndentSpanArr.length > 0) {
                // When several spans match, the last one returned decides the result.
                isIndent = paraIndentSpanArr[paraIndentSpanArr.length - 1].isIndentFirstLine();
            }
            if (paraAlignSpanArr.length > 0) {
                alignment = paraAlignSpanArr[paraAlignSpanArr.length - 1].getAlignment();
            }
        }
        mIsIndent = isIndent;
        mAlignment = (alignment == Layout.Alignment.ALIGN_NORMAL ? null : alignment);
    }
}
