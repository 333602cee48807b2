/*
 * Sits in a handler chain and forwards each write to next, adding a newline and indentation before
 * markup once enabled is set. flags tracks, per nesting depth, what has been written at that
 * level. Once text appears at a level, no further line breaks are added there, so mixed content
 * keeps its exact whitespace. Start tags push a level and end tags pop it.
 */
package app.core;

public final class IndentingWriter extends ChainedHandler {

	public String indent = "\t";

	public String newline = "\r\n";

	// Per-depth state: bit 1 = markup written, bit 2 = text written
	public int[] flags = new int[] { 0, 0, 0, 0 };

	public int depth = 0;

	public char[] indentChars = null;

	public boolean enabled;

	public boolean tagOpen;

	public final void incrementDepth() {
		// The parent level is marked as holding markup before descending, so the parent's closing
		// tag later gets its own line.
		this.markLevelWritten();
		++this.depth;
	}

	public final void decrementDepth() {
		if (this.depth > 0)
			--this.depth;
	}

	@Override
	public final void writeString(String data) throws ParseException {
		this.next.writeString(data);
		this.markText(data);
	}

	@Override
	public final void writeCData(String data) throws ParseException {
		this.next.writeCData(data);
		this.markText(data);
	}

	@Override
	public final void writeEndElement() throws ParseException {
		// While tagOpen is still set from the last start tag, the indent uses the parent's level.
		// Otherwise writeClosingIndent writes one only when the level held markup and no text.
		if (this.tagOpen)
			this.writeIndent(this.depth - 1);
		else
			this.writeClosingIndent();
		this.next.writeEndElement();
		this.decrementDepth();
		this.tagOpen = false;
	}

	@Override
	public final void writeRaw(String data) throws ParseException {
		this.next.writeRaw(data);
		this.markText(data);
	}

	@Override
	public final void writeStartElement(String localName) throws ParseException {
		this.pushLevel();
		this.next.writeStartElement(localName);
		this.incrementDepth();
		this.tagOpen = true;
	}

	@Override
	public final void writeComment(String name) throws ParseException {
		this.writePendingNewline();
		this.next.writeComment(name);
		this.markLevelWritten();
	}

	@Override
	public final void writeStartElementNs(String uri, String local_name, String name) throws ParseException {
		this.pushLevel();
		this.next.writeStartElementNs(uri, local_name, name);
		this.incrementDepth();
		this.tagOpen = true;
	}

	@Override
	public final void writeChars(char[] cbuf, int off, int len) throws ParseException {
		this.next.writeChars(cbuf, off, len);
		// markText only checks whether the string is empty. Any non-empty run clears tagOpen,
		// while a zero-length one only sets the text bit.
		this.markText((len > 0) ? " " : "");
	}

	@Override
	public final void writeProcessingInstruction(String name, String value) throws ParseException {
		this.writePendingNewline();
		this.next.writeProcessingInstruction(name, value);
		this.markLevelWritten();
	}

	@Override
	public final void writeDeclaration(String target) throws ParseException {
		this.writePendingNewline();
		this.next.writeDeclaration(target);
		this.markLevelWritten();
	}

	@Override
	public final void writeFullEndElement() throws ParseException {
		this.writeClosingIndent();
		this.next.writeFullEndElement();
		this.decrementDepth();
		this.tagOpen = false;
	}

	@Override
	public final void writeMarkup(String name) throws ParseException {
		this.writePendingNewline();
		this.next.writeMarkup(name);
		this.markLevelWritten();
	}

	/**
	 * Closes every open element, passing write errors on to the caller, then clears the top-level flags.
	 */
	@Override
	public final void writeEndDocument() throws ParseException {
		try {
			while (this.depth > 0)
				this.writeFullEndElement();
		} catch (Exception xe) {
			throw xe;
		}
		this.flags[this.depth] = 0;
	}

	@Override
	public final void writeEntityRef(String name) throws ParseException {
		this.next.writeEntityRef(name);
		this.markText(name);
	}

	@Override
	public final void writeDocType(String prefix, String local_name, String name, String literal) throws ParseException {
		this.writePendingNewline();
		this.next.writeDocType(prefix, local_name, name, literal);
		this.markLevelWritten();
	}

	public final void pushLevel() {
		this.writePendingNewline();
		// The array doubles when the child level would not fit, e.g. length 4 at depth 3 grows to
		// 8; the child level then starts with no flags set.
		if (this.flags.length <= this.depth + 1) {
			int[] tmp = new int[this.flags.length * 2];
			System.arraycopy(this.flags, 0, tmp, 0, this.flags.length);
			this.flags = tmp;
		}
		this.flags[this.depth + 1] = 0;
	}

	public final void markLevelWritten() {
		this.flags[this.depth] = this.flags[this.depth] | 1;
	}

	public final void writePendingNewline() {
		// No break is added at a level that already holds text, and none before the first item at
		// depth 0, so the output does not start with a blank line.
		if ((this.flags[this.depth] & 2) != 0)
			return;
		if (this.depth <= 0 && this.flags[this.depth] == 0)
			return;
		try {
			this.writeIndent(this.depth);
			if (this.depth > 0 && this.indent.length() > 0) {
				this.markLevelWritten();
			}
		} catch (Exception xe) {
		}
	}

	public final void markText(String data) {
		this.flags[this.depth] = this.flags[this.depth] | 2;
		if (!Text2.isNullOrEmpty(data)) {
			this.tagOpen = false;
		}
	}

	public final void writeIndent(int indentLevel) throws ParseException {
		int start;
		// Indentation stays off until setEnabled(true) is called, because enabled starts false.
		if (!this.enabled)
			return;
		int newLineLength = this.newline.length();
		// The buffer is the newline followed by repeated indent, so every level is a prefix of it.
		// With a 2-char newline and a 1-char indent, level 3 gives length 5: the 3-char buffer
		// grows to 4, then to 6, and its first 5 chars are written.
		int length = newLineLength + indentLevel * this.indent.length();
		if (length > 0) {
			// Grow the cached newline+indent buffer by repeating the indent part
			for (start = 0; length > (this.indentChars = (this.indentChars != null) ? this.indentChars
					: (this.newline + this.indent).toCharArray()).length;) {
				char[] tmp = new char[(this.indentChars.length - newLineLength) * 2 + newLineLength];
				System.arraycopy(this.indentChars, 0, tmp, 0, this.indentChars.length);
				System.arraycopy(this.indentChars, newLineLength, tmp, this.indentChars.length,
						this.indentChars.length - newLineLength);
				this.indentChars = tmp;
			}
			this.next.writeChars(this.indentChars, start, length);
		}
	}

	public final void writeClosingIndent() {
		// A flags value of exactly 1 means the level had markup children and no text, the only
		// case that gets a line break before the closing tag.
		if (this.depth > 0 && this.flags[this.depth] == 1)
			try {
				this.writeIndent(this.depth - 1);
			} catch (Exception xe) {
			}
	}

	/**
	 * Unlike writeRaw, a pending newline is written first and the data is marked as markup rather
	 * than text, so indentation continues after it.
	 */
	public final void writeEscaped(String data) throws ParseException {
		this.writePendingNewline();
		this.next.writeRaw(data);
		this.markLevelWritten();
	}

	public final void setIndent(String indent) {
		// Changing the indent drops the cached buffer, so writeIndent rebuilds it from the new
		// string.
		if (!indent.equals(this.indent)) {
			this.indent = indent;
			this.indentChars = null;
		}
	}

	public final void setEnabled(boolean setting) {
		this.enabled = setting;
	}

}
