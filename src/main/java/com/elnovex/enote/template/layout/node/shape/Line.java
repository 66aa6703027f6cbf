/*
 * Draws a template polyline from a flat array of x,y coordinates, using the shape's paint.
 */
package com.elnovex.enote.template.layout.node.shape;

import android.graphics.Canvas;
import android.graphics.Path;

import com.elnovex.enote.template.PageAttributes;

public class Line extends ShapeNode {

	@Override
	public void draw(Canvas canvas, PageAttributes attributes) {
		// Needs at least two x,y pairs. An odd count draws nothing.
		if (points.length < 4 || points.length % 2 != 0 || strokeWidth == 0) {
			return;
		}

		// An open path through the points in order.
		Path path = new Path();
		path.moveTo(points[0], points[1]);
		// i counts points, not coordinates: {10,100,390,100} gives length/2 = 2, so one lineTo
		// runs to (390,100).
		for (int i = 1; i < points.length / 2; i++) {
			path.lineTo(points[i * 2], points[i * 2 + 1]);
		}

		paintSetup(attributes);
		canvas.drawPath(path, paint);
	}
}
