/*
 * For a given index, copies the fill properties of the attributes found there in the inherited
 * context into the inherited output. Nothing is copied when either lookup returns null.
 */
package app.layout;

public final class OutlineTargetUpdater extends NumberFormatVisitor {

	@Override
	public final void emit(int receiver) {
		ShapeAttributes fmt = context.getAttributesAt(receiver);

		if (fmt != null && fmt.getFillProperties() != null) {
			fmt.getFillProperties().copyAttributesTo(output);
		}

	}
}
