/*
 * Reads an SVG marker element into a size, a reference point, an orientation and a rendered shape,
 * then stamps copies of that shape onto the owner at path points. parseMarker must run first,
 * because the draw methods need the shape and bounds it sets. Each draw call adds a new
 * transformed group to the owner. Points arrive packed in a long, with x stored as float bits in
 * the low 32 bits.
 */
package app.layout;

import app.core.UnitConverter2;
import app.core.AffineTransform;
import app.core.CharUtil;
import app.core.ContentRenderer;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.StringUtils;

public final class MarkerSpec {
	
	public String property;
	public double markerWidth;
	public double markerHeight;
	public double orientation;
	public double refX;
	public double refY;
	public StyleContext4 owner;
	public GraphicsState6 shape;
	public Rect2 bounds;
	
	public MarkerSpec(StyleContext4 owner) {
		property = "strokeWidth";
		markerWidth = 3;
		markerHeight = 3;
		// NaN stands for automatic orientation: the draw methods then take the angle from the
		// segment direction.
		orientation = Double.NaN;
		this.owner = owner;
	}
	
	public static MarkerSpec parseMarker(StyleContext4 owner, SvgElement element) throws Exception {
		MarkerSpec marker = new MarkerSpec(owner);
		String value = element.translate("markerUnits");
		if (StringUtils.hasText(value))
			marker.property = value;
		
		// Attributes that are absent keep their defaults: reference point 0,0 and size 3 by 3.
		marker.refX = SvgParsing.resolveFloatLength(owner, element, "refX", (float)marker.refX);
		marker.refY = SvgParsing.resolveFloatLength(owner, element, "refY", (float)marker.refY);
		marker.markerWidth = SvgParsing.resolveFloatLength(owner, element, "markerWidth", (float)marker.markerWidth);
		marker.markerHeight = SvgParsing.resolveFloatLength(owner, element, "markerHeight", (float)marker.markerHeight);
	
		value = element.translate("orient");
		if (StringUtils.hasText(value))
			marker.orientation = "auto".equals(value) ? Double.NaN : CharUtil.parseDouble(value);
		
		// The marker's children are rendered between pushBlock and popBlock on the owner, and the
		// two calls must stay paired.
		owner.pushBlock(false);
		GraphicsState6 figure = SvgElementParser.renderGroup(owner, element);
		owner.popBlock();
		marker.shape = figure;
		// The bounds of the rendered shape set the scale used by every later draw call.
		marker.bounds = (new ContentRenderer()).renderContent(marker.shape);
		return marker;
	}
	
	public final void drawStart(long point1, long point2, float lineWidth) {
		long location = PointPacker.packFloats((float)refX, (float)refY);
		double angle = orientation;
		if (Double.isNaN(angle)) {
			// With automatic orientation the angle points from point1 to point2 in degrees: from
			// (0,0) to (0,5) gives atan2(5, 0), which is 90.
			angle = MathUtil.toDegrees(Math.atan2(
						PointPacker.unpackY(point2) - PointPacker.unpackY(point1), 
						Float.intBitsToFloat((int)point2) - Float.intBitsToFloat((int)point1)));
		}
		// Fits the shape into markerWidth by markerHeight while keeping its aspect: bounds of 10
		// by 5 with a 3 by 3 size give min(0.3, 0.6), which is 0.3.
		float markerScale = Math.min((float)markerWidth / bounds.getWidth(), 
				(float)markerHeight / bounds.getHeight());
		// In strokeWidth units the scale also grows with the line width, converted from pixels to
		// points.
		if ("strokeWidth".equals(property)) {
			markerScale = markerScale * (float)UnitConverter2.pixelsToPoints(lineWidth);
		}
		GraphicsState6 marker = new GraphicsState6();
		marker.setTransform(new AffineTransform());
		marker.getTransform().rotateAroundPoint((float)angle, location);
		marker.getTransform().scaleUniform(markerScale);
		
		// The translation is the sum of the reference point and point2, so the marker lands at the
		// segment's second point.
		marker.getTransform().translateWith(
				Float.intBitsToFloat((int)location) + Float.intBitsToFloat((int)point2), 
				PointPacker.unpackY(location) + PointPacker.unpackY(point2), 1);
		marker.addChild(shape.copyWith(true));
		owner.addItem(marker);
	}
	
	/**
	 * Swaps the points, so the marker sits on point1 and automatic orientation runs from point2
	 * back toward point1.
	 */
	public final void drawEnd(long point1, long point2, float lineWidth) {
		drawStart(point2, point1, lineWidth);
	}
	
	/**
	 * Behaves exactly like drawStart: placed at point2 and oriented from point1 to point2.
	 */
	public final void drawMid(long point1, long point2, float lineWidth) {
		drawStart(point1, point2, lineWidth);
	}
}
