package app.layout;

/**
 * Stores rendering properties for level of text of presentations text node.
 */
public final class TextLevelProperties extends PropertyDefaults {
	@Override
	public final int getKind() {
		return 15;
	}

	/**
	 * @param p The bullet char to set.
	 */
	public final void setBulletChar(char p) {
		this.setOrRemove(15280, p, p != '\u23df');
	}

	/**
	 * @return Text level.
	 */
	public final int getTextLevel() {
		// Unboxing throws NullPointerException if no level is stored.
		return (Integer) this.getOrDefault(15290);
	}

	/**
	 * @param l Text level to set
	 */
	public final void setTextLevel(int l) {
		// The third argument is false only for level 1, and in setTextAlignment only for alignment
		// 0.
		this.setOrRemove(15290, l, l != 1);
	}

	/**
	 * @param alignment The alignment to set.
	 */
	public final void setTextAlignment(int alignment) {
		this.setOrRemove(15300, alignment, alignment != 0);
	}

	public final int getTextAlignment() {
		Object result = this.getOrDefault(15300);
		return (Integer) result;
	}
}
