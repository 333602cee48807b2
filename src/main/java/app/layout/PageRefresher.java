package app.layout;

/**
 * Applies the output of this visitor to the effect and text properties of the
 * target at the given index.
 */
public final class PageRefresher extends NumberFormatVisitor {

	@Override
	public final void emit(int index) {
		ShapeAttributes target = context.getAttributesAt(index);
		if (target == null) {
			return;
		}
		if (target.getEffectProperties() != null) {
			target.getEffectProperties().copyAttributesTo(output);
		}
		if (target.getTextProperties() != null) {
			target.getTextProperties().copyAttributesTo(output);
		}

	}
}
