/*
 * Turns a shape's fill into a background style builder, or returns null when there is no visible
 * fill or the fill kind is not handled. createBackgroundFill switches on the fill kind. Kinds 0
 * and 9 give a plain base color. Kinds 1 to 3 use the path from the renderer as a background
 * image. Kind 7 builds a list that holds an angle followed by colors from addStops or
 * addMirrorStops, and isNearHundred decides which color comes first.
 */
package app.layout;

import app.core.Color2;
import app.core.Text2;

public final class BackgroundFillFactory
{
	/**
	 * Appends three stops (start, end, start), so the sequence ends on the color it began with.
	 */
	public static void addMirrorStops(ElementList2 list, Color2 cs, Color2 ce) {
		list.addItem(new ColorValue(cs));
		list.addItem(new ColorValue(ce));
		list.addItem(new ColorValue(cs));
	}

	public static StyleBuilder3 createBackgroundFill(DrawingShape shapeApp, ShapeRenderer ctx) throws Exception {
		if (shapeApp == null || !shapeApp.isFillVisible()) {
			return null;
		}
		switch (shapeApp.getFillFormat().getKind()) {
		case 0:
		case 9:
		{
			StyleBuilder3 fill = new StyleBuilder3();
			fill.setBackground(new ColorValue(shapeApp.getFillFormat().getBaseColor()));
			return fill;
		}
		case 3:
		case 1:
		case 2:
		{
			// A null or empty path gives no fill at all, rather than a style with an empty image.
			String path = ctx.renderLabel(shapeApp);
			if (Text2.isNullOrEmpty(path)) {
				return null;
			}
			StyleBuilder3 fill = new StyleBuilder3();
			fill.addKeyword("background-image", path);
			return fill;
		}
		case 7:
		{
			double angle = shapeApp.getFillFormat().getHue();
			Color2 cs = shapeApp.getFillFormat().getBaseColor();
			Color2 ce = ColorResolver2.resolveColor(shapeApp.getFillFormat().getColor(), shapeApp);

			ElementList2 list = new ElementList2();
			// The hue is truncated to an int, so -45.7 counts as -45. Only 0, -45, -90 and -135
			// add an angle and stops; any other value leaves the list empty, and a builder holding
			// that empty list is still returned.
			switch ((int) angle) {
			case 0:
				// For hue 0 the angle becomes 180, and a mode near 100 puts the base color first.
				list.addItem(new AngleValue(angle + 180.0d));
				if (isNearHundred(shapeApp.getFillFormat().getMode())) {
					addStops(list, cs, ce);
				} else {
					addStops(list, ce, cs);
				}
				break;
			case -45:
				list.addItem(new AngleValue(angle + 90.0d));
				if (isNearHundred(shapeApp.getFillFormat().getMode())) {
					addMirrorStops(list, ce, cs);
				} else {
					addMirrorStops(list, cs, ce);
				}
				break;
			case -90:
				list.addItem(new AngleValue(angle + 180.0d));
				if (!isNearHundred(shapeApp.getFillFormat().getMode())) {
					addMirrorStops(list, ce, cs);
				} else {
					addMirrorStops(list, cs, ce);
				}
				break;
			case -135:
				list.addItem(new AngleValue(angle + 90.0d));
				if (!isNearHundred(shapeApp.getFillFormat().getMode())) {
					addMirrorStops(list, ce, cs);
				} else {
					addMirrorStops(list, cs, ce);
				}
				break;
			default:
			}

			StyleBuilder3 fill = new StyleBuilder3();
			fill.setBackgroundList(list);
			return fill;
		}
		default:
			return null;
		}
	}

	public static void addStops(ElementList2 list, Color2 cs, Color2 ce) {
		list.addItem(new ColorValue(cs));
		list.addItem(new ColorValue(ce));
		list.addItem(new ColorValue(cs));
		list.addItem(new ColorValue(ce));
	}

	/**
	 * True only when x lies strictly within 1 of 100: 99.5 and 100.9 pass, while 99.0 and 101.0 do
	 * not.
	 */
	public static boolean isNearHundred(double x) {
		return Math.abs(x - 100.0d) < 1.0d;
	}
}
