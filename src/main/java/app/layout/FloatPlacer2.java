/*
 * Places floating label layouts around a page's content. layoutFloats reads the float entries of
 * the layout context. It turns each entry, and its details when they have a title object, into a
 * LabelLayout through host.applyFlow, and fills items. Secondary entries are laid out first, and
 * after the primary ones they are shifted by the inset change that the primary ones caused.
 * layoutItems then gives each item without a title style an offset chosen by its position code and
 * commits every item. layoutFloats must therefore run before layoutItems.
 */
package app.layout;

import java.util.ArrayList;
import app.core.ContentRenderer;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.ListUtils;
import app.core.Rect2;

public final class FloatPlacer2 {
	public PageLayout host;
	/**
	 * Filled by layoutFloats, primary items first and secondary ones after, then read by
	 * layoutItems.
	 */
	public ArrayList<LabelLayout> items;

	public FloatPlacer2(PageLayout host) {
		this.items = new ArrayList<>();
		this.host = host;
	}

	/**
	 * For example, outer x 0 and width 100 against inner x 10 and width 20 gives 50 - 20 = 30.
	 */
	public static float horizontalCenterDelta(Rect2 outer, Rect2 inner) {
		float outerCenter = outer.getX() + outer.getWidth() / 2.0F;
		float innerCenter = inner.getX() + inner.getWidth() / 2.0F;
		return outerCenter - innerCenter;
	}

	/**
	 * Moves inner so its bottom sits spacing above outer's top, but never above 0. For example,
	 * outer top 50, inner bottom 40 and spacing 5 give 5. Inner top 20 only clamps at -20, so the
	 * result stays 5.
	 */
	public final float computeLeftOffset(Rect2 outer, Rect2 inner) {
		float adjusted = outer.getTop() - inner.getBottom() - this.getSpacing();
		return Math.max(adjusted, -inner.getTop());
	}

	public final float computeRightOffset(Rect2 outer, Rect2 inner) {
		float adjusted = outer.getBottom() - inner.getTop() + this.getSpacing();
		// The page height is taken from the high 32 bits of the render-context flags.
		// computeBottomOffset reads the width from the low 32 bits.
		float pageHeight = FloatBits.unpackHighFloat(this.host.getRenderContext().getFlags());
		float limit = pageHeight - inner.getBottom() - this.getSpacing();
		// Puts inner's top spacing below outer's bottom, capped so inner's bottom stays spacing
		// inside the page height.
		return Math.min(adjusted, limit);
	}

	/**
	 * This is the horizontal counterpart of computeLeftOffset: inner's right edge goes spacing
	 * left of outer's left edge, but inner's left edge never goes below x 0.
	 */
	public final float computeTopOffset(Rect2 outer, Rect2 inner) {
		float adjusted = outer.getLeft() - inner.getRight() - this.getSpacing();
		return Math.max(adjusted, -inner.getLeft());
	}

	/**
	 * The horizontal counterpart of computeRightOffset: it is capped so inner's right edge stays
	 * spacing inside the page width.
	 */
	public final float computeBottomOffset(Rect2 outer, Rect2 inner) {
		float adjusted = outer.getRight() - inner.getLeft() + this.getSpacing();
		float pageWidth = Float.intBitsToFloat((int) this.host.getRenderContext().getFlags());
		float limit = pageWidth - inner.getRight() - this.getSpacing();
		return Math.min(adjusted, limit);
	}

	public final float verticalCenterOffset(Rect2 outer, Rect2 inner) {
		float outerCenter = outer.getY() + outer.getHeight() / 2.0F;
		float innerCenter = inner.getY() + inner.getHeight() / 2.0F;
		// Unlike horizontalCenterDelta, this adds the spacing after centering.
		return outerCenter - innerCenter + this.getSpacing();
	}

	/**
	 * Appends each float's layout in list order, each followed by its details' layout when those
	 * have a title object.
	 */
	public final void collectItems(ArrayList<LabelLayout> target, ArrayList<AxisOptions> floats) throws Exception {
		for (AxisOptions floatItem : floats) {
			ListUtils.addAndGetIndex(target, this.host.applyFlow(floatItem));
			if (floatItem.getDetails().getTitleObject() != null) {
				ListUtils.addAndGetIndex(target, this.host.applyFlow(floatItem.getDetails()));
			}
		}
	}

	public final void layoutItems(GraphicsState6 state, Rect2 bounds) throws Exception {
		float dx = 0.0F;
		float dy = 0.0F;
		// With no style, items are committed at their existing offsets and no content is rendered.
		if (this.host.getDocument().getOwner().getLayoutContext().getStyle() == null) {
			for (LabelLayout item : items) {
				item.commit();
			}
			return;
		}

		ContentRenderer renderer = new ContentRenderer();
		// stateBounds is the rendered extent of the content, which the outside offsets keep items
		// clear of. bounds is used only for centering.
		Rect2 stateBounds = renderer.renderContent(state);

		for (LabelLayout item : this.items) {
			if (item.getTitleStyle() == null) {
				Rect2 itemBounds = item.getBounds();
				int direction = item.getPosition();
				// Codes 0 and 1 center horizontally and codes 2 and 3 center vertically. Codes 4
				// to 7 use outside offsets on both axes, and any other code gives a zero offset.
				switch (direction) {
					case 0:
						dx = horizontalCenterDelta(bounds, itemBounds);
						dy = this.computeLeftOffset(stateBounds, itemBounds);
						break;
					case 1:
						dx = horizontalCenterDelta(bounds, itemBounds);
						dy = this.computeRightOffset(stateBounds, itemBounds);
						break;
					case 2:
						dx = this.computeTopOffset(stateBounds, itemBounds);
						dy = this.verticalCenterOffset(bounds, itemBounds);
						break;
					case 3:
						dx = this.computeBottomOffset(stateBounds, itemBounds);
						dy = this.verticalCenterOffset(bounds, itemBounds);
						break;
					case 4:
						dx = this.computeBottomOffset(stateBounds, itemBounds);
						dy = this.computeLeftOffset(stateBounds, itemBounds);
						break;
					case 5:
						dx = this.computeBottomOffset(stateBounds, itemBounds);
						dy = this.computeRightOffset(stateBounds, itemBounds);
						break;
					case 6:
						dx = this.computeTopOffset(stateBounds, itemBounds);
						dy = this.computeLeftOffset(stateBounds, itemBounds);
						break;
					case 7:
						dx = this.computeBottomOffset(stateBounds, itemBounds);
						dy = this.computeLeftOffset(stateBounds, itemBounds);
						break;
					default:
						dx = 0.0F;
						dy = 0.0F;
				}

				item.setOffset(dx, dy);
				item.commit();
			} else {
				item.commit();
			}
		}

	}

	/**
	 * Only entries whose second mode equals secondary are kept. Entries that show a shadow are
	 * inserted at the front, so they end up ahead of the others and in reverse encounter order.
	 */
	public final ArrayList<AxisOptions> collectFloats(boolean secondary) {
		ArrayList<AxisOptions> floats = new ArrayList<>();

		for (AxisOptions float1 : this.host.getDocument().getOwner().getLayoutContext().getItems().values()) {
			if (float1.isSecondMode() == secondary) {
				if (float1.isShowShadow()) {
					floats.add(0, float1);
				} else {
					ListUtils.addAndGetIndex(floats, float1);
				}
			}
		}

		return floats;
	}

	public final float getSpacing() {
		return this.host.getRenderContext().getHelper().defaultSpacing;
	}

	public final void layoutFloats() throws Exception {
		ArrayList<AxisOptions> secondaryFloatItems = this.collectFloats(true);
		ArrayList<AxisOptions> primaryFloatItems = this.collectFloats(false);
		ArrayList<LabelLayout> targetItems = new ArrayList<>();
		this.collectItems(targetItems, secondaryFloatItems);
		float topInset = this.host.getTopInset();
		float bottomInset = this.host.getBottomInset();
		this.collectItems(this.items, primaryFloatItems);
		// For example, a top inset going from 10 to 30 and a bottom inset going from 5 to 15 give
		// 20 - 10 = 10.
		float insetDelta = this.host.getTopInset() - topInset - (this.host.getBottomInset() - bottomInset);

		for (LabelLayout targetItem : targetItems) {
			// Items with a title style keep their offset. All items are appended after the primary
			// ones.
			if (targetItem.getTitleStyle() == null) {
				targetItem.setOffset(0.0F, insetDelta);
			}

			ListUtils.addAndGetIndex(this.items, targetItem);
		}

	}

}
