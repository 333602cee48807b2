/*
 * Builds graphics states for geometry from a map of drawing elements to PaintContext2 entries.
 * buildBox copies an entry's bounds, optional offset and style onto the geometry. It then returns
 * the result of copyTyped on the entry's config, with an outline group added when the document is
 * enabled. registerRecursive and registerFromAncestor remove map entries for a whole element tree.
 */
package app.layout;

import java.util.Map;
import app.core.Color2;
import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.GraphicsState6;
import app.core.PathNode;
import app.core.StrokeStyle;

public abstract class StyleBoxBuilder {
	public ItemVisitor context;
	public Map<DrawingElement, PaintContext2> styleMap;

	public StyleBoxBuilder(ItemVisitor contextTarget, Map<DrawingElement, PaintContext2> styleMapTarget) {
		this.context = contextTarget;
		this.styleMap = styleMapTarget;
	}

	public final GraphicsState6 buildBox(Geometry templateNode, boolean offset) {
		PaintContext2 box = CacheUtil.lookup(this.styleMap, templateNode.getShape());
		GraphicsState6 result = null;
		// When the shape has no entry, the geometry is left untouched and null is returned.
		if (box != null) {
			templateNode.setBounds(box.getBounds());
			if (offset) {
				templateNode.setOffset(box.getBounds().getSizeBits());
			}

			templateNode.setParent(box.getStyle());
			result = box.getConfig().copyTyped();
			if (templateNode.getParent() != null && templateNode.getShape().getDocument().enabled) {
				CurvePath boundsPath = templateNode.getParent();
				GraphicsState6 boundsGroup = new GraphicsState6();
				if (boundsPath != null) {
					// The outline follows the parent path's points with a 0.1-wide stroke in the
					// default color. The group is still added, empty, when the path is null.
					PathNode boundsRect = PathNode.ofPoints(boundsPath.toPackedLongs(), false, true);
					boundsRect.setShape(new StrokeStyle(Color2.DEFAULT_COLOR, 0.1F));
					boundsGroup.addChild(boundsRect);
				}

				result.addChild(boundsGroup);
			}
		}

		return result;
	}

	public final void registerStyle(DrawingElement element, PaintContext2 box) {
		this.styleMap.put(element, box);
	}

	/**
	 * Removes the element's entry and, when isSpecialMinus1 holds, the entries of all
	 * DrawingElement descendants, children before their parent. Elements without an entry are
	 * ignored.
	 */
	public final void registerRecursive(DrawingElement element) {
		if (element.isSpecialMinus1()) {
			for (int count = 0; count < element.getChildIterator().getCount(); ++count) {
				Node5 candidate = element.getChildIterator().getNodeAt(count);
				if (candidate instanceof DrawingElement) {
					this.registerRecursive((DrawingElement) candidate);
				}
			}
		}

		DictionaryUtil.removeIfPresent(this.styleMap, element);
	}

	public final void registerFromAncestor(DrawingElement element) {
		DrawingElement host = element;

		// Climbs to the top-level element so the whole tree's entries are cleared, not just the
		// given branch.
		while (!host.isTopLevel()) {
			host = (DrawingElement) host.getParent();
		}

		this.registerRecursive(host);
	}
}
