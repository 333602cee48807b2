/*
 * Carries a text fragment with its offset and level, plus an owning numbering level and a dirty
 * flag set once by markDirty.
 */
package app.layout;

import java.util.Objects;

public final class Token 
{
	public String text;
	public int offset;
	public int level;
	public boolean dirty;
	public NumberingLevel owner;
	
	/**
	 * Starts with empty text at offset 0.
	 */
	public Token(int level) {
		this("", 0, level);
	}
	
	public Token(String text, int offset, int level)
	{
		// Text must not be null, but offset and level are not checked.
		Objects.requireNonNull(text, "text");
		this.level = level;
		this.text = text;
		this.offset = offset;
	}

	public String getText() {
		return text;
	}

	public NumberingLevel getOwner() {
		return owner;
	}

	public void markDirty() {
		dirty = true;
	}

	public boolean isDirty() {
		return dirty;
	}
	
	public int getLevel() {
		return level;
	}

	public void setOwner(NumberingLevel owner) {
		this.owner = owner;
	}

	public int getOffset() {
		return offset;
	}
}
