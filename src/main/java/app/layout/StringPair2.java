/*
 * Holds two strings, first and second, set by the constructor and read through getters.
 */
package app.layout;

public final class StringPair2 implements Cloneable {

	public String first;

	public String second;

	public final String getSecond() {
		return second;
	}

	public final String getFirst() {
		return first;
	}

	public StringPair2(String first, String second) {
		this.first = first;
		this.second = second;
	}
}
