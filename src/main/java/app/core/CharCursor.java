package app.core;

/**
 * A character with its start and end positions and a mark.
 */
public final class CharCursor {

	/**
	 * Current character
	 */
	public char character;

	/**
	 * Start position
	 */
	public int start;

	/**
	 * End position
	 */
	public int end;

	/**
	 * Mark value
	 */
	public int mark;

	/**
	 * Every field starts at zero, with character as the zero char, until set; nothing keeps start
	 * at or below end.
	 */
	public CharCursor() {
	}

	/**
	 * Get character
	 */
	public final char getCharacter() {
		return character;
	}

	public final int getEnd() {
		return end;
	}

	public final int getStart() {
		return start;
	}

	/**
	 * Set character
	 */
	public final void setCharacter(char character) {
		this.character = character;
	}

	/**
	 * Set end
	 */
	public final void setEnd(int end) {
		this.end = end;
	}

	/**
	 * Set mark
	 */
	public final void setMark(int mark) {
		this.mark = mark;
	}

	/**
	 * Set start
	 */
	public final void setStart(int start) {
		this.start = start;
	}
}
