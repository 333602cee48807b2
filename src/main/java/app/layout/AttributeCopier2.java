/*
 * Merges node attributes. combine hands both nodes to the inherited applyChanges. applyProperties
 * first copies matching properties, then, when a source is set, fills the second node's run
 * properties from the first node's table style.
 */
package app.layout;

/**
 * Merges attributes for added pages, columns, contents.
 */
public final class AttributeCopier2 extends AbstractFieldCopier implements Combiner {
	public AttributeCopier2(int ns, StyleCollection sc) {
		super(ns, sc);
	}

	@Override
	public final Node5 combine(Node5 one, Node5 two, boolean flag, PairVisitor2 pc) throws Exception {
		return this.applyChanges(one, two);
	}

	/**
	 * Adds default properties not overridden by new elements.
	 */
	@Override
	public final void applyProperties(StructuredNode st, StructuredNode s2) {
		this.copyMatchingProperties(st, s2);

		if (this.getSource() != null) {
			LayeredAttributes op = StyleResolver3.getTableStyle(st).getRunProps();
			LayeredAttributes p = st.getRunProperties2();
			LayeredAttributes rd = s2.getRunProperties2();

			for (int i = 0; i < op.getCount(); i++) {
				int ty = op.keyAt(i);
				Object ot = op.getRaw(ty);

				if (AbstractFieldCopier.isExcludedProperty(ty)) {
					continue;
				}

				// A style value is used only where the first node has no direct value for that key
				// and hasChanged reports no change for it.
				if (p.getRaw(ty) == null) {
					if (ot instanceof BoolEx) {
						// A TRUE style flag is stored as REFERENCE rather than copied, and FALSE
						// flags are not written at all.
						boolean b = ((BoolEx) ot) == BoolEx.TRUE;

						if (b && !this.hasChanged(ty, st)) {
							rd.put(ty, BoolEx.REFERENCE);
						}
					} else {
						if (!this.hasChanged(ty, st)) {
							rd.put(ty, ot);
						}
					}
				}
			}
		}
	}
}
