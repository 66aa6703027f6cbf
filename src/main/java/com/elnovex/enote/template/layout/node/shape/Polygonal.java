/*
 * Draws a closed polygon from x,y pairs in points. It needs at least three vertices and an even
 * number of values. One path is built and used for both the fill and the outline drawn over it.
 */
package com.elnovex.enote.template.layout.node.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.elnovex.enote.template.PageAttributes;

public class Polygonal extends RefillableShape {

	public Polygonal(boolean fill) {
		super(fill);
	}

	@Override
	public void draw(Canvas canvas, PageAttributes attributes) {
		if (points.length < 6
				|| points.length % 2 != 0)
			return;

		Path polygonal = createPolygonal();
		if (fill) {
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0.0f);
			paint.setColor(fillColor);
			canvas.drawPath(polygonal, paint);
		}

		if (strokeWidth == 0) {
			return;
		}

		paintSetup(attributes);
		canvas.drawPath(polygonal, paint);
	}

	private Path createPolygonal() {
		Path path = new Path();
		path.moveTo(points[0], points[1]);

		// The loop starts at vertex 1 because moveTo already placed vertex 0. With 6 values,
		// lineTo goes to (p2,p3) and then (p4,p5), and close returns to (p0,p1).
		for (int i = 1; i < points.length / 2; i++) {
			path.lineTo(points[i * 2], points[i * 2 + 1]);
		}
		path.close();

		return path;
	}
}
