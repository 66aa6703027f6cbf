/*
 * Adds an optional fill to closed shapes; the fill flag comes from the constructor and the color
 * from setFillColor.
 */
package com.elnovex.enote.template.layout.node.shape;

/**
 * A closed shape whose inside may be filled with fillColor.
 */
public abstract class RefillableShape extends ShapeNode {
	protected boolean fill;
	/**
	 * Defaults to 0, fully transparent.
	 */
	protected int fillColor;

	protected RefillableShape(boolean fill) {
		this.fill = fill;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}
}
