/*
 * Picks the renderer for a path node from its shape's line settings. A node with no shape, or
 * enabled section flags, gets a ConditionalLayerFilter. A shape that qualifies as curved gets a
 * ClippedRenderer, any other non-zero dash style gets a GeometryCommand, and everything else falls
 * back to ConditionalLayerFilter.
 */
package app.layout;

import app.core.BoundsEncoder;
import app.core.PathNode;

public final class RendererFactory {
	
	public static TextWrapLayout createRenderer(
            		PathNode node, SectionFlags flags) {
		if (node.getShape() == null || flags.isEnabled()) {
			return new ConditionalLayerFilter(node, flags);
        }
        // A shape counts as curved when its cap is not 1, its custom dashes are representable, and
        // dash style and join are not both 2. For example, cap 0 with representable dashes, dash
        // style 2 and join 2 fails the test and goes to GeometryCommand because its dash style is
        // not 0.
        boolean shouldCurve = (node.getShape() != null) &&
        						(node.getShape().getCap() != 1) &&
        						(BoundsEncoder.isRepresentable(
        							node.getShape().getCustomDashes())) &&
        						((node.getShape().getDashStyle() != 2) ||
        						 (node.getShape().getJoin() != 2));
        
        if (shouldCurve) {
           return new ClippedRenderer(node, flags);
        }
        else if (node.getShape().getDashStyle() != 0) {
           return new GeometryCommand(node, flags);
        }
		return new ConditionalLayerFilter(node, flags);
	}
}
