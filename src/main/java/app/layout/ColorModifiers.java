/*
 * Holds an ordered list of color modifiers that resolve applies one after another, each receiving
 * the previous result, and compares and hashes instances by that list; parent hands out a copy
 * whose list can change without touching this one.
 */
package app.layout;

import app.core.Color2;
import app.core.CollectionUtils;
import app.core.ListUtils;
import app.core.ArgChecks;
import java.util.ArrayList;

public final class ColorModifiers implements RenderContext4, Cloneable {
	public ArrayList<RenderContext4> modifiers = new ArrayList<RenderContext4>();
	
	@Override
	public final RenderContext4 parent() {
		// Object.clone is shallow, so the returned object gets its own copy of the modifiers list.
		ColorModifiers copy = (ColorModifiers)this.cloneObject();
		copy.modifiers = new ArrayList<RenderContext4>(modifiers);
		return copy;
	}
	public final Object cloneObject() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
	@Override
	public final Color2 resolve(Color2 color) {
		// With no modifiers the input color comes back unchanged.
		int n = modifiers.size();
		for(int i=0; i<n; i++) {
			color = modifiers.get(i).resolve(color);
		}
		return color;
	}
	@Override
	public final void addPart(String tag, DocumentPartWriter writer) {
		throw new IllegalArgumentException("Unexpected Dml color modifier type.");
	}
	@Override
	public final boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (!ArgChecks.haveSameClassAndHash(this, other)) {
			return false;
		}
		ColorModifiers it = (ColorModifiers)other;
		return CollectionUtils.listEquals(it.modifiers, modifiers);
	}
	public final void addModifier(RenderContext4 value) {
		// Null modifiers are dropped, so this method never adds null to the list.
		if (value != null) {
			ListUtils.addAndGetIndex(modifiers, value);
		}
	}
	@Override
	public final int hashCode() {
		int hash = 0;
		int n = modifiers.size();
		for(int i=0; i<n; i++) {
			// XOR makes the hash ignore order, and equal modifiers cancel in pairs: two equal
			// entries hash to 0, the same as an empty list.
			hash ^= modifiers.get(i).hashCode();
		}
		return hash;
	}
	@Override
	public final int depth() {
		return 28;
	}
}
