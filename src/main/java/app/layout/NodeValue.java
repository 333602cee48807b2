package app.layout;

import app.core.ComponentLocator;
import app.core.FloatBits;

public abstract class NodeValue
{
	public long cachedValue = 0L;
	public LayoutNode5 owner;

	public abstract String getName();

	public abstract boolean isReference();

	public abstract double getDoubleValue() throws Exception;

	public abstract Node5 getNode();

	/** Wrap and anchor of the drawing element behind this value. */
	public final Position getPosition() {
		return new Position(ComponentLocator.find(getNode(), DrawingElement.class));
	}

	/**
	 * Types 17 and 18 must be DrawingElements, where kind 1 is a document element and any other
	 * kind a chart source. Type 33 must be a MathNode. Any other type throws.
	 */
	public static NodeValue create(Node5 node) throws Exception {
		int nodeType = node.getNodeType();
		if (nodeType != 17 && nodeType != 18) {
			if (nodeType == 33) {
				return new ChartDataSource((MathNode)node);
			} else {
				throw new IllegalStateException("Unexpected node type.");
			}
		} else {
			DrawingElement element = (DrawingElement)node;
			if (element.getKind() == 1) {
				return new DocumentElementAdapter(element);
			} else {
				return new ChartSourceAdapter(element);
			}
		}
	}

	public static boolean isStringNode(DrawingElement element) throws Exception {
		// The short-circuit keeps the DrawingShape cast to type 18 nodes.
		return element.getNodeType() == 18 && ((DrawingShape)element).hasTextBodyContent();
	}

	public abstract boolean isComposite() throws Exception;

	public abstract boolean isEmpty();

	public abstract boolean isFlagged() throws Exception;

	public abstract boolean isTransparent();

	public abstract double getNumber() throws Exception;

	public boolean isNull() {
		return false;
	}

	public abstract boolean isRoot();

	public abstract boolean isVisible();

	public abstract String getKind();

	public abstract void setOwner(LayoutNode5 owner);

	/** The drawing element behind this value is floating: positioned apart from the line. */
	public final boolean isFloating() {
		return getPosition().isSelectable();
	}

	/** The drawing element behind this value is enabled for layout (DrawingElement.isEnabledFor). */
	public final boolean isEnabled() {
		DrawingElement element = ComponentLocator.find(getNode(), DrawingElement.class);
		return element != null && element.isEnabledFor();
	}

	/** The drawing element behind this value is a horizontal rule, a solid bar with no content. */
	public final boolean isSolid() {
		DrawingElement element = ComponentLocator.find(getNode(), DrawingElement.class);
		return element != null && element.isHorizontalRule();
	}

	/** The drawing element behind this value is not shown (its visibility, key 945, is off). */
	public final boolean isHidden() {
		DrawingElement element = ComponentLocator.find(getNode(), DrawingElement.class);
		return element != null && !element.isVisible();
	}

	/**
	 * The position is cached only while the owner has a parent; otherwise cachedValue keeps its
	 * previous value.
	 */
	public final void releaseValue() {
		if (owner != null && owner.hasParent()) {
			cachedValue = computeValue();
			DrawingElement element = ComponentLocator.find(getNode(), DrawingElement.class);
			boolean rotated = (element != null && element.isKindZero() && NodeUtils2.getRotation(getNode()) != 0.0F);
			// For rotated kind-zero elements the two packed floats swap places.
			if (rotated) {
				float high = FloatBits.unpackHighFloat(cachedValue);
				float low = Float.intBitsToFloat((int)cachedValue);
				cachedValue = FloatBits.packFloats(high, low);
			}
		}

		// This must come last, because computeValue reads the owner.
		owner = null;
	}


	public long computeValue() {
		return BlockInput.createBox(owner).computeEncodedBounds();
	}
}
