/*
 * Pairs a name with a boolean flag; both are given at construction and exposed through getters.
 */
package app.layout;

public final class QuotedId {
	public boolean flag;
	public String name;

	public final String getName() {
        return this.name;
    }

	public final boolean getFlag() {
        return this.flag;
    }

	public QuotedId(String name, boolean flag) {
		this.name = name;
		this.flag = flag;
	}
}
