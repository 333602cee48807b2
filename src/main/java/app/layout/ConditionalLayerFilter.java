/*
 * Switches off the wrapping and transforming inherited from TextWrapLayout unless the context is
 * modified or enabled. In that case isWrappable is false and transform returns its input
 * unchanged. applyLayout adds the offset path when splitRequired is set, and the path itself
 * otherwise.
 */
package app.layout;

import app.core.ListUtils;
import app.core.PathNode;
import app.core.PathStroker;
import java.util.ArrayList;

/* Extension of TextWrapLayout that applies the base behaviour
 * only when the context is modified or enabled.
 */
public final class ConditionalLayerFilter extends TextWrapLayout {
	public ConditionalLayerFilter(PathNode data, SectionFlags context) {
		super(data, context);
	}


	@Override
	public final boolean isWrappable(PathNode data) {
		return (context.isModified() || context.isEnabled()) && super.isWrappable(data);
	}

	@Override
	public final PathNode transform(PathNode data) throws Exception {
		return (!context.isModified() && !context.isEnabled()) ? data : super.transform(data);
	}

	@Override
	public final void applyLayout(ArrayList<PathNode> drawables, PathNode data) throws Exception {
		ListUtils.addAndGetIndex(drawables, splitRequired ? PathStroker.offsetPath(data) : data);
	}
}
