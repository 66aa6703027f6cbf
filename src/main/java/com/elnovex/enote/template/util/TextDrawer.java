/*
 * Renders single glyphs into rectangular cells, either filled or outlined. Before each draw it
 * sets the style and text size on the paint it is given. Those settings remain on the caller's
 * paint afterwards.
 */
package com.elnovex.enote.template.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws one character centred in a cell, with the text size set to the cell's smaller side.
 */
public class TextDrawer {

    public static void drawChar(Canvas canvas, Paint paint, char c, Rect cell) {
        // The style stays set on the caller's paint after this returns.
        paint.setStyle(Paint.Style.FILL);
        draw(canvas, paint, c, cell);
    }

    /**
     * Strokes the glyph's outline with the paint's stroke width.
     */
    public static void drawHollowChar(Canvas canvas, Paint paint, char c, Rect cell) {
        paint.setStyle(Paint.Style.STROKE);
        draw(canvas, paint, c, cell);
    }

    private static void draw(Canvas canvas, Paint paint, char c, Rect cell) {
        String s = String.valueOf(c);
        // A 40 by 20 cell gives text size 20, so the glyph is sized to the shorter side.
        paint.setTextSize(Math.min(cell.width(), cell.height()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The baseline puts the middle of ascent and descent on the cell's centre.
        float x = cell.exactCenterX() - paint.measureText(s) / 2;
        // ascent is negative and descent positive, so subtracting their mean drops the baseline
        // below the centre: with ascent -18 and descent 6 on centre y 50, the baseline is 56.
        float y = cell.exactCenterY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(s, x, y, paint);
    }
}
