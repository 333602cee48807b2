/*
 * Splits a text run wherever the font picked for consecutive characters changes, so that each
 * resulting run carries a single font. For each finished segment, visitTextRun inserts a new run
 * before the original, with a detached copy of the run properties. It then trims the original to
 * the remaining text, and finally gives the original run the font of its last segment.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public final class FontRunSplitter extends DocumentVisitor {
	@Override
	public int visitTextRun(TextRun6 task) {
		String text = task.getText();

		// Text with nothing in it returns 0 without any change.
		if (!StringUtils.hasText(text)) {
			return 0;
		}

		String prevEa = fontForChar(text.charAt(0));

		int prevMark = 0;

		for (int t = 1; t < text.length(); t++) {
			char c = text.charAt(t);
			String currEa = fontForChar(c);

			// For "AB" followed by two characters in 19968–40959, at t=2 len is 2, a Courier New
			// run "AB" is inserted, and the original keeps the last two characters with Microsoft
			// JhengHei.
			if (!Text2.equalsNullSafe(prevEa, currEa)) {
				// The run's text is shortened after each split, so the new run always starts at 0.
				int len = t - prevMark;
				StructuredNode run = new TextRun6(task.getDocument(),
						task.getText().substring(0, len),
						(TextProperties2) task.getRunProperties().cloneDetached());

				run.getLayoutCache().setAllFonts(prevEa);

				task.getParent().insertBefore(run, task);

				task.setText(task.getText().substring(len));
				prevMark = t;
				prevEa = currEa;
			}
		}

		task.getLayoutCache().setAllFonts(prevEa);
		return 0;
	}

	/**
	 * Checks the ranges in order and returns the first match. For example, 'A' (65) is below 4352
	 * and gets Courier New, and any character that matches no range also falls back to Courier
	 * New.
	 */
	public static String fontForChar(char ch) {
		if (ch < 4352) {
			return "Courier New";
		}

		if ((ch >= 19968 && ch <= 40959) || (ch >= 11904 && ch <= 12271)
				|| (ch >= 12544 && ch <= 12591) || (ch >= 12688 && ch <= 12783) || (ch >= 65072 && ch <= 65103)) {

			return "Microsoft JhengHei";
		}

		if ((ch >= 12288 && ch <= 12543) || (ch >= 12784 && ch <= 12799) || (ch >= 12832 && ch <= 12895)
				|| (ch >= 12928 && ch <= 13055) || (ch >= 13056 && ch <= 13311) || (ch >= 64016 && ch <= 64255)) {

			return "MS Gothic";
		}

		if ((ch >= 4352 && ch <= 4607) || (ch >= 12592 && ch <= 12687) || (ch >= 43360 && ch <= 43391) || (ch >= 44032 && ch <= 55295)) {

			return "Malgun Gothic";
		}

		if ((ch >= 12800 && ch <= 12831) || (ch >= 12896 && ch <= 12927) || (ch >= 13312 && ch <= 19903) || (ch >= 63744 && ch <= 64015)) {

			return "Malgun Gothic";
		}


		if (ch >= '\u2FF0' && ch <= '\u2FFF') {
			return "Microsoft YaHei";
		}

		if (ch >= '\uA000' && ch <= '\uA4CF') {
			return "Microsoft Yi Baiti";
		}


		return "Courier New";
	}
}
