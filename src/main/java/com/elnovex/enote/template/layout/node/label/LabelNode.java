package com.elnovex.enote.template.layout.node.label;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.elnovex.enote.template.PageAttributes;
import com.elnovex.enote.template.layout.node.LayoutNode;

/**
 * define attributes of a label to draw text, subclass must implement {@link #toCells()} to split the label into char
 */
public abstract class LabelNode extends LayoutNode {
    public static class LabelStyle {
        public boolean bold;
        public boolean italic;
        public boolean underline;
    }

    /**
     * region and text must be set before draw, since toCells reads both.
     */
    protected Rect region;
    protected String text;
    protected boolean hollow;
    /**
     * Cell fraction removed from each side. Inset 0.2 on a 50x40 cell removes 10 and 8 per side,
     * leaving 30x24. Values of 0.5 or more leave an empty or inverted cell.
     */
    protected float inset;
    /**
     * Defaults to 0, fully transparent, so text stays invisible until a colour is set.
     */
    protected int textColor;
    protected Typeface textFont;
    protected LabelStyle style; // such as bold,italic,underline
    protected ShadowLayer shadowLayer;

    /**
     * split the label into char
     *
     * @return
     */
    public abstract CharCell[] toCells();

    /**
     * Cells are rebuilt on every draw, so changes to text, region or inset show on the next draw.
     * Every cell gets this node's shadow, and a null shadow draws none.
     */
    @Override
    public void draw(Canvas canvas, PageAttributes attrs) {
        CharCell[] charCellArray=toCells();
        for(CharCell cc:charCellArray){
            cc.draw(canvas, shadowLayer);
        }
    }

    /**
     * get region of the text
     *
     * @return
     */
    public Rect getRegion() {
        return region;
    }

    public void setRegion(Rect region) {
        this.region = region;
    }

    /**
     * text content to show
     *
     * @return
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * is draw hollow text
     *
     * @return
     */
    public boolean isHollow() {
        return hollow;
    }

    /**
     * sets hollow text
     *
     * @param hollow
     */
    public void setHollow(boolean hollow) {
        this.hollow = hollow;
    }

    public float getInset() {
        return inset;
    }

    /**
     * inset=0.2 means left,top,right,bottom shrink 0.2*width and 0.2*height for each char
     *
     * @param inset
     */
    public void setInset(float inset) {
        this.inset = inset;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public Typeface getTextFont() {
        return textFont;
    }

    public void setTextFont(Typeface textFont) {
        this.textFont = textFont;
    }

    /**
     * define special styles
     *
     * @return
     */
    public LabelStyle getStyle() {
        return style;
    }

    public void setStyle(LabelStyle style) {
        this.style = style;
    }

    /**
     * draw shadowLayer for each char
     *
     * @return
     */
    public ShadowLayer getShadowLayer() {
        return shadowLayer;
    }

    public void setShadowLayer(ShadowLayer shadowLayer) {
        this.shadowLayer = shadowLayer;
    }

}
