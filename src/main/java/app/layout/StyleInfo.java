/*
 * Holds a style id, priority and basedOn name. copy uses Object.clone, a shallow field copy, and
 * the CloneNotSupportedException branch can't be reached for this Cloneable class; it is rethrown
 * as IllegalStateException.
 */
package app.layout;

public final class StyleInfo implements Cloneable {
	public String styleId;
	public int priority;
	public String basedOn;

	public final String getStyleId() {
		return styleId;
	}

	public final void setStyleId(String styleID) {
		this.styleId = styleID;
	}

	public final int getPriority() {
		return priority;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final void setBasedOn(String basedOn) {
		this.basedOn = basedOn;
	}

	public final String getBasedOn() {
		return basedOn;
	}

	public final StyleInfo copy() {
		return (StyleInfo) cloneAsObject();
	}

	public final Object cloneAsObject() {
		try {
			return clone();
		} catch (CloneNotSupportedException x) {
			throw new IllegalStateException(x);
		}
	}

}
