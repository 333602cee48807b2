/*
 * Pairs a name string with an integer type, both given to the constructor and read through
 * getters.
 */
package app.layout;

public final class TypedValue2 {
	public String name;
	public int type;

	public TypedValue2(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public final String getName() {
		return name;
	}

	public final int getType() {
		return type;
	}
}
