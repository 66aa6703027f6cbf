/*
 * Holds a page's layout nodes and draws them all on one canvas with the same page attributes.
 */
package com.elnovex.enote.template.layout;

import android.graphics.Canvas;

import com.elnovex.enote.template.PageAttributes;
import com.elnovex.enote.template.layout.node.LayoutNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes of a page, drawn in the order they were added, so later nodes paint over earlier ones.
 */
public class PageLayout {
    /**
     * Nodes are never removed here; addNode only appends.
     */
    private List<LayoutNode> nodes = new ArrayList<LayoutNode>();

    public void addNode(LayoutNode node) {
        nodes.add(node);
    }

    public void draw(Canvas canvas, PageAttributes attrs) {
        for (LayoutNode node : nodes) {
            node.draw(canvas, attrs);
        }
    }
}
