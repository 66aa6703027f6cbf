/*
 * Draws an ellipse inside the box whose left, top, right and bottom are the four points. The fill
 * is drawn first and the stroke on top of it. Any other number of values draws nothing.
 */
package com.elnovex.enote.template.layout.node.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.elnovex.enote.template.PageAttributes;

public class Oval extends RefillableShape {

	public Oval(boolean fill) {
		super(fill);
	}

	@Override
	public void draw(Canvas canvas, PageAttributes attributes) {
		if(points.length != 4) {
			return;
		}
		if (fill) {
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0.0f);
			paint.setColor(fillColor);
			canvas.drawOval(new RectF(points[0], points[1], points[2], points[3]), paint);
		}
		
		// Only an explicit 0 skips the outline; -1 means the page's default width is used.
		if (strokeWidth == 0) {
			return;
		}
		
		paintSetup(attributes);
		canvas.drawOval(new RectF(points[0], points[1], points[2], points[3]), paint);
	}
}
