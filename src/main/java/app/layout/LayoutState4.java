/*
 * Collects one story's text and its tables while it is written. Characters accumulate in buffer,
 * and appendBreak records the current buffer length in positions along with a value in plcf.
 * Callers raise and lower depth through the increment and decrement methods. writeBuffer emits the
 * buffer two bytes per character, low byte first.
 */
package app.layout;

import app.core.BinaryWriter;
import app.core.EntryTable;

public final class LayoutState4
{
	public int width;
	public int depth;
	public app.core.IntList positions;
	public EntryTable entries;
	public PlcfData plcf;
	public FontTable fonts;
	public BookmarkTable bookmarks;
	public SmartTagTable smartTags;
	public TextRunTable textRuns;
	public StringBuilder buffer;
	/** The character runs of this story (setRange per written text, file offsets after layout). */
	public RunSpanList runSpans = new RunSpanList();
	/** The paragraph runs of this story (insertAt per paragraph end, file offsets after layout). */
	public FormatRunList formatRuns = new FormatRunList();

	public LayoutState4(final int width) {
		this.positions = new app.core.IntList();
		this.entries = new EntryTable();
		this.plcf = new PlcfData(2);
		this.fonts = new FontTable();
		this.bookmarks = new BookmarkTable();
		this.smartTags = new SmartTagTable();
		this.textRuns = new TextRunTable();
		this.buffer = new StringBuilder();
		this.width = width;
	}

	public final int bufferLength() {
		return this.buffer.length();
	}

	// Writes the buffer as UTF-16 little-endian
	public final int writeBuffer(final BinaryWriter writer) throws Exception {
		for (int i = 0; i < this.buffer.length(); ++i) {
			final char ch = this.buffer.charAt(i);
			// Low byte then high byte, so 'A' (0x41) writes 0x41, 0x00. The return value is the
			// character count, which is half the bytes written.
			writer.writeByte((byte)ch);
			writer.writeByte((byte)(ch >> 8));
		}
		return this.buffer.length();
	}

	public final int getDepth() {
		return this.depth;
	}

	public final StringBuilder getBuffer() {
		return this.buffer;
	}

	public final TextRunTable getTextRuns() {
		return this.textRuns;
	}

	public final SmartTagTable getSmartTags() {
		return this.smartTags;
	}

	public final BookmarkTable getBookmarks() {
		return this.bookmarks;
	}

	public final FontTable getFonts() {
		return this.fonts;
	}

	public final PlcfData getPlcf() {
		return this.plcf;
	}

	public final void decrementDepth() {
		--this.depth;
	}

	public final void incrementDepth() {
		++this.depth;
	}

	public final int getWidth() {
		return this.width;
	}

	public final EntryTable getEntries() {
		return this.entries;
	}

	public final app.core.IntList getPositions() {
		return this.positions;
	}

	public final RunSpanList getRunSpans() {
		return this.runSpans;
	}

	public final FormatRunList getFormatRuns() {
		return this.formatRuns;
	}

	public final void appendBreak(final int n) {
		// The break position is the buffer length at the time of the call, so it marks the end of
		// the text written so far.
		this.positions.add(this.buffer.length());
		this.plcf.addPosition(n);
	}
}
