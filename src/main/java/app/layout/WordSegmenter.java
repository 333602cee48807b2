package app.layout;

import app.core.ListUtils;
import app.core.ScriptChecks;
import app.core.StringUtils;
import java.util.ArrayList;

public final class WordSegmenter
{
	public String text;
	public LayoutFlags3 options;
	public boolean mayBreak;
	public int state;
	public boolean lastLowerCase;
	public boolean lastFolded;
	public boolean lastHalfwidth;
	public boolean lastSymbol;
	public boolean lastBreakable;
	public boolean lastNull;

	public WordSegmenter(String string, LayoutFlags3 layoutFlags) {
		state = 0;
		text = string;
		options = layoutFlags;
		mayBreak = layoutFlags.animated;
	}

	public static void addSegment(String string, ArrayList<String> list, int index, int end) {
		int length = end - index;
		if (index != 0 || length != string.length()) {
			if (string.charAt(index) == ' ') {
				string = ListItemNode.indentString(length);
			}
			else {
				string = string.substring(index, length + index);
			}
		}
		ListUtils.addAndGetIndex(list, string);
	}

	public final boolean isMayBreak() {
		return mayBreak;
	}

	public final ArrayList<String> segment() {
		StringUtils.hasText(this.text);
		final ArrayList<String> list = new ArrayList<String>();
		if (this.text.length() == 1) {
			ListUtils.addAndGetIndex(list, this.text);
			this.mayBreak |= ScriptChecks.isRtlLetter(this.text.charAt(0));
		}
		else {
			int start = 0;
			int count = 0;
			for (int i = 0; i < this.text.length(); ++i) {
				this.mayBreak |= ScriptChecks.isRtlLetter(this.text.charAt(i));
				// Force a split before a segment grows too long
				if (count + 1 >= 16382) {
					addSegment(this.text, list, start, i);
					start = i;
					count = 0;
				}
				{
					++count;
					switch (this.text.charAt(i)) {
						default: {
							final char ch = this.text.charAt(i);
							final boolean lowerCase = this.options.visible && Character.isLowerCase(ch);
							final boolean fullWidth = this.options.smooth && CjkCharUtil.isFullWidth(ch);
							final boolean checkPunctuation = this.options.varyColors || this.options.invert;
							boolean closingPunct = false;
							boolean punct = false;
							if (checkPunctuation) {
								closingPunct = (CjkCharUtil.isClosingPunct(ch) || JapaneseCharClassifier.isKinsokuChar(ch));
								punct = (closingPunct || CjkCharUtil.isOpeningPunct(ch));
							}
							final boolean styleClass = !this.options.style.isShadowFlag() && Parse.resolveValue(ch, this.options.style) == 1;
							final boolean halfWidth = CjkCharUtil.isHalfWidth(ch);
							final boolean isNull = ch == '\u0000';
							boolean split = false;
							if (matchesState(1)) {
								if (i > 0) {
									if ((this.options.visible && lowerCase != this.lastLowerCase) || (this.options.smooth && fullWidth != this.lastFolded) || styleClass != this.lastHalfwidth || isNull != this.lastNull || (this.options.enabled && halfWidth != this.lastSymbol) || (this.options.varyColors && this.lastBreakable && punct) || (this.options.invert && (closingPunct || this.lastBreakable))) {
										split = true;
									}
									else if (this.options.reverse || this.mayBreak) {
										final char previous = this.text.charAt(i - 1);
										if (ScriptChecks.isNeutral(previous) != ScriptChecks.isNeutral(ch) || Character.isDigit(previous) != Character.isDigit(ch) || ScriptChecks.isRtlLetter(previous) != ScriptChecks.isRtlLetter(ch) || ScriptChecks.isSeparator(ch, TextCodes.isMaskBitOne(this.options.depth)) || ScriptChecks.isSeparator(previous, TextCodes.isMaskBitOne(this.options.depth)) || ScriptChecks.isNumberClass(previous) != ScriptChecks.isNumberClass(ch)) {
											split = true;
										}
									}
								}
							}
							else {
								split = true;
							}
							this.lastLowerCase = lowerCase;
							this.lastFolded = fullWidth;
							this.lastHalfwidth = styleClass;
							this.lastSymbol = halfWidth;
							this.lastBreakable = closingPunct;
							this.state = 1;
							this.lastNull = isNull;
							if (split && i != start) {
								addSegment(this.text, list, start, i);
								start = i;
								count = 0;
							}
							break;
						}
						case 32: {
							if (this.resetState(2) && i != start) {
								addSegment(this.text, list, start, i);
								start = i;
								count = 0;
								break;
							}
							break;
						}
						// Control, space, dash and bidirectional formatting characters stand apart from the text around them
						case 2:
						case 5:
						case 10:
						case 30:
						case 31:
						case 160:
						case 1564:
						case 8194:
						case 8195:
						case 8197:
						case 8203:
						case 8204:
						case 8205:
						case 8206:
						case 8207:
						case 8211:
						case 8212:
						case 8234:
						case 8235:
						case 8236:
						case 8237:
						case 8238:
						case 8294:
						case 8295:
						case 8296:
						case 8297:
						case 12288:
						case 65279: {
							this.resetState(3);
							if (i == start) {
								break;
							}
							addSegment(this.text, list, start, i);
							start = i;
							count = 0;
							break;
						}
					}
				}
			}
			addSegment(this.text, list, start, this.text.length());
		}
		return list;
	}

	public final boolean matchesState(final int n) {
		return this.state == 0 || n == this.state;
	}

	public final boolean resetState(final int state) {
		final boolean changed = !this.matchesState(state);
		this.lastLowerCase = false;
		this.lastFolded = false;
		this.lastHalfwidth = false;
		this.lastSymbol = false;
		this.lastBreakable = false;
		this.state = state;
		return changed;
	}
}
