package app.layout;

import app.core.AffineTransform;
import app.core.ContentRenderer;
import app.core.DataNode;
import app.core.FloatBits;
import app.core.GraphicsObject;
import app.core.GraphicsState6;
import app.core.ImageFormats;
import app.core.MathUtil;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TypedName;

/**
 * Renders SVG elements into the style context.
 */
public final class SvgElementParser {
	/**
	 * The known element names.
	 */
	public static final StringIndexMap elementNames = new StringIndexMap("pattern", "linearGradient", "radialGradient",
			"symbol", "defs", "g", "svg", "a", "path", "rect", "circle", "ellipse", "line", "polyline", "polygon",
			"clipPath", "text", "use", "image", "marker");

	/**
	 * Renders a container element and its children inside a new block.
	 * @return the pushed block, or null for a leaf element
	 */
	public static GraphicsState6 renderGroup(final StyleContext4 svgContext, final SvgElement currentNode)
			throws Exception {
		// Leaf elements push no block, and callers receive null.
		if (currentNode.isLeaf()) {
			return null;
		}
		// The block is pushed before its transform and clip are set, so both apply only to this
		// element and its children.
		final GraphicsState6 imageMap = svgContext.pushBlock(true);
		svgContext.currentBlock().setTransform(SvgParsing.readTransform(svgContext, currentNode, svgContext.currentBlock().getTransform()));
		final String clip = currentNode.getFillPaint().getReference("clip-path");
		if (StringUtils.hasText(clip)) {
			svgContext.currentBlock().setPath(svgContext.findStyleLookup(clip));
		}

		if (currentNode.isNestedRoot()) {
			SvgParsing.applySizes(svgContext, currentNode);
		}

		// The node is pushed before the view box and children and popped before the block, so
		// pushes and pops nest.
		svgContext.pushNode(currentNode);
		// Svg elements reached through use are skipped here, because the use case applies the view
		// box itself.
		if (currentNode.isSvg() && !currentNode.isInsideUse()) {
			applyViewBox(currentNode, svgContext);
		}

		// Hidden containers still push and pop their node and block.
		if (StyleContext4.isVisible(currentNode)) {
			for (final SvgElement element : currentNode.getElementChildren()) {
				renderElement(svgContext, element);
			}
		}

		// remove the element after processing its content and pop the block
		svgContext.popNode(currentNode);
		svgContext.popBlock();
		return imageMap;
	}

	/**
	 * Builds a pattern or gradient object.
	 * @param c     the draw context
	 * @param image the element
	 * @return the built object, or null for other elements
	 */
	public static GraphicsObject buildShape(final StyleContext4 c, final SvgElement image) throws Exception {
		// Indexes are positions in elementNames, so reordering that list changes this dispatch.
		// Names other than pattern and the two gradients return null.
		switch (elementNames.indexOf(image.getName())) {
			case 0:
				return ImageRenderer.render(c, image);

			case 2:
			case 1:
				return GradientBuilder.buildGradient(c, image);
		}
		return null;
	}

	/**
	 * Renders an element.
	 * @param c     the draw context
	 * @param image the element
	 */
	public static void renderElement(final StyleContext4 c, final SvgElement image) throws Exception {
		SvgElement newElement = null;
		final int kind = elementNames.indexOf(image.getName());
		// Case numbers are positions in elementNames; reordering the names changes which branch
		// runs.
		diagramNode: switch (kind) {
			case 2:
			case 1:
			case 0:
				break;

			case 18: {
				final float x = SvgParsing.resolveFloatLength(c, image, "x", 0f);
				final float y = SvgParsing.resolveFloatLength(c, image, "y", 0f);
				final String tagetHref = SvgParsing.getStringOr(image, "href", null);
				final byte[] data = StringUtils.hasText(tagetHref) ? c.loadBytes(tagetHref) : null;
				final AffineTransform transform = SvgParsing.readTransform(c, image, null);
				PathNode clip = null;
				final String clipPaths = image.getFillPaint().getReference("clip-path");
				if (StringUtils.hasText(clipPaths)) {
					clip = c.findStyleLookup(clipPaths);
				}
				byte[] bytesToUse = data;
				// A missing or unloadable href is reported and replaced by a placeholder image, so
				// an image item is always added.
				if (bytesToUse == null) {
					c.report(1, Text2.format("Cannot load image \"{0}\"", tagetHref));
					bytesToUse = ImageFormats.loadNoImage();
				}
				final float width = (float) SvgParsing.resolveLength(c, image, "width", 0);
				final float height = (float) SvgParsing.resolveLength(c, image, "height", 0);
				final DataNode imageNode = new DataNode(PointPacker.packFloats(x, y), FloatBits.packFloats(width, height),
						bytesToUse);
				// An extra block is pushed only when a transform or clip exists, and it is popped
				// right after the item.
				if (transform != null || clip != null) {
					final GraphicsState6 g = c.pushBlock(true);
					g.setTransform(transform);
					g.setPath(clip);
					c.addItem(imageNode);
					c.popBlock();
				}
				else {
					c.addItem(imageNode);
				}
			}
				return;

			// omit
			case 4:
				// The content of defs and marker is not rendered here.
				break diagramNode;

			case 19:
				break diagramNode;

			case 3: {
				renderGroup(c, image);
			}
				return;

			// render group blocks
			case 5:
			case 6: {
				renderGroup(c, image);
			}
				return;

			// add the link to the group block when done
			case 7: {
				final String targetObject = image.lookup("href", null);
				final String target = image.lookup("target", null);
				// The link's bounding box is computed from the block that renderGroup pushed.
				final GraphicsState6 groupBlock = renderGroup(c, image);
				if (targetObject != null || target != null) {
					final ContentRenderer store = new ContentRenderer();
					final Rect2 boundingBox = store.renderContent(groupBlock);
					groupBlock.setPaint(new TypedName(boundingBox, targetObject, target));
				}
			}
				return;

			// basic shapes
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				ShapeConverter3.drawMarkers(c, image);
				return;

			// render the referenced element inside its own block
			case 17: {
				// The use element gets its own block, so its translation and scaling do not leak
				// to siblings; it is popped at the end of this case.
				c.pushBlock(true);
				final float x = SvgParsing.resolveFloatLength(c, image, "x", 0f);
				final float y = SvgParsing.resolveFloatLength(c, image, "y", 0f);
				final AffineTransform tx2 = SvgParsing.readTransform(c, image, null);
				if (tx2 != null) {
					c.currentBlock().setTransform(tx2);
				}
				if (!MathUtil.isValid(x) || !MathUtil.isValid(y)) {
					if (tx2 == null) {
						c.currentBlock().setTransform(new AffineTransform());
					}
					c.currentBlock().getTransform().translate(x, y);
				}
				final String ref = SvgParsing.getStringOr(image, "href", null);
				final SvgElement tagetSymbol = c.findNode(ref);
				if (tagetSymbol != null) {
					applyViewBox(tagetSymbol, c);
					float height = SvgParsing.resolveFloatLength(c, image, "height", 0f);
					float width = SvgParsing.resolveFloatLength(c, image, "width", 0f);
					if (MathUtil.isValid(height) && MathUtil.isValid(width)) {
						if (tagetSymbol.isNestedRoot() || "symbol".equals(tagetSymbol.getName())) {
							// take width and height from the root
							height = (float) c.getRoot().getBoundsHeight();
							width = (float) c.getRoot().getBoundsWidth();
						}
						if (!MathUtil.isValid(height) || !MathUtil.isValid(width)) {
							if (!MathUtil.isInvalid(tagetSymbol.getBoundsRight())) {
								ensureTransform(c);
								c.currentBlock().getTransform().scaleUniform((float) (width / tagetSymbol.getBoundsRight()));
							}
							else if (!MathUtil.isInvalid(tagetSymbol.getBoundsBottom())) {
								ensureTransform(c);
								c.currentBlock().getTransform().scaleUniform((float) (height / tagetSymbol.getBoundsBottom()));
							}
						}
					}
					else if (MathUtil.isValid(height)) {
						final float xTranslate = ((float) c.getRoot().getBoundsWidth() / 2f) - (width / 2f);
						ensureTransform(c);
						c.currentBlock().getTransform().translate(xTranslate, 0f);
						if (!MathUtil.isInvalid(tagetSymbol.getBoundsRight())) {
							c.currentBlock().getTransform().scaleUniform((float) (width / tagetSymbol.getBoundsRight()));
						}
					}
					else if (MathUtil.isValid(width)) {
						final float yTranslate = ((float) c.getRoot().getBoundsHeight() / 2f) - (height / 2f);
						ensureTransform(c);
						c.currentBlock().getTransform().translate(0f, yTranslate);
						if (!MathUtil.isInvalid(tagetSymbol.getBoundsBottom())) {
							c.currentBlock().getTransform().scaleUniform((float) (height / tagetSymbol.getBoundsBottom()));
						}
					}
					else {
						if (!MathUtil.isInvalid(tagetSymbol.getBoundsBottom()) && !MathUtil.isInvalid(tagetSymbol.getBoundsRight())) {
							ensureTransform(c);
							c.currentBlock().getTransform().applyScale((float) (width / tagetSymbol.getBoundsRight()),
									(float) (height / tagetSymbol.getBoundsBottom()));
						}
					}

					// The referenced element is copied together with this use element, so the
					// shared definition itself is not laid out.
					newElement = tagetSymbol.copy(image);
					StyleContext4.layoutRoot(image.getFillPaint(), newElement);
				}
				// an unresolved reference renders nothing
				if (newElement != null) {
					c.pushNode(newElement);
					renderElement(c, newElement);
					c.popNode(newElement);
				}
				c.popBlock();
			}
				return;

			// Text is added and then falls through to return; clipPath content renders nothing
			// here.
			case 16:
				c.addNode(image);
			case 15:
				return;

			default:
				// Unknown element names are reported and skipped without rendering.
				c.report(16777216, Text2.format("Element '{0}' is unexpected at this location and will be ignored", image.getName()));
		}
		return;
	}

	/**
	 * Applies the view box of the element to the current block's transform.
	 * @param tagAttribute the element
	 * @param c            the context
	 */
	public static void applyViewBox(final SvgElement tagAttribute, final StyleContext4 c) {
		// see if the view box attribute exists
		if (tagAttribute.getClip() == null) {
			return;
		}
		// apply translate using the minX and minY
		final app.layout.Rect2 clipRect = tagAttribute.getClip();
		// An existing block transform is modified in place; a fresh matrix is set only if it ends
		// up non-identity.
		AffineTransform rs = new AffineTransform();
		if (c.currentBlock().getTransform() != null) {
			rs = c.currentBlock().getTransform();
		}
		// The view box origin is moved first, so scaling happens about the view box corner; a box
		// at 10,20 translates by -10,-20.
		rs.translate(-clipRect.getLeft(), -clipRect.getTop());
		double x = tagAttribute.getBoundsRight();
		double y = tagAttribute.getBoundsBottom();

		// without width and height a nested root outside defs takes the root size
		if (!tagAttribute.isInsideDefs() && tagAttribute.isNestedRoot()) {
			if (MathUtil.isInvalid(x) && MathUtil.isInvalid(y)) {
				x = c.getRoot().getBoundsWidth();
				y = c.getRoot().getBoundsHeight();
			}
		}
		if (!MathUtil.isInvalid(x) || !MathUtil.isInvalid(y)) {
			// scale the view box to the element size
			if (!MathUtil.isValid(clipRect.getRight()) && !MathUtil.isValid(clipRect.getBottom())) {
				// For example, an element 200 wide with a view box 100 wide gives an x scale of 2.
				rs.scaleWith((float) (x / clipRect.getRight()), (float) (y / clipRect.getBottom()), 1);
			}
		}
		else {
			// set the dimensions of the element from the view box
			tagAttribute.setBoundsRight(clipRect.getRight());
			tagAttribute.setBoundsBottom(clipRect.getBottom());
		}
		if (!rs.isIdentity()) {
			c.currentBlock().setTransform(rs);
		}
	}

	/**
	 * Checks that the current block has a transform, and if one does not exist it
	 * creates a new one.
	 * @param c the context
	 */
	public static void ensureTransform(final StyleContext4 c) {
		if (c.currentBlock().getTransform() == null) {
			c.currentBlock().setTransform(new AffineTransform());
		}
	}
}
