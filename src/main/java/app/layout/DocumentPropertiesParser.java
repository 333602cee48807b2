/*
 * Reads document-property elements through the parser's XmlTokenReader into the document model.
 * readCustomProperties walks each CustomDocumentProperties child, decodes its element name,
 * collects its dt and link attributes, and stores the text as a typed custom attribute.
 * readCoreProperties maps each DocumentProperties child onto the built-in property setters. Both
 * dispatch on positions in CORE_PROPERTY_NAMES, so their case labels depend on that list's order.
 * Both cast the parser's styles to Document2 and read from the reader returned by getNumbering.
 */
package app.layout;

import app.core.CharUtil;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.Formatter;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

public final class DocumentPropertiesParser {

	/**
	 * Group 2 matches one _xHHHH_ escape and group 3 a run of plain name characters; the escape
	 * alternative is tried first at each position.
	 */
	public static RegexUtils namePattern = new RegexUtils("((_x[a-f0-9]{4}_)|([\\w-\\._]+?))", 66);

	/**
	 * Positions matter: 0 to 25 are the built-in names used by readCoreProperties, 26 and 27 are
	 * the dt and link attribute names, and 28 to 32 are the type names string, float, boolean,
	 * dateTime and dateTime.tz. Reordering or inserting entries changes what every case label
	 * below means.
	 */
	public static final StringIndexMap CORE_PROPERTY_NAMES = new StringIndexMap(
			"Title",
			"Subject",
			"Author",
			"Keywords",
			"Description",
			"LastAuthor",
			"Revision",
			"AppName",
			"TotalTime",
			"LastPrinted",
			"Created",
			"LastSaved",
			"Pages",
			"Words",
			"Characters",
			"Category",
			"PresentationFormat",
			"Manager",
			"Company",
			"Guid",
			"HyperlinkBase",
			"Bytes",
			"Lines",
			"Paragraphs",
			"CharactersWithSpaces",
			"Version",
			"dt",
			"link",
			"string",
			"float",
			"boolean",
			"dateTime",
			"dateTime.tz");

	public static void readCustomProperties(WordDocumentParser parser) {

		Span attributes = ((Document2) parser.getStyles()).getNodeMap();

		XmlTokenReader reader = parser.getNumbering();
		while (reader.containsChild("CustomDocumentProperties")) {

			String rawPropertyName = reader.getText();

			// Decode _xHHHH_ escapes in the element name.
			StringBuilder propNameBuffer = new StringBuilder();
			// Example: a raw name "Doc_x0041_" yields "Doc" from the plain matches and 'A' from
			// the escape, whose hex digits are parsed once the underscore and x characters are
			// removed.
			for (RegexMatch m : namePattern.findAll(rawPropertyName)) {
				String cleanGroup = m.getGroups().getGroup(3).getText();
				if (StringUtils.hasText(cleanGroup)) {
					Formatter.appendNonNull(propNameBuffer, cleanGroup);
				} else {
					propNameBuffer.append((char) CharUtil.parseHex(Text2.stripChars(m.getGroups().getGroup(2).getText(), new char[] { '_', 'x' })));
				}
			}

			String propertyName = propNameBuffer.toString();
			String propertyType = null;
			String propertyDescription = null;
			// Attributes may come in any order; dt gives the value type, the link value is kept as
			// the description, and any other attribute is ignored.
			while (reader.hasDeclaredAttributes()) {
				switch (CORE_PROPERTY_NAMES.indexOf(reader.getText())) {
					case 26:
						propertyType = reader.getPrefix();
						break;
					case 27:
						propertyDescription = reader.getPrefix();
						break;
				}
			}
			String propertyValue = reader.getLocalName();

			// A type other than string, float, boolean or the two dateTime names matches no case
			// and stores nothing for this property.
			switch (CORE_PROPERTY_NAMES.indexOf(propertyType)) {
				case 28:
					DocumentProperty opt = attributes.getOrPutAttribute(propertyName, propertyValue);
					if (StringUtils.hasText(propertyDescription)) {
						opt.setDescription(propertyDescription);
					}
					break;
				case 29:
					// Whole numbers are stored as int and others as double: "3.0" stores 3 and
					// "2.5" stores 2.5; a value beyond the int range such as 1e10 casts to
					// Integer.MAX_VALUE, fails the equality and stays a double.
					double number = CharUtil.parseDouble(propertyValue);
					int digit = (int) number;
					if (digit == number) {
						attributes.getOrPutAttribute(propertyName, digit);
					} else {
						attributes.getOrPutAttribute(propertyName, number);
					}
					break;
				case 30:
					boolean flag = false;
					// An unparsable boolean is reported through reportEvent and is still stored,
					// as false.
					try {
						flag = XmlTokenReader.parseOnOff(propertyValue);
					} catch (IllegalStateException ex) {
						reader.reportEvent(65536, 13, ex.getMessage());
					}
					attributes.getOrPutAttribute(propertyName, flag);
					break;
				case 31:
				case 32:
					attributes.getOrPutAttribute(propertyName, CharUtil.parseDate(propertyValue));
					break;
			}
		}
	}

	public static void readCoreProperties(WordDocumentParser parser) {

		BuiltInProperties docSettings = ((Document2) parser.getStyles()).getSettings2();

		XmlTokenReader p = parser.getNumbering();
		while (p.containsChild("DocumentProperties")) {
			// Count-like properties are read with readIntLocal, dates with CharUtil.parseDate and
			// the rest as text; PresentationFormat and Guid match a case but store nothing, and
			// names not in the list are passed to skipElement.
			switch (CORE_PROPERTY_NAMES.indexOf(p.getText())) {
				case 0:
					docSettings.setTitle(p.getLocalName());
					break;
				case 1:
					docSettings.setSubject(p.getLocalName());
					break;
				case 2:
					docSettings.setAuthor(p.getLocalName());
					break;
				case 3:
					docSettings.setKeywords(p.getLocalName());
					break;
				case 4:
					docSettings.setDescription(p.getLocalName());
					break;
				case 5:
					docSettings.setLastModifiedBy(p.getLocalName());
					break;
				case 6:
					docSettings.setRevision(p.readIntLocal());
					break;
				case 7:
					docSettings.setApplication(p.getLocalName());
					break;
				case 8:
					docSettings.setTotalTime(p.readIntLocal());
					break;
				case 9:
					docSettings.setLastPrinted(CharUtil.parseDate(p.getLocalName()));
					break;
				case 10:
					docSettings.setCreated(CharUtil.parseDate(p.getLocalName()));
					break;
				case 11:
					docSettings.setModified(CharUtil.parseDate(p.getLocalName()));
					break;
				case 12:
					docSettings.setPages(p.readIntLocal());
					break;
				case 13:
					docSettings.setWords(p.readIntLocal());
					break;
				case 14:
					docSettings.setCharacters(p.readIntLocal());
					break;
				case 15:
					docSettings.setCategory(p.getLocalName());
					break;
				case 16: // PresentationFormat
					break;
				case 17:
					docSettings.setManager(p.getLocalName());
					break;
				case 18:
					docSettings.setCompany(p.getLocalName());
					break;
				case 19: // Guid
					break;
				case 20:
					docSettings.setHyperlinkBase(p.getLocalName());
					break;
				case 21:
					docSettings.setBytes(p.readIntLocal());
					break;
				case 22:
					docSettings.setLines(p.readIntLocal());
					break;
				case 23:
					docSettings.setParagraphs(p.readIntLocal());
					break;
				case 24:
					docSettings.setCharactersWithSpaces(p.readIntLocal());
					break;
				case 25:
					docSettings.setVersion(ShapeIds.parseDotPair(p.getLocalName()));
					break;
				default:
					p.skipElement();
			}
		}
	}
}
