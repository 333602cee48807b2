/*
 * Reads a sectPr element into a PageSetup, storing each recognised child or attribute under a
 * numbered local key. Names are resolved by their position in sectionNames. Grouped children such
 * as pgSz, pgMar or cols loop over their own attributes, and some also loop over nested children.
 * Unrecognised attributes inside those groups are reported with event 65536, and children without
 * a case go to the subclass through parseOther.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public abstract class SectionPropertyParser {
	/**
	 * Case labels below are positions in this list, so inserting or reordering a name shifts every
	 * later index; for example "pgMar" is 3 and "top" is 26. Hyphenated spellings such as
	 * "z-order" share a case with their camel-case twin.
	 */
	public static final StringIndexMap sectionNames=new StringIndexMap("rsidSect", "type", "pgSz", "pgMar", "paperSrc", "pgBorders", "lnNumType", "pgNumType", "cols", "formProt", "vAlign", "noEndnote", "titlePg", "textDirection", "textFlow", "bidi", "rtlGutter", "docGrid", "br", "footnoteColumns", "p", "tbl", "w", "h", "orient", "code", "top", "right", "bottom", "left", "header", "footer", "gutter", "first", "other", "zOrder", "z-order", "display", "offsetFrom", "offset-from", "front", "back", "countBy", "count-by", "start", "distance", "restart", "fmt", "chapStyle", "chap-style", "chapSep", "chap-sep", "num", "sep", "space", "equalWidth", "col", "linePitch", "line-pitch", "charSpace", "char-space");

	public final void parseSection(AbstractDocumentBuilder context, PageSetup section) throws Exception {
		XmlTokenReader reader=context.getNumbering();
		ParseState state=context.getBuilderFactory();
		// Both flags are taken before any child is read. parseOther therefore sees whether the
		// section, and the ancestor from getAncestorByType(2), held entries on entry, not after
		// this element's own settings.
		boolean hca=section.getCount()>0;
		boolean hlc=((DocumentNode)(context.getCurrentNode()).getAncestorByType(2)).getLayoutCache().getCount()>0;

		// In right-to-left context only rsidSect is read from the attributes. A value
		// ShapeIds.parseInt cannot parse comes back as Integer.MIN_VALUE and is skipped, and other
		// attributes are passed over without a report.
		if (context.isRtl()) {
			while (reader.hasDeclaredAttributes())
				if (sectionNames.indexOf(reader.getText())==0) {
					int rsid=ShapeIds.parseInt(reader.getPrefix());
					if (rsid!=Integer.MIN_VALUE)
						section.setLocal(2250, rsid);
				}
		}
		// Each child of sectPr is dispatched by its index; names with no case here, including
		// rsidSect at index 0, fall to parseOther.
		while (reader.containsChild("sectPr"))
			switch (sectionNames.indexOf(reader.getText())) {
				case 1 :
					section.setLocal(2030, EnumValueMapper.parseSectionType(reader.findAttribute("val", null)));
					break;
				case 2 :
					// Page size: w and h are read as measures through the parse state, orient
					// through parseNoteFlag, and code as a plain integer.
					while (reader.hasDeclaredAttributes())
						switch (sectionNames.indexOf(reader.getText())) {
							case 22 :
								section.setLocal(2260, reader.readIntMeasure(state));
								break;
							case 23 :
								section.setLocal(2270, reader.readIntMeasure(state));
								break;
							case 24 :
								section.setLocal(2210, EnumValueMapper.parseNoteFlag(reader.getPrefix()));
								break;
							case 25 :
								section.setLocal(2090, reader.readIntValue());
								break;
							default :
								reader.reportEvent(65536, 0, reader.getText());
						}
					break;
				case 3 :
					// Margins map top, right, bottom, left, header, footer and gutter to keys
					// 2300, 2290, 2310, 2280, 2320, 2330 and 2312.
					while (reader.hasDeclaredAttributes())
						switch (sectionNames.indexOf(reader.getText())) {
							case 26 :
								section.setLocal(2300, reader.readIntMeasure(state));
								break;
							case 27 :
								section.setLocal(2290, reader.readIntMeasure(state));
								break;
							case 28 :
								section.setLocal(2310, reader.readIntMeasure(state));
								break;
							case 29 :
								section.setLocal(2280, reader.readIntMeasure(state));
								break;
							case 30 :
								section.setLocal(2320, reader.readIntMeasure(state));
								break;
							case 31 :
								section.setLocal(2330, reader.readIntMeasure(state));
								break;
							case 32 :
								section.setLocal(2312, reader.readIntMeasure(state));
								break;
							default :
								reader.reportEvent(65536, 0, reader.getText());
						}
					break;
				case 4 :
					// Paper source keeps first and other as plain integers in 2070 and 2080.
					while (reader.hasDeclaredAttributes())
						switch (sectionNames.indexOf(reader.getText())) {
							case 33 :
								section.setLocal(2070, reader.readIntValue());
								break;
							case 34 :
								section.setLocal(2080, reader.readIntValue());
								break;
							default :
								reader.reportEvent(65536, 0, reader.getText());
						}
					break;
				case 5 :
					while (reader.hasDeclaredAttributes())
						switch (sectionNames.indexOf(reader.getText())) {
							case 35 :
							case 36 : {
								// The z-order value is itself looked up in sectionNames: "front"
								// (40) stores TRUE, "back" (41) stores FALSE, and any other value
								// is reported instead of stored.
								int order=sectionNames.indexOf(reader.getPrefix());
								if (order==40)
									section.setLocal(2230, Boolean.TRUE);
								else if (order==41)
									section.setLocal(2230, Boolean.FALSE);
								else
									reader.reportEvent(65536, 0, reader.getPrefix());
								break;
							}
							case 37 :
								section.setLocal(2220, EnumValueMapper.parseNumberingStyle(reader.getPrefix()));
								break;
							case 38 :
							case 39 :
								section.setLocal(2240, EnumValueMapper.parseToggle(reader.getPrefix()));
								break;
							default :
								reader.reportEvent(65536, 0, reader.getText());
						}
					// After its attributes, pgBorders is read for top, right, bottom and left
					// child elements, each stored as layout attributes under its own key.
					while (reader.containsChild("pgBorders"))
						switch (sectionNames.indexOf(reader.getText())) {
							case 26 :
								section.setLocal(2130, reader.readLayoutAttributes());
								break;
							case 27 :
								section.setLocal(2160, reader.readLayoutAttributes());
								break;
							case 28 :
								section.setLocal(2150, reader.readLayoutAttributes());
								break;
							case 29 :
								section.setLocal(2140, reader.readLayoutAttributes());
								break;
							default :
								reader.reportEvent(65536, 0, reader.getText());
						}
					break;
				case 6 :
					while (reader.hasDeclaredAttributes())
						switch (sectionNames.indexOf(reader.getText())) {
							case 42 :
							case 43 :
								section.setLocal(2120, reader.readIntValue());
								break;
							case 44 :
								// The stored start is one above the attribute, so start="0" keeps
								// 1 in 2180.
								section.setLocal(2180, reader.readIntValue()+1);
								break;
							case 45 :
								section.setLocal(2400, reader.readIntMeasure(state));
								break;
							case 46 :
								section.setLocal(2110, EnumValueMapper.parsePageRangeType(reader.getPrefix()));
								break;
							default :
								reader.reportEvent(65536, 0, reader.getText());
						}
					break;
				case 7 : {
					// Page numbering reads its attributes from a second getNumbering() call. start
					// is passed to setPageHeight and marks key 2050 TRUE, and unknown attributes
					// are reported with code 9 in right-to-left context or 13 otherwise.
					XmlTokenReader pageReader=context.getNumbering();
					while (pageReader.hasDeclaredAttributes())
						switch (sectionNames.indexOf(pageReader.getText())) {
							case 44 :
								section.setPageHeight(pageReader.readIntValue());
								section.setLocal(2050, Boolean.TRUE);
								break;
							case 47 :
								// fmt is parsed by a different parser in right-to-left context,
								// and the result is stored as the page number format (2010, which SectionWriter writes as w:fmt).
								section.setSectionType(context.isRtl()?EnumParser.parseNumberFormat(
										pageReader.getPrefix()):ValueMaps.parseNumberFormat(pageReader.getPrefix()));
								break;
							case 48 :
							case 49 :
								section.setLocal(2190, pageReader.readIntValue());
								break;
							case 50 :
							case 51 :
								section.setLocal(2020, EnumValueMapper.parseFootnoteLocation(pageReader.getPrefix()));
								break;
							default :
								pageReader.reportEvent(65536, context.isRtl()?9:13, pageReader.getText());
						}
					break;
				}
				case 8 : {
					// Column settings: num is an integer, sep and equalWidth are read as doubles,
					// and space is a measure.
					while (reader.hasDeclaredAttributes())
						switch (sectionNames.indexOf(reader.getText())) {
							case 52 :
								section.setLocal(2350, reader.readIntValue());
								break;
							case 53 :
								section.setLocal(2060, reader.readDouble());
								break;
							case 54 :
								section.setLocal(2370, reader.readIntMeasure(state));
								break;
							case 55 :
								section.setLocal(2360, reader.readDouble());
								break;
							default :
								reader.reportEvent(65536, 0, reader.getText());
						}
					// One TwipPair is gathered per col child, with w as its first value and space
					// as its second. The list is stored under 2380 only when at least one col was
					// found, so an empty cols leaves the key unset.
					ItemList16 vlist=new ItemList16();
					while (reader.containsChild("cols"))
						if (sectionNames.indexOf(reader.getText())!=56)
							reader.reportEvent(65536, 0, reader.getText());
						else {
							TwipPair zx=new TwipPair();
							while (reader.hasDeclaredAttributes())
								switch (sectionNames.indexOf(reader.getText())) {
									case 22 :
										zx.setFirstTwips(reader.readIntMeasure(state));
										break;
									case 54 :
										zx.setSecondTwips(reader.readIntMeasure(state));
										break;
									default :
										reader.reportEvent(65536, 0, reader.getText());
								}
							vlist.add(zx);
						}
					if (vlist.size()>0)
						section.setLocal(2380, vlist);
					break;
				}
				case 9 :
					// The stored flag is the inverse of the attribute, so formProt true keeps
					// false in 2390.
					section.setLocal(2390, !reader.readBooleanValue());
					break;
				case 10 :
					section.setLocal(2340, EnumValueMapper.parseEndNoteLocation(reader.findAttribute("val", null)));
					break;
				case 11 :
					section.setLocal(2100, reader.readBooleanValue());
					break;
				case 12 :
					section.setLocal(2040, reader.readBooleanValue());
					break;
				case 13 :
				case 14 :
					// textDirection and textFlow both end up as a text orientation in 2440, parsed
					// first by DirectionParser and then mapped.
					section.setLocal(2440, TextOrientationMapper.toTextOrientation(DirectionParser.parseTextDirection(reader.findAttribute("val", null), state)));
					break;
				case 15 :
					section.setLocal(2450, reader.readBooleanValue());
					break;
				case 16 :
					section.setLocal(2410, reader.readBooleanValue());
					break;
				case 17 :
					// The grid's type attribute is stored as a vertical alignment; linePitch and
					// charSpace, in either spelling, are plain integers.
					while (reader.hasDeclaredAttributes())
						switch (sectionNames.indexOf(reader.getText())) {
							case 1 :
								section.setLocal(2430, EnumValueMapper.parseVerticalAlign(reader.getPrefix()));
								break;
							case 57 :
							case 58 :
								section.setLocal(2170, reader.readIntValue());
								break;
							case 59 :
							case 60 :
								section.setLocal(2420, reader.readIntValue());
								break;
							default :
								reader.reportEvent(65536, 0, reader.getText());
						}
					break;
				case 18 :
					// A break adds its character to the reader's text buffer and sets nothing on
					// the section.
					reader.getTextBuffer().append(AbstractRunReader.readBreakChar(reader, new TextProperties2()));
					break;
				case 19 : {
					int count=reader.readIntAttribute();
					// Only positive counts are stored, and only then is the state fixed at level 1 or more.
					if (count>0) {
						section.setLocal(2540, count);
						state.fix();
					}
					break;
				}
				case 20 : {
					// a paragraph inside the section properties is stepped over and discarded
					reader.skipElement2();
					break;
				}
				case 21 :
					// A table is read through TableElementReader, and nothing is stored on the section.
					TableElementReader.readTable(context);
					break;
			default :
				parseOther(reader.getText(), context, section, hca, hlc);
			}
	}

	/**
	 * Receives every child name with no case in parseSection, together with the two flags captured
	 * at its start.
	 */
	public abstract void parseOther(String name, AbstractDocumentBuilder context, PageSetup page, boolean hca, boolean hlc)
			throws Exception;
}
