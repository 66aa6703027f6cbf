/*
 * Splits a label's text into one horizontal row of equal-width cells, one per character, each
 * spanning the full region height and shrunk by the inset ratio. Empty text gives a single space
 * cell covering the whole region.
 */
package com.elnovex.enote.template.layout.node.label;

import android.graphics.Rect;

/**
 * Single line text horizontal
 *
 */
public class LabelRow extends LabelNode {
    @Override
    public CharCell[] toCells() {
        // split text to char
        char[] charArray=text.toCharArray();
        if(charArray.length==0){
        	CharCell onlyCell=new CharCell(this,' ',region);
        	return new CharCell[]{onlyCell};
        }
        CharCell[] charCellArray = new CharCell[charArray.length];
        // With a width of 100 and 3 chars, ww is about 33.33. Cells start at 0, 33 and 66 and end
        // at 33, 66 and 100, so the float step keeps truncation from moving the last cell short of
        // the right edge.
        float ww = region.width() * 1.0f / charCellArray.length;
        for (int i = 0; i < charCellArray.length; i++) {
            Rect rectCell = new Rect((int) (region.left + i * ww), region.top,
                    (int) (region.left + i * ww + ww), region.bottom);
            // The inset is taken from each cell's own size, so narrower cells shrink by fewer
            // pixels.
            rectCell.inset((int) (rectCell.width() * inset), (int) (rectCell
                    .height() * inset));

            charCellArray[i] = new CharCell(this, charArray[i], rectCell);
        }
        return charCellArray;
    }
}
