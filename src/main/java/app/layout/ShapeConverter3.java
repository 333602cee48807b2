/*
 * Turns one SVG shape element into a PathNode. buildShape reads the geometry attributes into
 * fields and resolves the clip-path and marker references through the style context. It then
 * builds the path by element name, adds a stroke (width, caps, joins, dashes, opacity) and a fill
 * (a color, or a referenced paint mapped onto the shape's bounds), and applies fill opacity. Each
 * attribute read falls back to the field's current value, so values stay on an instance from one
 * call to the next. drawMarkers builds the shape, adds it to the context, and draws the start and
 * end markers from each path's points.
 */
package app.layout;

import app.core.UnitConverter2;
import app.core.AbstractPreparedPaint;
import app.core.AffineTransform;
import app.core.PropertyStore;
import app.core.ByteBlob;
import app.core.Color2;
import app.core.ComponentLocator;
import app.core.ContentRenderer;
import app.core.CubicBezier;
import app.core.GradientStop;
import app.core.GraphicsObject;
import app.core.LongList3;
import app.core.MathUtil;
import app.core.Graphic;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.RectangleElement;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.StrokeStyle;
import app.core.Subpath;
import app.core.ValueHolder4;

/*
 * Converts an SVG shape element into a path node with clip path,
 * stroke, fill and markers.
 * */
public final class ShapeConverter3 
{
	/**
	 * Filled in order from x, then cx, then x1; each later attribute that is present overrides the
	 * earlier ones.
	 */
	public float x;
	public float y;
	public float width;
	public float height;
	public float rx;
	public float ry;
	public float x2;
	public float y2;
	public String points;
	public String pathData;
	public AffineTransform transform;
	public PathNode clipPath;
	public MarkerSpec markerStart;
	public MarkerSpec markerEnd;
	public StyleContext4 context;

	/**
	 * The index is used as a code: 0–6 are shape element names and 7–11 are stroke join and cap
	 * keywords.
	 */
	public static final StringIndexMap SHAPE_NAMES = new StringIndexMap(new String[] {
					"path",
					"rect",
					"circle",
					"ellipse",
					"line",
					"polyline",
					"polygon",
					"miter",
					"round",
					"bevel",
					"butt",
					"square",
	});

	public ShapeConverter3(StyleContext4 ctx)
	{
		this.context = ctx;
	}

	/**
	 * Numbers are read in pairs, and integer division drops a trailing unpaired number. Example:
	 * five numbers give two points.
	 */
	public static long[] toPointArray(String points) 
	{
		float[] numbers = SvgParsing.parseFloats(points);
		int size = numbers.length / 2;
		long[] retVal = new long[size];

		for (int i = 0; i < size; i++) 
		{
			float x = numbers[i * 2];
			float y = numbers[i * 2 + 1];
			retVal[i] = PointPacker.packFloats(x, y);
		}

		return retVal;
	}

	public static PathNode buildFromLastChild(StyleContext4 ctx, SvgElement se) throws Exception 
	{
		SvgElement child = se.getChildren2().get(se.getChildren2().size() - 1);
		ShapeConverter3 shapeConv = new ShapeConverter3(ctx);
		return shapeConv.buildShape(ctx, child);
	}

	public static void drawMarkers(StyleContext4 ctx, SvgElement se) throws Exception 
	{
		ShapeConverter3 sc = new ShapeConverter3(ctx);
		PathNode s = sc.buildShape(ctx, se);

		if (StyleContext4.isVisible(se) && s != null) 
		{
			ctx.addItem(s);
			String name = se.getName();

			// Markers are drawn only for these four element names and only when at least one
			// marker was resolved.
			if ((sc.markerStart != null || sc.markerEnd != null) && ("line".equals(name) || "polyline".equals(name) || "polygon".equals(name)
							|| "path".equals(name))) 
			{
				float markerSize = 1;
				if (s.getShape() != null)
				{
					// The marker size follows the stroke width when there is a stroke, and is 1
					// otherwise.
					markerSize = s.getShape().getScale();
				}

				for (int i = 0; i < s.childCount(); i++)
				{
					Path2 shape = ComponentLocator.find(s.getChild(i), Path2.class);
					if (shape == null || shape.childCount() == 0)
					{
						continue;
					}

					LongList3 allPoints = new LongList3();

					for (int si = 0; si < shape.childCount(); si++)
					{
						AbstractPreparedPaint subShape = (AbstractPreparedPaint)shape.getChild(si);

						Subpath ss = ComponentLocator.find(subShape, Subpath.class);
						if (ss != null)
						{
							allPoints.addAll(ss.getPoints());
						}

						CubicBezier cs = ComponentLocator.find(subShape, CubicBezier.class);
						if (cs != null)
						{
							allPoints.add(cs.getControl0());
							allPoints.add(cs.getControl1());
							allPoints.add(cs.getControl2());
							allPoints.add(cs.getControl3());
						}
					}

					// For a closed path the first point is added again at the end, so the end
					// marker follows the closing segment.
					if (allPoints.getSize() > 0 && shape.isClosed())
					{
						allPoints.add(allPoints.get(0));
					}

					long[] pts = allPoints.toArray();

					long[] st = null;
					long[] en = null;

					// The first two points and the last two points give the positions used for the
					// markers. Example: points A, B, C give a start of (A, B) and an end of (B,
					// C).
					if (pts.length > 1)
					{
						st = new long[] { pts[0], pts[1] };
					}

					if (pts.length > 1)
					{
						en = new long[] { pts[pts.length - 2], pts[pts.length - 1] };
					}

					MarkerSpec ms = sc.markerStart;
					if (ms != null && st != null)
					{
						ms.drawEnd(st[0], st[1], markerSize);
					}

					ms = sc.markerEnd;
					if (ms != null && en != null)
					{
						ms.drawMid(en[0], en[1], markerSize);
					}
				}
			}
		}
	}

	public static void applyOpacity(GraphicsObject paint, float alpha) 
	{
		// Only alpha in [0, 1) is applied. NaN fails both comparisons, and alpha 1 leaves the
		// paint unchanged.
		if (paint != null && alpha >= 0 && alpha < 1) 
		{
			// The type code picks the concrete class to cast to. Color cases set the alpha channel
			// to alpha × 255, truncated, so 0.5 becomes 127.
			switch (paint.getValue())
			{
			case 2:
			{
				ByteBlob pfo = (ByteBlob)paint;
				pfo.setMinValue(alpha);
				break;
			}
			case 1:
			{
				GradientStop stop = (GradientStop)paint;
				int a = (int)(alpha * 255);
				stop.setEnd(new Color2(a, stop.getEnd()));
				stop.setStart(new Color2(a, stop.getStart()));
				break;
			}
			case 0:
			{
				ValueHolder4 pop = (ValueHolder4)paint;
				pop.setValue(new Color2((int)(alpha * 255), pop.getValue7()));
				break;
			}
			case 3:
			{
				RectangleElement re = (RectangleElement)paint;
				int a = (int)(alpha * 255);
				re.setFillStyle(new Color2(a, re.getFillStyle()));
				re.setBorderStyle(new Color2(a, re.getBorderStyle()));
				break;
			}
			}
		}
	}

	/**
	 * Both values are clamped to [0, 1]; when both are present the smaller one wins. Example:
	 * opacity 0.8 with stroke-opacity 1.4 clamps the second to 1 and returns 0.8. Returns NaN when
	 * neither is present.
	 */
	public static float getOpacity(SvgElement e, String opacityAttr) 
	{
		double opacity = e.getFillPaint().getNumberValue("opacity");
		boolean hasOpacity = !MathUtil.isNaN(opacity);
		if (hasOpacity)
		{
			opacity = MathUtil.clamp(opacity, 0, 1);
		}

		double opacity2 = e.getFillPaint().getNumberValue(opacityAttr);
		boolean hasOpacity2 = !MathUtil.isNaN(opacity2);
		if (hasOpacity2)
		{
			opacity2 = MathUtil.clamp(opacity2, 0, 1);
		}

		if (hasOpacity && hasOpacity2)
		{
			return Math.min((float)opacity2, (float)opacity);
		}

		if (hasOpacity2)
		{
			return (float)opacity2;
		}

		if (hasOpacity)
		{
			return (float)opacity;
		}

		return Float.NaN;
	}

	public final PathNode buildShape(StyleContext4 ctx, SvgElement se) throws Exception 
	{
		this.points = SvgParsing.getStringOr(se, "points", this.points);
		this.pathData = SvgParsing.getStringOr(se, "d", this.pathData);
		this.x2 = SvgParsing.resolveFloatLength(this.context, se, "x2", this.x2);
		this.y2 = SvgParsing.resolveFloatLength(this.context, se, "y2", this.y2);
		this.x = SvgParsing.resolveFloatLength(this.context, se, "x", this.x);
		this.x = SvgParsing.resolveFloatLength(this.context, se, "cx", this.x);
		this.x = SvgParsing.resolveFloatLength(this.context, se, "x1", this.x);
		this.y = SvgParsing.resolveFloatLength(this.context, se, "y", this.y);
		this.y = SvgParsing.resolveFloatLength(this.context, se, "cy", this.y);
		this.y = SvgParsing.resolveFloatLength(this.context, se, "y1", this.y);
		this.rx = SvgParsing.resolveFloatLength(this.context, se, "rx", this.rx);
		this.ry = SvgParsing.resolveFloatLength(this.context, se, "ry", this.ry);

		// r sets both radii, overriding rx and ry.
		if (StringUtils.hasText(se.translate("r")))
		{
			this.rx = SvgParsing.resolveFloatLength(this.context, se, "r", this.rx);
			this.ry = this.rx;
		}

		this.transform = SvgParsing.readTransform(this.context, se, this.transform);
		// Unlike the fields above, width and height do not fall back and default to 0.
		this.width = (float)SvgParsing.resolveLength(ctx, se, "width", 0);
		this.height = (float)SvgParsing.resolveLength(ctx, se, "height", 0);

		String clipName = se.getFillPaint().getReference("clip-path");
		if (StringUtils.hasText(clipName)) 
		{
			this.clipPath = this.context.findStyleLookup(clipName);
		}

		String markerId = se.getFillPaint().getReference("marker-start");
		if (StringUtils.hasText(markerId)) 
		{
			this.markerStart = this.context.findBlockStyle(markerId);
		}

		markerId = se.getFillPaint().getReference("marker-end");
		if (StringUtils.hasText(markerId)) 
		{
			this.markerEnd = this.context.findBlockStyle(markerId);
		}

		PathNode ps = new PathNode();
		if (this.transform != null) 
		{
			ps.setMatrix(this.transform);
		}

		int item = SHAPE_NAMES.indexOf(se.getName());
		switch (item) 
		{
		// Circle and ellipse positions: a bounding box centred on (x, y) with sides of twice each
		// radius.
		case 2:
		case 3:
		{
			float padX = this.rx;
			float padY = this.ry;
			Path2 path = new Path2();
			path.addShape(new PropertyStore(
							new Rect2(this.x - padX, this.y - padY, padX * 2, padY * 2)));
			ps.addChild(path);
			break;
		}
		case 0:
			if (StringUtils.hasText(this.pathData)) 
			{
				new SvgPathParser(ps).parsePath(this.pathData, this.context);
			}
			break;
		case 4:
			ps.addChild(Path2.fromLine(PointPacker.packFloats(this.x, this.y), 
							PointPacker.packFloats(this.x2, this.y2)));

			break;
		case 1:
		{
			// A rect with zero width or height gives null, and drawMarkers then adds nothing.
			if (MathUtil.isZero(height) || MathUtil.isZero(width))
			{
				return null;
			}

			Rect2 r = new Rect2(this.x, this.y, this.width, this.height);
			float corner = this.rx;
			float cornerY = this.ry;

			Path2 path;
			if (MathUtil.isZero(corner) && MathUtil.isZero(cornerY)) 
			{
				path = Path2.fromRect(r);
			} 
			else 
			{
				// A missing corner radius copies the other one, so rx 5 with ry 0 gives 10×10
				// corner boxes. Each corner gets a 90-degree arc starting at 180, 270, 0 and 90.
				if (MathUtil.isZero(corner))
				{
					corner = cornerY;
				}
				if (MathUtil.isZero(cornerY))
				{
					cornerY = corner;
				}
				float width = corner * 2;
				float height = cornerY * 2;
				PropertyStore h0 = new PropertyStore(
						new Rect2(r.getLeft(), 
										r.getTop(), 
										width, 
										height), 180, 90);

				PropertyStore h1 = new PropertyStore(
						new Rect2(
										r.getRight() - width, 
										r.getTop(), 
										width, 
										height), 270, 90);

				PropertyStore h2 = new PropertyStore(
						new Rect2(
										r.getRight() - width, 
										r.getBottom() - height, 
										width, 
										height), 0, 90);

				PropertyStore h3 = new PropertyStore(
						new Rect2(r.getLeft(), 
										r.getBottom() - height, 
										width, 
										height), 90, 90);

				path = new Path2();
				path.addShape(h0);
				path.addShape(h1);
				path.addShape(h2);
				path.addShape(h3);
				path.setClosed(true);
			}

			ps.addChild(path);
			break;
		}
		// Polyline and polygon differ only in the last argument to fromPacked.
		case 5:
			ps.addChild(Path2.fromPacked(toPointArray(this.points), false, false));
			break;
		case 6:
			ps.addChild(Path2.fromPacked(toPointArray(this.points), false, true));
			break;
		default:
			// The node is still returned, with no geometry, and gets stroke and fill like any
			// other.
			this.context.report(16777216, Text2.format("'{0}' shape is unexpected and will be ignored", se.getName()));
			break;
		}

		if (se.getFillPaint().findProperty("stroke") != null) 
		{
			String stroke = se.getFillPaint().findProperty("stroke").getStyle().toCssString();
			if (StringUtils.hasText(stroke) && !"none".equals(stroke)) 
			{
				Color2 color = StyleUtils.parseColor(stroke);
				if (!color.isTransparent()) 
				{
					ps.setShape(new StrokeStyle(color));
					// stroke-width is used when it is finite; otherwise 1 point converted to
					// pixels is used.
					double d = se.getFillPaint().getNumberValue("stroke-width");
					if (!MathUtil.isInfinite(d) && !MathUtil.isNaN(d))
					{
						ps.getShape().setScale((float)d);
					}
					else
					{
						ps.getShape().setScale((float)UnitConverter2.pointsToPixels(1));
					}

					String capStyle = se.getFillPaint().getFontFamily("stroke-linecap");
					if (!Text2.isNullOrEmpty(capStyle)) 
					{
						// The cap keyword index matches square (11), butt (10) or round (8); any
						// other value leaves the stroke's defaults.
						switch (SHAPE_NAMES.indexOf(capStyle)) 
						{
						case 11:
							ps.getShape().setRenderHint(1);
							ps.getShape().setDashIndex(0);
							ps.getShape().setJoin(0);
							break;
						case 10:
							ps.getShape().setRenderHint(0);
							ps.getShape().setDashIndex(0);
							ps.getShape().setJoin(0);
							break;
						case 8:
							ps.getShape().setRenderHint(2);
							ps.getShape().setDashIndex(2);
							ps.getShape().setJoin(2);
							break;
						}
					}

					String joinType = se.getFillPaint().getFontFamily("stroke-linejoin");
					if (!Text2.isNullOrEmpty(joinType)) 
					{
						// Join keyword index: bevel (9), round (8), miter (7).
						switch (SHAPE_NAMES.indexOf(joinType)) 
						{
						case 9:
							ps.getShape().setPhase(1);
							break;
						case 8:
							ps.getShape().setPhase(2);
							break;
						case 7:
							ps.getShape().setPhase(0);
							break;
						}
					}

					StyledRunKey dashArray = se.getFillPaint().findProperty("stroke-dasharray");
					// A dash array of none or a single 0 is skipped.
					if (dashArray != null && !dashArray.getStyle().isSingle(DecorationKind.none) && !dashArray.getStyle().isSingle(new NumberValue3(0))) 
					{
						int count = dashArray.getStyle().size();
						float[] dashValues = new float[count];
						for (int i = 0; i < dashArray.getStyle().size(); i++) 
						{
							dashValues[i] = (float)StyleUtils2.pixelValue(dashArray.getStyle().get(i));
						}

						if (count > 0) 
						{
							// Dash lengths and the offset are divided by the stroke width.
							// Example: 6 3 with width 3 becomes 2 1.
							float denom = ps.getShape().getScale();

							for (int i = 0; i < count; i++)
							{
								dashValues[i] = dashValues[i] / denom;
							}

							ps.getShape().setActiveDashes(dashValues);
							double offset = se.getFillPaint().getNumberValue("stroke-dashoffset");
							if (!MathUtil.isNaN(offset))
							{
								ps.getShape().setWidth((float)offset / ps.getShape().getScale());
							}
						}
					}

					float alpha = getOpacity(se, "stroke-opacity");
					applyOpacity(ps.getShape().getBrush(), alpha);
					StrokeStyle ss = ps.getShape();

					if (ss.getDashStyle() == 5) 
					{
						float[] dashes = ss.getActiveDashes();

						// An odd-length dash pattern is repeated to get an even length
						if (dashes != null && MathUtil.isOdd(dashes.length)) 
						{
							// Example: [2, 1, 3] becomes [2, 1, 3, 2, 1, 3].
							float[] tmp = new float[dashes.length * 2];

							for (int i = 0; i < dashes.length; i++) 
							{
								tmp[i] = dashes[i];
								tmp[dashes.length + i] = dashes[i];
							}

							dashes = tmp;
						}

						if (ss.getJoin() == 2 && ss.getRenderHint() == 2 || ss.getJoin() == 0 && ss.getRenderHint() == 1) 
						{
							// The array is cloned so the one read from getActiveDashes is not
							// changed in place. Even entries grow by 1 and odd entries shrink by
							// 1, so [2, 1] becomes [3, 0].
							dashes = dashes.clone();
							for (int i = 0; i < dashes.length; i++) 
							{
								if (MathUtil.isOdd(i))
								{
									dashes[i] = dashes[i] - 1;
								}
								else
								{
									dashes[i] = dashes[i] + 1;
								}
							}
						}

						ss.setActiveDashes(dashes);
					}
				}
			}
		}

		// Line elements never get a fill.
		if (!"line".equals(se.getName())) 
		{
			if (se.getFillPaint().findProperty("fill") == null)
			{
				ps.setStyle(new ValueHolder4(Color2.BLACK));
			}
			else
			{
				String fill = se.getFillPaint().findProperty("fill").getStyle().toCssString();

				if (StringUtils.hasText(fill) && !"none".equals(fill)) 
				{
					Color2 color = StyleUtils.parseColor(fill);
					if (!color.isTransparent()) 
					{
						ps.setStyle(new ValueHolder4(color));
					}
					else
					{
						// A fill that parses to a transparent color is looked up as a paint
						// reference instead. The paint is copied so the shared definition is not
						// changed.
						GraphicsObject paint = this.context.findStyleValue(fill);
						if (paint != null) 
						{
							paint = paint.copy();
							if (paint.getValue() == 3) 
							{
								// Type 3: the paint's transform is combined with a mapping from
								// the paint's bounds onto the shape's rendered bounds.
								RectangleElement re = (RectangleElement)paint;
								ContentRenderer cns = new ContentRenderer();
								Rect2 paintBounds = re.getBounds();
								Rect2 shapeBounds = cns.renderContent(ps);
								AffineTransform mapping = AffineTransform.rectMapping(paintBounds, shapeBounds);
								if (re.getTransform() == null)
								{
									re.setTransform(new AffineTransform());
								}

								re.getTransform().concatenate(mapping, 1);
							} 
							else if (paint.getValue() == 4) 
							{
								// Type 4: the parent content and the handle point are moved by the
								// mapping from the parent's bounds onto the shape's bounds.
								Graphic lip = (Graphic)paint;
								ContentRenderer cns = new ContentRenderer();
								Rect2 shapeBounds = cns.renderContent(ps);
								Rect2 parentBounds = cns.renderContent(lip.getParent());

								AffineTransform m = AffineTransform.rectMapping(parentBounds, shapeBounds);
								lip.getParent().applyMatrix(m);
								lip.setHandle(m.transformPoint(lip.getHandle()));

								AffineTransform lm = lip.getTransform();
								float dx = m.getScaleX();
								float dy = m.getScaleY();
								AffineTransform lm1 = null;
								if (lm != null) 
								{
									lm1 = lm.copy();
									lm1.scaleWith(dx, dy, 1);
									lm1.scaleWith((float)(1.0 / dx), (float)(1.0 / dy), 0);
								}

								lip.setTransform(lm1);
							}

							ps.setStyle(paint);
						}
					}
				}
			}
		}

		if (ps.getStyle() != null) 
		{
			float alpha = getOpacity(se, "fill-opacity");
			applyOpacity(ps.getStyle(), alpha);
		}

		// The clip path comes from this call's clip-path reference, or is left over from an
		// earlier call on the same instance.
		ps.setParent(this.clipPath);
		return ps;
	}
}
