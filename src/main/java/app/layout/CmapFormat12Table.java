/*
 * Builds chart marker outlines as path nodes. createMarkerShape takes the marker type from the
 * settings, or from CyclicPalette by series index when the settings count is 0. It then centres a
 * square on the packed position and adds the paths for that type. createMarker and addMarker are
 * entry points that differ in where the size comes from and in a mode check. Style and shape
 * values come from PointFactory lookups on the settings' auxiliary data.
 */
package app.layout;

import app.core.PropertyStore;
import app.core.CompositeNode2;
import app.core.GraphicsObject;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.UnitConverter2;

public final class CmapFormat12Table
{
	/**
	 * Adds the rectangle's two diagonals, forming an X rather than a border; each point is packed
	 * from x then y.
	 */
	public static void addBoundsOutline(Rect2 bounds, PathNode node) {
		long topLeft = PointPacker.packFloats(bounds.getX(), bounds.getY());
		long bottomRight = PointPacker.packFloats(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
		long bottomLeft = PointPacker.packFloats(bounds.getX(), bounds.getY() + bounds.getHeight());
		long topRight = PointPacker.packFloats(bounds.getX() + bounds.getWidth(), bounds.getY());
		node.add(Path2.fromLine(topLeft, bottomRight));
		node.add(Path2.fromLine(bottomLeft, topRight));
	}

	/**
	 * Always uses the 7-point default size and skips the mode check in addMarker.
	 */
	public static PathNode createMarker(long position, MarkerSettings settings, int seriesIndex, LayoutContext4 chart) throws Exception {
		return createMarkerShape(position, settings, seriesIndex, chart, true);
	}

	/**
	 * Returns null for type 5, so callers must check. Unknown types yield a node with no paths,
	 * which still gets its shape and style.
	 */
	public static PathNode createMarkerShape(long position, MarkerSettings settings, int seriesIndex, LayoutContext4 chart, boolean useDefaultSize) throws Exception {
		int markerType;
		if (settings.getMarkerCount() == 0) {
			markerType = CyclicPalette.colorAt(seriesIndex);
		} else {
			markerType = settings.getMarkerCount();
		}
		// Type 5 has no marker shape.
		if (markerType == 5) {
			return null;
		} else {
			// The size is converted from points before halving, so the square reaches half the
			// converted size on each side of the position.
			float size = UnitConverter2.pointsToEmu(useDefaultSize ? 7 : settings.getMarkerSize());
			float halfSize = size / 2.0F;
			// The low 32 bits of the packed position hold the float bits of x, read with
			// Float.intBitsToFloat; y is read with PointPacker.unpackY.
			Rect2 bounds = new Rect2(Float.intBitsToFloat((int)position) - halfSize, PointPacker.unpackY(position) - halfSize, size, size);
			PathNode shapeNode = new PathNode();
			switch (markerType) {
				case 1:
				{
					Path2 ellipse = new Path2();
					ellipse.addShape(new PropertyStore(bounds));
					shapeNode.add(ellipse);

					break;
				}
				case 2:
				{
					long center = PointPacker.packFloats(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() / 2.0F);
					float barWidth = bounds.getWidth();
					// A horizontal bar as wide as the marker and a quarter of its height, centred
					// on the same point.
					float barHeight = bounds.getHeight() / 4.0F;
					Rect2 bar = new Rect2(Float.intBitsToFloat((int)center) - barWidth / 2.0F, PointPacker.unpackY(center) - barHeight / 2.0F, barWidth, barHeight);
					addRectShape(bar, shapeNode);

					break;
				}
				case 3:
				{
					long[] diamond = new long[] {
							PointPacker.packFloats(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY()),
							PointPacker.packFloats(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() / 2.0F),
							PointPacker.packFloats(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight()),
							PointPacker.packFloats(bounds.getX(), bounds.getY() + bounds.getHeight() / 2.0F)
					};
					// The four edge midpoints, taken top, right, bottom, left, form the diamond.
					shapeNode.add(Path2.fromPacked(diamond, false, true));

					break;
				}
				case 4:
				{
					long center = PointPacker.packFloats(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() / 2.0F);
					// A small square a quarter of the marker's size each way, centred.
					float dotWidth = bounds.getWidth() / 4.0F;
					float dotHeight = bounds.getHeight() / 4.0F;
					Rect2 dot = new Rect2(Float.intBitsToFloat((int)center) - dotWidth / 2.0F, PointPacker.unpackY(center) - dotHeight / 2.0F, dotWidth, dotHeight);
					addRectShape(dot, shapeNode);

					break;
				}
				case 6: // fall through
				case 8:
				{
					addRectShape(bounds, shapeNode);

					break;
				}
				case 7:
				{
					// A plus sign made of two lines through the centre.
					long top = PointPacker.packFloats(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY());
					long bottom = PointPacker.packFloats(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight());
					long left = PointPacker.packFloats(bounds.getX(), bounds.getY() + bounds.getHeight() / 2.0F);
					long right = PointPacker.packFloats(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() / 2.0F);
					shapeNode.add(Path2.fromLine(top, bottom));
					shapeNode.add(Path2.fromLine(left, right));

					break;
				}
				case 9:
				{
					// The X from addBoundsOutline plus a vertical centre line.
					addBoundsOutline(bounds, shapeNode);
					shapeNode.add(Path2.fromLine(PointPacker.packFloats(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY()),
							PointPacker.packFloats(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight())));

					break;
				}
				case 10:
				{
					// An upward triangle: top centre, bottom right, bottom left.
					long[] triangle = new long[] {
							PointPacker.packFloats(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY()),
							PointPacker.packFloats(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight()),
							PointPacker.packFloats(bounds.getX(), bounds.getY() + bounds.getHeight())
					};
					shapeNode.add(Path2.fromPacked(triangle, false, true));

					break;
				}
				case 11:
					addBoundsOutline(bounds, shapeNode);

					break;
				default:
					break;
			}
			// resolveFormatFromCell receives shapeNode, so it runs only after the paths have been
			// added.
			GraphicsObject style =
					PointFactory.resolveFormatFromCell(
							settings.getAuxiliary(), chart.getHelper().getShaderPool(), seriesIndex, shapeNode);
			shapeNode.setShape(PointFactory.resolveValueFromCell(settings.getAuxiliary(), chart.getHelper().getShaderPool(), seriesIndex));
			// Line-only markers get no fill style.
			if (markerType != 7 && markerType != 11 && markerType != 9) {
				shapeNode.setStyle(style);
			}

			return shapeNode;
		}
	}

	/**
	 * Positions rejected by matchesMode are skipped. The size comes from settings.getMarkerSize()
	 * rather than the default, and the null result for type 5 is not added.
	 */
	public static void addMarker(long position, MarkerSettings settings, int seriesIndex, LayoutContext4 chart, CompositeNode2 target) throws Exception {
		if (!chart.matchesMode(position))
		{
			return;
		}
		PathNode shapeNode = createMarkerShape(position, settings, seriesIndex, chart, false);
		if (shapeNode != null)
		{
			target.add(shapeNode);
		}
	}

	public static void addRectShape(Rect2 rect, PathNode node) {
		node.add(Path2.fromRect(rect));
	}
}
