/*
 * Finds a content language in a parsed HTML tree and keeps it next to the element and a depth.
 * findLanguage reads the content of a meta tag whose http-equiv is content-language, then recurses
 * into child elements. The fromString and fromStream factories wrap their source as a LineReader.
 * fromReader tokenizes one chunk of it with the given entity table and lets HtmlParser2 build the
 * result.
 */
package app.layout;

import app.core.LineReader;
import app.core.ReaderSource;
import app.core.OutputPosition;
import app.core.StringEncoder;
import app.core.StringLineReader;
import app.core.StringUtils;
import app.core.Text2;

public final class MetaLanguage {
	public HtmlElement2 element;
	public int depth;
	public String language;
	
	public MetaLanguage(HtmlElement2 element, int depth) {
		this.element = element;
		this.depth = depth;
		this.language = MetaLanguage.findLanguage(element);
	}
	
	/**
	 * Returns "" when nothing is found. A content value containing a comma is discarded. Otherwise
	 * leading whitespace is skipped and the first run of non-whitespace is kept, so " en-GB fr"
	 * yields "en-GB". Children are checked in order, and the last non-empty child result replaces
	 * this element's own value.
	 */
	public static String findLanguage(HtmlElement2 element) {
		String assigned = "";
		if ("meta".equals(element.getTagName())) {
			StringPair4 attr = element.getAttributes().getEntry("http-equiv");
			if (attr != null && StringUtils.equalsNormalized(attr.getSecond(), "content-language")) {
				attr = element.getAttributes().getEntry("content");
				if (attr != null) {
					assigned = attr.getSecond();
					if (!StringUtils.contains(assigned, ",", false)) {
						int low = 0;
						while (low < assigned.length() && StyleUtils.isWhitespace(assigned.charAt(low))) {
							low++;
						}
						int high = low;
						while (high < assigned.length() && !StyleUtils.isWhitespace(assigned.charAt(high))) {
							high++;
						}
						assigned = assigned.substring(low, high);
						
					} else {
						assigned = "";
					}
				} else {
					assigned = "";
				}
			} else {
				assigned = "";
			}
		} else {
			assigned = "";
		}
		
		for (LayoutNode10 child : element.getChildNodes()) {
			if (child instanceof HtmlElement2) {
				String subAssigned = MetaLanguage.findLanguage((HtmlElement2) child);
				if (!Text2.equalsNullSafe(subAssigned, "")) {
					assigned = subAssigned;
				}
			}
		}
		return assigned;
	}

	public static MetaLanguage fromReader(LineReader rd, NamedEntryTable table) throws Exception {
		HtmlTokenizer tknzr = new HtmlTokenizer(rd.readChunk(), table);
		MetaLanguage result = HtmlParser2.parse(tknzr);
		// Clears the hidden state on the root element the parser produced before the result is
		// returned.
		result.element.setHidden(false);
		return result;
	}
	
	public static MetaLanguage fromStream(OutputPosition stream, StringEncoder enc, NamedEntryTable table) throws Exception {
		ReaderSource src = new ReaderSource(stream, enc);
		return MetaLanguage.fromReader(src, table);
	}
	
	public static MetaLanguage fromString(String str, NamedEntryTable table) throws Exception {
		StringLineReader src = new StringLineReader(str);
		try {
			return MetaLanguage.fromReader(src, table);
		}
		finally {
			// skip runs in the finally block, so it runs whether parsing returns or throws.
			src.skip();
		}
	}
	
	public final int getDepth() {
		return this.depth;
	}
	
	public final HtmlElement2 getElement() {
		return this.element;
	}
}
