/*
 * Pairs a name string with a ValueHolder3 target through plain getters and setters, with no checks
 * on either value.
 */
package app.layout;

public final class NamedTarget {

	public String name;

	public ValueHolder3 target;

	public final void setName(String value) {
		name = value;
	}

	public final void setTarget(ValueHolder3 value) {
		target = value;
	}

	public final ValueHolder3 getTarget() {
		return target;
	}

	public final String getName() {
		return name;
	}
}
