package app.layout;

import app.core.Color2;
import app.core.ColorMath;
import app.core.GradientStop;
import app.core.GraphicsObject;
import app.core.PathNode;
import app.core.Rect2;
import app.core.ValueHolder4;

/**
 * Creates filled rectangle nodes from inherited fill attributes.
 */
public final class ChartItemFactory
{
	/**
	 * Creates a rectangle node with fill properties based on inherited attributes.
	 * The fill is either a gradient or a blend of fore and back color.
	 *
	 * @param bounds the rectangular bounds of the item
	 * @param props the inherited attributes containing fill information
	 * @return a styled rectangle node, or null if the bounds are empty or the attributes are not effective
	 */
	public static PathNode createItem(Rect2 bounds, InheritableAttributes props)
	{
		// Empty bounds or ineffective attributes give null, which emitItem uses to skip appending
		// anything.
		if (bounds.isEmpty() || !props.isEffective()) return null;
		PathNode node = PathNode.ofRect(bounds);

		// resolve back and fore colors
		Color2 backColor = FillResolver.autoToDefault(props.getParaSpec()),
			foreColor = FillResolver.autoToBlack(props.getFontSpec());
		// Level 0 and 0xFFFF add no fill, so with a transparent back color the node gets a null
		// style.
		int level = props.getLevel();
		GraphicsObject go = null;
		// create fill properties
		if (!backColor.isTransparent() || level != 0xFFFF && level != 0)
		{
			// map the level to a gradient style
			if (level >= 14 && level <= 25)
			{
				// Only levels 14 to 25 have a mapped style; any other gradient level keeps style
				// 0.
				int style = 0;
				switch (level)
				{
					case 14: style = 29; break;
					case 15: style = 28; break;
					case 16: style = 20; break;
					case 17: style = 21; break;
					case 18: style = 49; break;
					case 19: style = 46; break;
					case 20: style = 25; break;
					case 21: style = 24; break;
					case 22: style = 18; break;
					case 23: style = 19; break;
					case 24: style = 48; break;
					case 25: style = 51; break;
				}
				go = new GradientStop(style, foreColor, backColor);
			}
			else
			{
				// blend between fore color and back color by the level
				double blend = ShapeNames.percentFraction(props.getLevel());
				// Non-gradient levels become a blend weight between fore color and back color.
				go = new ValueHolder4(ColorMath.blend(foreColor, backColor, blend));
			}
		}
		// The style is null when neither condition above held.
		node.setStyle(go);
		return node;
	}

	/**
	 * Creates an item and appends it to the given list.
	 * This is a convenience method that combines createItem and appending.
	 *
	 * @param bounds the rectangular bounds of the item
	 * @param props the inherited attributes containing fill information
	 * @param list the list to append the item to
	 */
	public static void emitItem(Rect2 bounds, InheritableAttributes props, Canvas2 list)
	{
		PathNode node = createItem(bounds, props);
		if (node != null) list.append(node);
	}
}
