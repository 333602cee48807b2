/*
 * Writes RTF font-switching control words (\loch, \hich, \dbch) for a run and records a state code
 * that matches the last tag written. apply resets the state first. A right-to-left run gets state
 * 2 and writes nothing. A run whose family equals its C name, with no B name or the default ASCII
 * B name, writes nothing. Any other run takes one of six cases, chosen from its font-name pairs
 * and its size. Some cases write one tag; others call writeTags, which adds font references
 * through RtfRunWriter. getState reads the code afterwards, and reset sets it back to 0.
 */
package app.layout;

import app.core.ArgChecks;
import app.core.Text2;

public final class CharsetTagWriter {

	public ReaderContext output;

	public RtfWriter2 writer;

	public RunProperties3 run;

	/**
	 * Holds 0, 1, 2 or 3 after apply: 2 only for right-to-left runs, otherwise the code of the
	 * last tag written (hich 0, dbch 1, loch 3).
	 */
	public int state;

	public CharsetTagWriter(ReaderContext output) {
		this.state = 0;
		this.output = output;
		this.writer = output.getCharMap();
	}

	public final void reset() {
		this.state = 0;
	}

	/**
	 * The checks run in order and the first match wins, so a run that passes the pair checks never
	 * reaches the size tests.
	 */
	public final void apply(RunProperties3 p) throws Exception {
		this.state = 0;
		this.run = p;
		if (this.run.isRtl()) {
			this.state = 2;
		}
		else if (Text2.equalsNullSafe(this.run.getFontFamily(), this.run.getFontNameC())
				&& (this.run.getFontNameB() == null || Text2.equalsNullSafe(this.run.getFontNameB(), TextProperties2.getDefaultAsciiFontName()))) {
			this.state = 0;
		}
		else {
			byte tagOrder;
			// The three ArgChecks.bothNull pair tests come before the size tests, so a size of 1
			// only picks case 6 when none of them holds.
			if (ArgChecks.bothNull(this.run.getFontFamily(), this.run.getFontNameC())) {
				tagOrder = 3;
			}
			else if (ArgChecks.bothNull(this.run.getFontFamily(), this.run.getFontNameB())) {
				tagOrder = 2;
			}
			else if (ArgChecks.bothNull(this.run.getFontNameC(), this.run.getFontNameB())) {
				tagOrder = 1;
			}
			else if (this.run.getSize() == 1) {
				tagOrder = 6;
			}
			else if (this.run.getSize() != 2 && this.run.getFontFamily() == null) {
				tagOrder = 4;
			}
			else {
				tagOrder = 5;
			}
			// In every case the state matches the last tag written: case 1 and case 4 end with
			// \loch and set 3, case 2 and case 5 end with \hich and set 0, and case 3 and case 6
			// end with \dbch and set 1.
			switch (tagOrder) {
				case 1:
					this.state = 3;
					this.writer.writeIfValid("\\loch");
					break;
				case 2:
					this.state = 0;
					this.writer.writeIfValid("\\hich");
					break;
				case 3:
					this.state = 1;
					this.writer.writeIfValid("\\dbch");
					break;
				case 4:
					this.state = 3;
					this.writeTags("\\hich", this.run.getFontNameC(), "\\dbch", this.run.getFontNameB(), "\\loch");
					break;
				case 5:
					this.state = 0;
					this.writeTags("\\loch", this.run.getFontFamily(), "\\dbch", this.run.getFontNameB(), "\\hich");
					break;
				case 6:
					this.state = 1;
					this.writeTags("\\loch", this.run.getFontFamily(), "\\hich", this.run.getFontNameC(), "\\dbch");
			}
		}
	}

	/**
	 * Writes tag1, a font reference to name1, tag2, a font reference to name2, then tag3, so the
	 * last tag has no font reference after it.
	 */
	public final void writeTags(String tag1, String name1, String tag2, String name2, String tag3) throws Exception {
		this.writer.writeIfValid(tag1);
		RtfRunWriter.writeFontRef(this.output, true, name1);
		this.writer.writeIfValid(tag2);
		RtfRunWriter.writeFontRef(this.output, true, name2);
		this.writer.writeIfValid(tag3);
	}

	public final int getState() {
		return this.state;
	}
}
