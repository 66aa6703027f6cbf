/*
 * Draws one character of a LabelNode inside its own rectangle. Each draw reads colour, typeface,
 * style and the hollow flag from the parent at that moment, so changes made to the label appear at
 * the next draw without rebuilding cells. The one Paint is reused across draws, so each setting is
 * written again every time.
 */
package com.elnovex.enote.template.layout.node.label;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elnovex.enote.template.util.TextDrawer;

public class CharCell {
    private LabelNode parent;
    private char theChar;
    private Rect region;
    private Paint paint;

    public CharCell(LabelNode parent, char theChar, Rect region) {
        this.parent = parent;
        this.theChar = theChar;
        this.region = region;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * draw current CharCell
     *
     * @param canvas
     * @param shadowLayer ShadowLayer to draw the shadowLayer, if null not draw
     */
    public void draw(Canvas canvas, ShadowLayer shadowLayer) {
        paint.setColor(parent.getTextColor());
        paint.setTypeface(parent.getTextFont());
        if (shadowLayer != null) {
            paint.setShadowLayer(shadowLayer.radius, shadowLayer.dx, shadowLayer.dy, shadowLayer.color);
        } else {
            // A zero radius removes the shadow; without this, a shadow set by an earlier draw
            // would stay on the reused paint.
            paint.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT);
        }

        LabelNode.LabelStyle s = parent.getStyle();
        if (s != null) {
            paint.setFakeBoldText(s.bold);
            // Italic is a fixed horizontal skew of -0.25, which leans the glyphs forward.
            paint.setTextSkewX(s.italic ? -0.25f : 0);
            paint.setUnderlineText(s.underline);
        }
        // The choice between outline and solid glyph is made on every draw from the parent's
        // current flag.
        if (parent.isHollow()) {
            TextDrawer.drawHollowChar(canvas, paint, theChar, region);
        } else {
            TextDrawer.drawChar(canvas, paint, theChar, region);
        }
    }

}
