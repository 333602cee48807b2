/*
 * Holds a column index and a font family name, and builds run properties from the same index plus
 * size, colours and flags. The no-argument constructor leaves all three fields unset.
 */
package app.layout;

public final class ColumnDescriptor {
	public int index;
	public String name;
	public RunProperties detail;

	public ColumnDescriptor() {
	}

	public ColumnDescriptor(int index, String fontFamily, int size, String color, String fill, boolean tints, boolean rough, boolean fixed, boolean consolidate) {
		this.index = index;
		this.name = fontFamily;
		this.detail = new RunProperties(index, size, color, fill, tints, rough, fixed, consolidate);
	}
}
