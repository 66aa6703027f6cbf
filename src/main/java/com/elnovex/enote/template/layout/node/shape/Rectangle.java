package com.elnovex.enote.template.layout.node.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.elnovex.enote.template.PageAttributes;

public class Rectangle extends RefillableShape {

	public Rectangle(boolean fill) {
		super(fill);
	}

	@Override
	public void draw(Canvas canvas, PageAttributes attributes) {
		if(points.length != 4) {
			return;
		}
		
		// Fill and outline are exclusive here, so a filled rectangle gets no stroke.
		if (fill) {
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0.0f);
			paint.setColor(fillColor);
		} else {
			paintSetup(attributes);
		}
		
		RectF rectF = new RectF(points[0], points[1], points[2], points[3]);
		// Eight values, an x,y radius pair per corner, starting at top-left and going clockwise.
		// The rounded path is drawn even when strokeWidth is 0; a plain one then only when filled.
		if (null != radiusxy && radiusxy.length == 8) {
			Path path = new Path();
			path.addRoundRect(rectF, radiusxy, Path.Direction.CW);
			canvas.drawPath(path, paint);
		} else if(fill || strokeWidth != 0) {
			canvas.drawRect(rectF, paint);
		}
	}

}
