/*
 * Reads the core-properties part of a package into the document's built-in properties, one child
 * element at a time. Each child's name is looked up in propertyNames, and the index picks which
 * setter receives the element's text, date or number. Language and version go into custom
 * properties rather than built-in setters. A keywords element gets its own inner loop because its
 * text can be split across value children.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Formatter;
import app.core.StringIndexMap;

public final class CorePropertiesReader {

	/**
	 * The order of these names fixes the case numbers in readCoreProperties; inserting or
	 * reordering an entry shifts every case after it, including the test for value at index 15.
	 */
	public static final StringIndexMap propertyNames = new StringIndexMap(
		"title",
		"subject",
		"creator",
		"keywords",
		"description",
		"lastModifiedBy",
		"revision",
		"lastPrinted",
		"created",
		"modified",
		"category",
		"contentStatus",
		"contentType",
		"language",
		"version",
		"value");
	
	public static void readCoreProperties(StreamImporter source5) throws Exception {
		
		// Returns straight away when the package has no core-properties part, which leaves the
		// existing properties unchanged.
		XmlCursor coreCursor = source5.openPart(source5.getPartNames().coreProperties());
		
		if (coreCursor == null) {
			return;
		}
		
		BuiltInProperties propertySet = source5.getDocument().getSettings2();
		
		while (coreCursor.containsChild("coreProperties")) {
			switch (propertyNames.indexOf(coreCursor.getText())) {
				case 0: // title
					// Only title and description are read with readEscapedText; every other text
					// property uses getLocalName, so a new text case must choose between them
					// deliberately.
					propertySet.setTitle(coreCursor.readEscapedText());
					break;
				case 1: // subject
					propertySet.setSubject(coreCursor.getLocalName());
					break;
				case 2: // creator
					propertySet.setCreator(coreCursor.getLocalName());
					break;
				case 3: // keywords
					StringBuilder keywords = new StringBuilder();
					
					// Each value child adds its text plus ", " to the builder. Any other child
					// replaces the keywords with its own text.
					while (coreCursor.hasMatchingChild("keywords", 3)) {
						if (propertyNames.indexOf(coreCursor.getText()) != 15) {
							propertySet.setKeywords(coreCursor.getLocalName());
						}
						else {
							coreCursor.getParseState().fix();
							
                            Formatter.appendNonNull(keywords, coreCursor.getLocalName());
                            Formatter.appendNonNull(keywords, ", ");
						}
					}
					
					// For example, values "a" and "b" build "a, b, ". If no plain keyword text was
					// set, the trailing two characters are cut off to give "a, b". If plain text
					// "x" was set, the builder is kept whole and put in front of it, giving "a, b,
					// x".
					if (keywords.length() != 0){
						propertySet.setKeywords(
							propertySet.getKeywords().length() > 0?
								keywords.toString() + propertySet.getKeywords() :
								keywords.substring(0, keywords.length() - 2));
					}
					break;
				case 4: // description
					propertySet.setDescription(coreCursor.readEscapedText());
					break;
				case 5: // lastModifiedBy
					propertySet.setLastModifiedBy(coreCursor.getLocalName());
					break;
				case 6: // revision
					propertySet.setRevision(coreCursor.readIntLocal());
					break;
				case 7: // lastPrinted
					propertySet.setLastPrinted(CharUtil.parseDate(coreCursor.getLocalName()));
					break;
				case 8: // created
					propertySet.setCreated(CharUtil.parseDate(coreCursor.getLocalName()));
					break;
				case 9: // modified
					propertySet.setModified(CharUtil.parseDate(coreCursor.getLocalName()));
					break;
				case 10: // category
					propertySet.setCategory(coreCursor.getLocalName());
					break;
				case 11: // contentStatus
					propertySet.setContentStatus(coreCursor.getLocalName());
					break;
				case 12: // contentType
					propertySet.setContentType(coreCursor.getLocalName());
					break;
				case 13: // language
					propertySet.customProperty("Language").setStringValue(coreCursor.getLocalName());
					break;
				case 14: // version
					propertySet.customProperty("DocumentVersion").setStringValue(coreCursor.getLocalName());
					break;
				// Any element whose index is not 0 to 14, including a stray value element, is
				// skipped together with its children.
				default: // all other values are skipped
					coreCursor.skipElement();
					break;
			}
		}
	}
}
