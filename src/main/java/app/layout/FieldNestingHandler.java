package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;

/**
 * Math-to-shape converter that tracks nesting depth of field members.
 * A member at depth 1 gets a DrawingElement with an empty text property (780);
 * on the way out its stored shape is visited.
 */
public final class FieldNestingHandler extends MathConverter {
	public int nestingDepth;

	public FieldNestingHandler(Document2 document) {
		super(document, 30);
	}

	@Override
	public final int convertFallback(MathNode member, OoxmlExportVisitor visitor) throws Exception {
		// Depth 1 is the outermost member. Its shape, stored by convertAndWarn, is visited before
		// the depth drops.
		if (this.nestingDepth == 1) {
			CacheUtil.getValue(getShapeMap(), member).accept(visitor);
		}
		this.nestingDepth--;
		return super.convertFallback(member, visitor);
	}

	@Override
	public final void restoreShape(MathNode member, DrawingShape shape) {
	}

	@Override
	public final int convertMath(MathNode member, OoxmlExportVisitor visitor) throws Exception {
		// Each increment here is undone in convertFallback, so those two calls must pair up for
		// the depth to stay right.
		this.nestingDepth++;
		return super.convertMath(member, visitor);
	}

	@Override
	public final boolean convertAndWarn(MathNode member, OoxmlExportVisitor visitor) throws Exception {
		// Only outermost members get a shape. Both maps record the pair, so each side can be found
		// from the other.
		if (this.nestingDepth == 1) {
			DrawingShape shape = MathConverter.createShape(member);
			DictionaryUtil.addUnique(getShapeMap(), member, shape);
			DictionaryUtil.addUnique(getSourceMap(), shape, member);
			shape.set(780, "");
		}
		return false;
	}
}
