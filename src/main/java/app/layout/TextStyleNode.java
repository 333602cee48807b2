/*
 * Field node that reads switches from its result part: the \c, \l and \r switches give text, while
 * \b and \i are only tested for presence. TAGS fixes each switch's index, and indexOf maps that
 * index to a kind.
 */
package app.layout;

import app.core.StringIndexMap;

public class TextStyleNode
extends ContentNode2
implements NameLookup {
	/**
	 * Order matters: indexOf relies on \b and \i being at 0 and 1 and the other four at 2 to 5.
	 */
	public static final StringIndexMap TAGS =
			new StringIndexMap(
					"\\b",
					"\\i",
					"\\c",
					"\\l",
					"\\r",
					"\\s");
	
	/**
	 * Get the kind of a switch: 1 for the first two switches,
	 * 2 for the other known ones, 0 otherwise.
	 */
	@Override
	@Deprecated
	public int indexOf(String s) {
		int i;
		
		// For example, \l is at index 3 and has kind 2; any index outside 0 to 5 falls through to
		// 0.
		i = TAGS.indexOf(s);
		switch (i) {
		case 0:
		case 1:
			return 1;
		case 2:
		case 3:
		case 4:
		case 5:
			return 2;
		}
		return 0;
	}
	
	public String getCenter() {
		return getResultPart().getSwitchText("\\c");
	}
	
	public String getLeft() {
		return getResultPart().getSwitchText("\\l");
	}
	
	public String getRight() {
		return getResultPart().getSwitchText("\\r");
	}
	
	public boolean isBold() {
		return getResultPart().isKnown("\\b");
	}
	
	public boolean isItalic() {
		return getResultPart().isKnown("\\i");
	}
}
