/*
 * Describes a cell's requested width and height, its content spacing and a match type, and decides
 * whether the cell may be matched. A cell counts as free only when neither width nor height is
 * positive. matches() also needs the content minimum to be at most 5 before the match type chooses
 * the answer.
 */
package app.layout;

public final class CellSpec {

	public int width;
	public int height;
	public Spacing content;
	public int matchType;
	
	public CellSpec() {
		width = 0;
		height = 0;
		content = new Spacing();
		// Match type 2 makes matches() accept every free cell that passes the size checks; 0
		// rejects it and 1 returns the caller's flag.
		matchType = 2;
	}
	
	public static CellSpec createDefault() {
		return new CellSpec();
	}
	
	public final boolean isFree() {
		return !hasHeight()
				&& !hasWidth();
	}
	
	/**
	 * Example: width 0, height 0, content minimum 3 and match type 1 return the flag. A content
	 * minimum of 6 returns false whatever the type. Any type other than 0, 1 or 2 throws once the
	 * size checks pass.
	 */
	public final boolean matches(boolean flag) {
		if (!isFree())
			return false;
		if (content.getMinimum() > 5)
			return false;
		
		switch (matchType)
		{
		case 0:
			return false;
		case 1:
			return flag;
		case 2:
			return true;
		default:
			throw new IllegalStateException("Unexpected cell match type value.");
		}
	}
	
	public final Spacing getContent() {
		return content;
	}
	
	public final int getMaxWidth() {
		return Math.max(height, content.getSpacing());
	}
	
	public final int getMaxHeight() {
		return Math.max(height, content.getMinimum());
	}
	
	public final boolean hasHeight() {
		return height > 0;
	}
	
	public final boolean hasWidth() {
		return width > 0;
	}
	
	public final int getWidth() {
		return width;
	}
	
	public final int getHeight() {
		return height;
	}
	
	public final int getMatchType() {
		return matchType;
	}
	
	public final int getContentWidth() {
		return content.getMinimum();
	}
	
	public final int getContentHeight() {
		return content.getTrailing();
	}
	
	public final int getContentDepth() {
		return content.getSpacing();
	}
	
	/**
	 * Zero is accepted and means no width, because hasWidth requires a value above zero; only
	 * negatives throw.
	 */
	public final void setWidth(int value) {
		if (value < 0)
			throw new IllegalArgumentException("Parameter name: value");
		
		width = value;
	}
	
	public final void setHeight(int value) {
		if (value < 0)
			throw new IllegalArgumentException("Parameter name: value");
		
		height = value;
	}
	
	public final void setMatchType(int value) {
		matchType = value;
	}
}
