/*
 * Base for everything a template places on a page; each subclass draws itself using the page
 * attributes.
 */
package com.elnovex.enote.template.layout.node;

import android.graphics.Canvas;

import com.elnovex.enote.template.PageAttributes;

/**
 * An element of the page layout that draws itself.
 */
public abstract class LayoutNode {
    public abstract void draw(Canvas canvas, PageAttributes attrs);
}
