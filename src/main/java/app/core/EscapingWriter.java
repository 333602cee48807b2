package app.core;

/**
 * Passes text through to out and escapes markup characters and, depending on escapeAll, control
 * characters.
 */
public final class EscapingWriter extends java.io.Writer {
	public EscapingWriter(java.io.Writer stream, boolean escapeAll)
	{
		this.out = stream;
		this.escapeAll = escapeAll;
	}

	// Writes the character as a named entity or as an uppercase hexadecimal character reference
	public void writeCharEntity(int ch) throws java.io.IOException
	{
		final char Start = '&';

		// Ten chars fit "&#x", up to six hex digits and ";".
		char[] buf = new char[10];
		buf[0] = Start;

		int i = 1;

		if (ch < 256) {
			// Specially handled entities
			if (ch == '<') {
				buf[i++] = 'l';
				buf[i++] = 't';
			}
			else if (ch == '>') {
				buf[i++] = 'g';
				buf[i++] = 't';
			}
			else if (ch == '\'') {
				buf[i++] = 'a';
				buf[i++] = 'p';
				buf[i++] = 'o';
				buf[i++] = 's';
			}
			else if (ch == '&') {
				buf[i++] = 'a';
				buf[i++] = 'm';
				buf[i++] = 'p';
			}
			else if (ch == '"') {
				buf[i++] = 'q';
				buf[i++] = 'u';
				buf[i++] = 'o';
				buf[i++] = 't';
			}
			else {
				// This writes one or two hex digits with no leading zero. For example, 0x09 gives
				// "&#x9;" and 0x1F gives "&#x1F;".
				buf[i++] = '#';
				buf[i++] = 'x';

				int b0 = (ch & 0xf0);
				if (b0 > 0) {
					b0 = b0 >> 4;
					buf[i++] = (char)(b0 < 10 ? '0' + b0 : 'A' + (b0 - 0xa));
					ch = (ch & 0x0f);
				}

				buf[i++] = (char)(ch < 10 ? '0' + ch : 'A' + (ch - 0xa));
			}
		} else {
			buf[i++] = '#';
			buf[i++] = 'x';

			// This emits the nibbles from bit 20 down to bit 4, skipping zeros while only "&#x" is
			// written (i == 3). For example, 0x20AC gives "&#x20AC;".
			for (int b = 20; b > 0; b = b - 4) {
				int b0 = (ch >> b) & 0x0f;
				if (b0 > 0 || i != 3)
					buf[i++] = (char)(b0 < 10 ? '0' + b0 : 'A' + (b0 - 0xa));
			}

			int b0 = (ch & 0x0f);
			buf[i++] = (char)(b0 < 10 ? '0' + b0 : 'A' + (b0 - 0xa));
		}

		// Add the terminator signifying end of entity
		buf[i++] = ';';

		out.write(buf, 0, i);
	}

	@Override
	public void close() throws java.io.IOException
	{
		// Buffered output reaches the inner writer before that writer is closed.
		this.flush();
		out.close();
	}

	@Override
	public void flush() throws java.io.IOException
	{
		out.flush();
	}

	@Override
	public void write(char[] buffer, int offset, int count)
			throws java.io.IOException
	{
		final char LowerThan = '<', GreaterThan = '>', Ampersand = '&', Quote = '\"';
		final char LineFeed = 13, Carriage = 10, AsciiSpace = 32;

		int end = offset + count;
		int i = offset, q = offset;

		char ch = '\0';
		String entity = null;

		while (q < end) {
			entity = null;

			// This scans for the longest run that needs no escaping. Chars above '>' always pass
			// through unchanged.
			for (i = q; i < end; i++) {
				ch = buffer[i];

				if (ch <= 62) {		// ch <= '>' ?
					if (ch < AsciiSpace) {
						// With escapeAll, every char below space is escaped, tab and line breaks
						// included.
						if (escapeAll) {
							break;
						} else {
							if (ch == LineFeed || ch == Carriage || ch == '\t')
								continue;

							// Found a char that needs to be escaped
							break;
						}
					} else  {
						if (ch == LowerThan) {
							entity = "&lt;";
							break;
						} else if (ch == Ampersand) {
							entity = "&amp;";
							break;
						} else if (ch == GreaterThan) {
							entity = "&gt;";
							break;
						}
						else if (escapeAll && ch == Quote) {
							entity = "&quot;";
							break;
						}
					}
				}
			}

			// The pending run is written before its escape so output order matches input order.
			int buflen = i - q;

			if (buflen > 0)
				out.write(buffer, q, buflen);

			// If no entity was chosen but the scan stopped early, the char is a control char and
			// goes out as a numeric reference.
			if (entity != null)
				out.write(entity);
			else if (i < end)
				writeCharEntity(ch);

			// This skips the escaped char. When the scan reached end, this ends the loop.
			q = i + 1;
		}
	}

	@Override
	public void write(String text) throws java.io.IOException
	{
		write(text, 0, text.length());
	}

	@Override
	public void write(String text, int offset, int count)
			throws java.io.IOException
	{
		// This mirrors the char[] overload, so changes to the escaping rules must be made in both.
		final char LowerThan = '<', GreaterThan = '>', Ampersand = '&', Quote = '\"';
		final char LineFeed = 13, Carriage = 10, AsciiSpace = 32;


		int end = offset + count;
		int i = offset, q = offset;

		char ch = '\0';
		String entity = null;

		while (q < end) {
			entity = null;

			for (i = q; i < end; i++) {
				ch = text.charAt(i);

				if (ch <= 62) {		// ch <= '>' ?
					if (ch < AsciiSpace) {
						if (escapeAll) {
							break;
						} else {
							if (ch == LineFeed || ch == Carriage || ch == '\t')
								continue;

							// Found a char that needs to be escaped
							break;
						}
					} else  {
						if (ch == LowerThan) {
							entity = "&lt;";
							break;
						} else if (ch == Ampersand) {
							entity = "&amp;";
							break;
						} else if (ch == GreaterThan) {
							entity = "&gt;";
							break;
						}
						else if (escapeAll && ch == Quote) {
							entity = "&quot;";
							break;
						}
					}
				}
			}

			int buflen = i - q;

			if (buflen > 0)
				out.write(text, q, buflen);

			if (entity != null)
				out.write(entity);
			else if (i < end)
				writeCharEntity(ch);

			q = i + 1;
		}
	}

	// If enabled, also escapes quotes, line breaks and tabs
	public boolean escapeAll;

	public java.io.Writer out;
}
