/*
 * Splits a label's text into a vertical column of equal-height cells, one per character, each
 * spanning the full region width and shrunk by the inset ratio. Empty text gives a single space
 * cell covering the whole region.
 */
package com.elnovex.enote.template.layout.node.label;

import android.graphics.Rect;

public class LabelCol extends LabelNode {
    @Override
    public CharCell[] toCells() {
        // split text to char
        char[] charArray = text.toCharArray();
        if (charArray.length == 0) {
            CharCell onlyCell = new CharCell(this, ' ', region);
            return new CharCell[]{onlyCell};
        }
        CharCell[] charCellArray = new CharCell[charArray.length];
        // The step stays a float so rounding does not add up. With a height of 100 and 3 chars, hh
        // is about 33.33, and the cells span 0–33, 33–66 and 66–100, so the last bottom lands on
        // the region bottom.
        float hh = region.height() * 1.0f / charCellArray.length;
        for (int i = 0; i < charCellArray.length; i++) {
            Rect rectCell = new Rect(region.left, (int) (region.top + i * hh),
                    region.right, (int) (region.top + i * hh + hh));
            // With inset 0.1, a 50x33 cell loses 5 pixels on the left and right and 3 on the top
            // and bottom.
            rectCell.inset((int) (rectCell.width() * inset),
                    (int) (rectCell.height() * inset));
            charCellArray[i] = new CharCell(this, charArray[i], rectCell);
        }
        return charCellArray;
    }
}
