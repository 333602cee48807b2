/*
 * Converts layout keywords to integer codes and back. Each parse method switches on the keyword's
 * index in KEYWORDS, and each format method is the reverse table.
 */
package app.layout;

import app.core.StringIndexMap;

public final class ParagraphValueMapper {
	/**
	 * The parse switches depend on this order: center is 2, exact 6, atLeast 7, continue 9,
	 * restart 10, bottom 12.
	 */
	public static final StringIndexMap KEYWORDS = new StringIndexMap("left", "start", "center", "right", "end", "auto", "exact", "atLeast", "at-least", "continue", "restart", "top", "bottom");

	/**
	 * center gives 1 and bottom gives 2; every other string, including unknown ones, gives 0.
	 */
	public static int parseJustification(String justify) {
		switch(KEYWORDS.indexOf(justify)) {
		case 2:
			return 1;
		case 12:
			return 2;
		default:
			return 0;
		}
	}

	public static int parseVerticalAlignment(String alignment) {
		switch(KEYWORDS.indexOf(alignment)) {
		// continue gives 2 and restart gives 1, the reverse of formatWrapType.
		case 9:
			return 2;
		case 10:
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * exact gives 1, either spelling of at-least gives 0, and auto or any unknown rule gives the
	 * default 2.
	 */
	public static int parseLineSpacingRule(String rule) {
		switch(KEYWORDS.indexOf(rule)) {
		case 6:
			return 1;
		case 7:
		case 8:
			return 0;
		default:
			return 2;
		}
	}

	public static int parseTabStop(String tabChar, ParseState tabType) {
		switch(KEYWORDS.indexOf(tabChar)) {
		case 1:
			// start and end also call ensureLevelOne on the state; start maps like left and end
			// maps like right.
			tabType.ensureLevelOne();
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			tabType.ensureLevelOne();
			return 2;
		default:
			return 0;
		}
	}

	public static String formatLineSpacingRule(int spacingRule, boolean atLeastNotation) {
		switch(spacingRule) {
		case 0:
			return atLeastNotation ? "atLeast" : "at-least";
		case 1:
			return "exact";
		case 2:
			return "auto";
		default:
			return "";
		}
	}

	public static String formatVerticalAlignment(int alignment) {
		switch(alignment) {
		case 0:
			return "top";
		case 1:
			return "center";
		case 2:
			return "bottom";
		default:
			return "";
		}
	}

	public static String formatWrapType(int wrapType) {
		switch(wrapType) {
		case 1:
			return "restart";
		case 2:
			return "continue";
		default:
			return "";
		}
	}

	public static String formatHorizontalAlignment(int justification, boolean isRightGuide, int writeDirection) {
		// Example: a right guide with direction 2 writes 0 as "start"; otherwise the same code
		// writes "left".
		boolean reverseCase = isRightGuide && writeDirection == 2;
		switch(justification) {
		case 0:
			return reverseCase ? "start" : "left";
		case 1:
			return "center";
		case 2:
			return reverseCase ? "end" : "right";
		default:
			return "";
		}
	}
}
