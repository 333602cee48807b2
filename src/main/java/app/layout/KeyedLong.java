/*
 * A mutable pair of a name and a boxed Long value, where the value can be null, unlike a primitive
 * long.
 */
package app.layout;

public final class KeyedLong {
	public String name;
	public Long value;

	public final String getName() {
        return this.name;
    }

	public final void setName(String name) {
        this.name = name;
    }

	public final void setValue(Long value) {
        this.value = value;
    }

	public final Long getValue() {
        return this.value;
    }
}
