/*
 * Holds what shapes share: vertex coordinates, corner radii, stroke colour and width, a dash
 * effect, and one anti-aliased Paint. Subclasses set fill state on that paint themselves and call
 * paintSetup before drawing the outline. Because the same paint is changed by both steps, each
 * draw must set everything it relies on. The value -1 marks colour or width as unset, which makes
 * paintSetup fall back to the PageAttributes defaults.
 */
package com.elnovex.enote.template.layout.node.shape;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.elnovex.enote.template.PageAttributes;
import com.elnovex.enote.template.layout.node.LayoutNode;

/**
 * define the properties of a shape ,such as line,circle,text label
 */

public abstract class ShapeNode extends LayoutNode {
	protected float[] points;
	protected float[] radiusxy;

	/**
	 * As an int colour, -1 is opaque white, so setting opaque white here counts as unset and the
	 * page default colour is used.
	 */
	protected int strokeColor = -1;
	protected float strokeWidth = -1;
	protected DashPathEffect dashPathEffect;

	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	protected ShapeNode() {}

	/**
	 * 设置描边画笔：未指定线宽或颜色（-1）时使用页面属性中的默认值
	 */
	public void paintSetup(PageAttributes attributes) {
		paint.setStyle(Paint.Style.STROKE);

		// When neither an own width nor a page default is set, the paint keeps its previous width,
		// such as the 0 left by a subclass's fill step, which Android draws as a one-pixel
		// hairline.
		if (strokeWidth != -1) {
			paint.setStrokeWidth(strokeWidth);
		} else if (attributes != null) {
			float defaultStrokeWidth = attributes.getDefaultStrokeWidth();
			if (defaultStrokeWidth != PageAttributes.STROKE_WIDTH_NULL) {
				paint.setStrokeWidth(defaultStrokeWidth);
			}
		}

		if (strokeColor != -1) {
			paint.setColor(strokeColor);
		} else if (attributes != null){
			int defaultColor = attributes.getDefaultStrokeColor();
			if (defaultColor != PageAttributes.STROKE_COLOR_NULL) {
				paint.setColor(defaultColor);
			}
		}

		// Passing null clears any dash effect left on the shared paint, which gives a solid line.
		paint.setPathEffect(dashPathEffect);
	}

	/**
	 * get vertex coordinate to define the shape ,such as x0,y0,x1,y1,
	 * x0,y0,x1,y1,x2,y2...and so on
	 *
	 * @return
	 */
	public float[] getPoints() {
		return points;
	}

	public void setPoints(float[] points) {
		this.points = points;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}


	/**
	 * the dash effect of the line, null means use solid line
	 *
	 * @return
	 */
	public DashPathEffect getDashPathEffect() {
		return dashPathEffect;
	}

	public void setDashPathEffect(DashPathEffect dashPathEffect) {
		this.dashPathEffect = dashPathEffect;
	}

	public void setRadiusxy(float[] radiusxy) {
		this.radiusxy = radiusxy;
	}

	public float[] getRadiusxy() {
		return radiusxy;
	}
}
