/*
 * Immutable holder of a label's shadow blur radius, offset and color, all set once in the
 * constructor.
 */
package com.elnovex.enote.template.layout.node.label;

/**
 * The arguments of Paint.setShadowLayer for a label's characters.
 */
public class ShadowLayer {
    public final float radius;
    public final float dx;
    public final float dy;
    public final int color;

    public ShadowLayer(float radius, float dx, float dy, int color) {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
    }
}
