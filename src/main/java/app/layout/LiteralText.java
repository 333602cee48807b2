/*
 * Holds a fixed text string, which toString returns as it is.
 */
package app.layout;

public final class LiteralText extends AbstractNode {

	public String text;

	// Constructor.
	public LiteralText(String text) {
		this.text = text;
	}

	// Member functions.
	@Override
	public final String toString() {
		return text;
	}

}
