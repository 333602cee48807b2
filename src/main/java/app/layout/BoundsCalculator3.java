/*
 * Works out the point size of a drawing element. computeSize fills any non-positive side from the
 * element's image data. computeFinalSize then picks a limit, either the 1584-point square or a
 * content area from computeContentSize, and passes both to fitSize, which scales to the limit
 * while keeping the aspect ratio. computeContentSize takes that area from an enclosing shape, from
 * a content node's tabs and indents, or from computeBounds, which measures from the element's
 * position to the page margins and narrows the width to any column widths. validateShape
 * separately clamps or rejects a single dimension.
 */
package app.layout;

import app.core.CharUtil;
import app.core.LayoutRect;
import app.core.MathUtil;
import app.core.Text2;

public final class BoundsCalculator3
{
	/**
	 * Returns the given size unchanged when both sides are positive, so image data is read only
	 * when a side is zero or negative; e.g. width 100 and height 0 give 100 by the image height in
	 * points.
	 */
	public static PlanarPoint computeSize(DrawingElement element, double width, double height) throws Exception {
		boolean hasSize = width > 0.0D && height > 0.0D;
		if (hasSize)
			return new PlanarPoint(width, height);
		LayoutRect imageRect = element.findImageData();

		double resolvedWidth;
		resolvedWidth = (width <= 0.0D) ? imageRect.getWidthInPoints() : width;

		double resolvedHeight;
		resolvedHeight = (height <= 0.0D) ? imageRect.getHeightInPoints() : height;

		return new PlanarPoint(resolvedWidth, resolvedHeight);
	}

	/**
	 * The 1584-point square is the limit unless all of these hold: the size came partly from image
	 * data, the element has a text value, and the computed size is too large for its container.
	 * Only then does the container's content size become the limit.
	 */
	public static PlanarPoint computeFinalSize(DrawingElement element, double width, double height) throws Exception {
		PlanarPoint size = computeSize(element, width, height);
		boolean hasSize = width > 0.0D && height > 0.0D;
		boolean useContentSize = false;
		if (!hasSize) {
			PlanarPoint computed = computeSize(element, width, height);
			if (element.getTextValue() != null) {
				// 1584 points is the largest allowed shape size.
				boolean tooLarge = computed.getX() >= 1584.0D || computed.getY() >= 1584.0D;
				if (tooLarge) {
					useContentSize = true;
				} else {
					// Child 7 is taken as a content node. When it is present and its section's
					// properties are not visible, content size is used only if the tab width is in
					// twips and the computed width exceeds that value.
					ContentNode4 content = (ContentNode4) element.get(7);
					if (content != null) {
						boolean enabled = content.getParentSection().getProperties().isVisible();
						if (!enabled) {
							PreferredWidth preferredWidth = content.getHelper().getTabs();
							useContentSize = preferredWidth.isTwips() && computed.getX() > preferredWidth.getValue();
						}
					} else {
						// With no content node, the bounds from computeBounds against child 8
						// decide, and both exceeds and a false isFinite are required.
						PlanarPoint bounds = computeBounds(element, (DocumentElement) element.get(8));
						if (computed.exceeds(bounds) && !bounds.isFinite()) {
							useContentSize = true;
						}
					}
				}
			}
		}

		PlanarPoint limit;
		if (useContentSize) {
			limit = computeContentSize(element, (DocumentElement) element.get(8));
		} else {
			limit = new PlanarPoint(1584.0D, 1584.0D);
		}

		// fitSize gets the size from computeSize, not from the checks above, so those checks only
		// choose the limit.
		return fitSize(size, limit);
	}

	/**
	 * Order matters: an ancestor of type 18 wins over one of type 7, and computeBounds is used
	 * only when neither exists. The default PlanarPoint is returned unchanged when those bounds
	 * report isFinite true.
	 */
	public static PlanarPoint computeContentSize(DrawingElement element, DocumentElement document) {
		PlanarPoint size = new PlanarPoint();
		DrawingElement shape = (DrawingShape) document.getAncestorByType(18);
		ContentNode4 content = (ContentNode4) document.getAncestorByType(7);
		if (shape != null) {
			size.setX(shape.getWidth());
			size.setY(shape.getHeight());
		} else if (content != null) {
			ParagraphProperties5 properties = content.getHelper();
			if (properties.getTabs().isTwips()) {
				// Width is the tab value less both indents, e.g. 600 - 36 - 18 = 546; height is
				// set to the 1584 cap so that only the width constrains.
				size.setX(properties.getTabs().getValue() - properties.getLeftIndent() - properties.getRightIndent());
			} else {
				size.setX(content.getHelper().getContentWidth());
			}

			size.setY(1584.0D);
		} else {
			PlanarPoint bounds = computeBounds(element, document);
			if (!bounds.isFinite()) {
				size = bounds;
			}
		}

		return size;
	}

	/**
	 * Negative values throw or become 0. Values above 1584 on a top-level element pass only when
	 * it has no text value; otherwise they throw or are clamped to 1584. With throwOnError false
	 * it returns instead of throwing, e.g. -5 gives 0, and 2000 on a top-level text element gives
	 * 1584.
	 */
	public static double validateShape(DrawingElement element, double value, boolean throwOnError, String dimensionName) {
		if (value < 0.0D) {
			if (throwOnError) {
				throw new IllegalArgumentException(Text2.format("Shape {0} cannot be less than 0.", dimensionName)
						+ "\r\nParameter name: value");
			} else {
				return 0.0D;
			}
		} else if (value > 1584.0D && element.isTopLevel()) {
			if (element.getTextValue() == null) {
				return value;
			} else if (throwOnError) {
				throw new IllegalArgumentException(Text2
						.format("Shape {0} cannot be greater than {1} points.", dimensionName, CharUtil.formatNumber(1584.0D))
						+ "\r\nParameter name: value");
			} else {
				return 1584.0D;
			}
		} else {
			return value;
		}
	}

	/**
	 * Without an ancestor of type 2 it returns a default PlanarPoint. Otherwise left and top are
	 * the element's offsets plus a layout margin chosen by the row index and by the anchor mode;
	 * unlisted values take the same margin as cases 0, 2 and 3.
	 */
	public static PlanarPoint computeBounds(DrawingElement element, DocumentElement document) {
		DocumentNode request = (DocumentNode) document.getAncestorByType(2);
		if (request == null) {
			return new PlanarPoint();
		} else {
			GlyphPoints layout = request.getLayoutContext();

			double left, top;
			switch(element.getRowIndex()) {
				case 0:
					left = element.getLeft() + layout.getRightMargin();
					break;
				case 1:
					left = element.getLeft();
					break;
				case 2:
				case 3:
				default:
					left = element.getLeft() + layout.getRightMargin();
					break;
				case 4:
				case 6:
					left = element.getLeft();
					break;
				case 5:
				case 7:
					left = element.getLeft() + layout.getLeftMargin();
			}

			switch(element.getAnchorMode()) {
				case 0:
					top = element.getTop2() + layout.getBottomMargin();
					break;
				case 1:
					top = element.getTop2();
					break;
				case 2:
				case 3:
				default:
					top = element.getTop2() + layout.getBottomMargin();
					break;
				case 4:
				case 6:
					top = element.getTop2();
					break;
				case 5:
				case 7:
					top = element.getTop2() + layout.getTopMargin();
			}

			// If the right margin lies more than 2.834645669291339 points beyond left, or the
			// bottom margin that far beyond top, the header and footer margins become the far
			// edges in place of the left and top margins. The available size is that edge minus
			// left or top.
			boolean useOuterMargins = layout.getRightMargin() - left > 2.834645669291339D || layout.getBottomMargin() - top > 2.834645669291339D;
			double availableWidth = (useOuterMargins ? layout.getHeaderMargin() : layout.getLeftMargin()) - left;
			double availableHeight = (useOuterMargins ? layout.getFooterMargin() : layout.getTopMargin()) - top;
			// Property 2380 may hold a column list. Each column whose first width is not NaN can
			// only shrink the available width, e.g. 500 with columns 300 and 250 gives 250.
			ItemList16 columns = (ItemList16) request.getPropertyStore().getValue(2380);
			if (columns != null) {
                for (int i = 0; i < columns.size(); ++i) {
                    double columnWidth = columns.get(i).firstPoints();
                    if (!MathUtil.isNaN(columnWidth)) {
                        availableWidth = Math.min(availableWidth, columnWidth);
                    }
                }
			}

			return new PlanarPoint(availableWidth, availableHeight);
		}
	}

	/**
	 * When limit.isFinite() is true, the size passes through unchanged. Otherwise a size whose
	 * isFinite() is true is replaced by a 432 by 252 source, and any other size that already fits
	 * the limit on both axes is returned as is.
	 */
	public static PlanarPoint fitSize(PlanarPoint size, PlanarPoint limit) {
		if (limit.isFinite()) {
			return size;
		} else {
			PlanarPoint source;
			if (size.isFinite()) {
				source = new PlanarPoint(432.0D, 252.0D);
			} else {
				if (size.getX() <= limit.getX() && size.getY() <= limit.getY())
					return size;

				source = size;
			}

			PlanarPoint fitted = new PlanarPoint();
			// The larger ratio marks the tighter axis, which is set to the limit while the other
			// axis shrinks in proportion; e.g. source 800 by 400 against limit 400 by 400 gives
			// ratios 2 and 1, so the result is 400 by 200.
			double widthRatio = source.getX() / limit.getX();
			double heightRatio = source.getY() / limit.getY();
			if (widthRatio > heightRatio) {
				fitted.setY(limit.getY() * (heightRatio / widthRatio));
				fitted.setX(limit.getX());
			} else {
				fitted.setX(limit.getX() * (widthRatio / heightRatio));
				fitted.setY(limit.getY());
			}

			return fitted;
		}
	}
}
