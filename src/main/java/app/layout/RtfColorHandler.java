/*
 * Parses an RTF color table and adds each semicolon-terminated entry as a color on the owner's
 * char table. beforeItem records the red, green, blue, tint, shade and theme words of the current
 * entry. afterItem adds the entry and resets it once the scanner buffer holds a semicolon. prepare
 * must run first, so that an entry with no words becomes an automatic color.
 */
package app.layout;

import app.core.Color2;
import app.core.StringIndexMap;

public final class RtfColorHandler extends CommandProcessor {
	public static final StringIndexMap KEYWORDS;
	public boolean autoColor;
	public int red;
	public int green;
	public int blue;
	public boolean hasTheme;
	public int theme;
	public int tint;
	public int shade;

	public RtfColorHandler(final ParagraphLog context) {
		super(context);
	}

	@Override
	public final boolean isFinished() {
		return true;
	}

	@Override
	public final void beforeItem(final ByteTokenScanner scanner) throws Exception {
		switch (RtfColorHandler.KEYWORDS.indexOf(scanner.readText())) {
		case 0: {
			this.red = scanner.readNumber();
			break;
		}
		case 1: {
			this.green = scanner.readNumber();
			break;
		}
		case 2: {
			this.blue = scanner.readNumber();
			break;
		}
		case 3: {
			this.tint = scanner.readNumber();
			break;
		}
		case 4: {
			this.shade = scanner.readNumber();
			break;
		}
		default: {
			// A word that is neither a component nor a theme keyword ends the table through
			// markDone.
			final int themeColor = ThemeKeywords.colorCode(scanner.readText());
			if (themeColor != Integer.MIN_VALUE) {
				this.theme = themeColor;
				this.hasTheme = true;
				break;
			}
			this.markDone(scanner);
			break;
		}
		}
		// Any word, even an unrecognized one, clears the automatic flag.
		this.autoColor = false;
	}

	@Override
	public final void afterItem(final ByteTokenScanner scanner) {
		final String text = scanner.getBuffer();
		int separators = 0;
		for (int index = 0; index < text.length(); ++index) {
			if (text.charAt(index) == ';') {
				++separators;
			}
		}
		// Each semicolon closes an entry, and any extra semicolons add empty colors. For example,
		// a buffer of ";;" with no words since the last entry adds an empty color and then one
		// more. The reset makes the next entry automatic until a word is read.
		if (separators > 0) {
			Color2 color;
			if (this.autoColor) {
				color = Color2.EMPTY;
			} else {
				color = new Color2(this.red, this.green, this.blue);
			}
			IntTriple themeColor = null;
			// Theme, tint and shade are passed on only when a theme keyword was seen for this
			// entry.
			if (this.hasTheme) {
				themeColor = new IntTriple(this.theme, this.tint, this.shade);
			}
			this.owner.getCharTable().addColorEntry(color, themeColor);
			for (int index = 1; index < separators; ++index) {
				this.owner.getCharTable().addColor(Color2.EMPTY);
			}
			this.autoColor = true;
			this.hasTheme = false;
			this.tint = 0;
			this.shade = 0;
			this.red = 0;
			this.green = 0;
			this.blue = 0;
		}
	}

	@Override
	public final void prepare(final ByteTokenScanner scanner) {
		this.autoColor = true;
		this.hasTheme = false;
	}

	static {
		KEYWORDS = new StringIndexMap("\\red", "\\green", "\\blue", "\\ctint", "\\cshade");
	}
}
