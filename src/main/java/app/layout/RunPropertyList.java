/*
 * Holds style entries whose applyTo resolves each entry's optional first, second and third
 * references through the given function into based-on, linked and next style indices.
 */
package app.layout;

import java.util.ArrayList;

public final class RunPropertyList extends ArrayList<StyleHolder3> {
	public final void applyTo(IntKeyFunction y) {
		for (StyleHolder3 meta : this) {
			Style2 style = meta.style;

			if (meta.first != null) {
				style.setBasedOnIndex(y.computeIndex(meta.first, 4095));
			}

			if (meta.second != null) {
				style.setLinkedIndex(y.computeIndex(meta.second, style.getIstd()));
			}

			if (meta.third != null) {
				style.setNextIndex(y.computeIndex(meta.third, 4095));
			}
		}
	}
}
