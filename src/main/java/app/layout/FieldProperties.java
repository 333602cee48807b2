/*
 * Holds a label and a target node. copy clones the object and deep-clones the target, so the copy
 * shares no node tree with the original, while the String label is shared. isEnabled reports false
 * for every instance.
 */
package app.layout;

public final class FieldProperties implements Duplicable, Cloneable {
	public String label;
	public ParentNode target;

	@Override
	public final Duplicable copy() {
		FieldProperties result = (FieldProperties)this.cloneSelf();
		result.target = this.target != null ? (ParentNode)this.target.cloneNode(true) : null;
		return result;
	}

	public final Object cloneSelf() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setTarget(ParentNode target) {
		this.target = target;
	}

	public final ParentNode getTarget() {
		return this.target;
	}

	@Override
	public final boolean isEnabled() {
		return false;
	}
}
