/*
 * Imports document metadata from the archive's /meta.xml entry into the document's built-in
 * properties and attribute map. readDocumentMeta installs a reader on the import context, walks
 * the meta element's children and dispatches on each name's position in metaKeys.
 * Document-statistic and user-defined children are handed to readDocumentStatistics and
 * readUserDefined, which read attributes from the same installed reader. Unsupported names are
 * reported through the context rather than stored, and unknown children are skipped.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ListUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;
import java.util.ArrayList;

public final class MetaParser
{
	/**
	 * Unit letters used as split points when breaking an editing duration into its numeric parts.
	 */
	public static char[] timeUnits = new char[] { 'H', 'M', 'S' };

	/**
	 * Reads the value at index from the raw split parts, but decides whether it exists by the
	 * count of non-empty parts. Absent components yield NaN, which the duration switch never reads
	 * for that count.
	 */
	public static double parseTimeComponent(String[] parts, ArrayList<String> components, int index)
	{
		// Determine if there is another time component to parse.
		if (components.size() > index)
			return CharUtil.parseDouble(parts[index]);

		return Double.NaN;
	}

	/**
	 * Each name's position is the case number used in the switches below; for example, boolean is
	 * 19 and date is 9. Inserting or reordering entries changes every later case.
	 */
	public static final StringIndexMap metaKeys = new StringIndexMap
	(
		"generator",  "template",    "description",  "subject",    "keyword",    "initial-creator",   "creator",
		"title",      "creation-date",   "date", "print-date",  "editing-cycles",   "editing-duration",
		"document-statistic",    "user-defined",
		"language",   "auto-reload",  "hyperlink-behaviour",
		"printed-by",  "boolean",  "time",   "float",  "href",   "actuate",   "type",
		"page-count",     "paragraph-count",     "row-count", "word-count", "character-count",
		"non-whitespace-character-count", "cell-count",
		"draw-count",     "frame-count",  "image-count", "object-count",  "ole-object-count", "sentence-count",
		"syllable-count", "table-count"
	);

	public static void readUserDefined(ImportContext in_context)
	{
		AttributeSet documentAttributes = in_context.getDocument().getNodeMap();

		XmlReader r = in_context.getXmlReader();

		r.hasNextToken();

		String nameAttribName = "";
		String valueTypeAttribName = "";

		// The first name already present in the document's attributes stops the import at once. An
		// existing user-defined value is therefore never overwritten, and the remaining attributes
		// go unread.
		while (r.hasDeclaredAttributes())
		{
			if ("name".equals(r.getText())) {
				nameAttribName = r.getPrefix();
				if (documentAttributes.hasAttribute(nameAttribName)) return;
			}
			else if ("value-type".equals(r.getText()))
				valueTypeAttribName = r.getPrefix();
		}

		String data = r.getLocalName();

		// Boolean, time, date and float values are parsed into typed values. Any other value type,
		// including an unrecognised one, is stored as the raw text.
		switch (metaKeys.indexOf(valueTypeAttribName))
		{
		case 19: // boolean
			documentAttributes.getOrPutAttribute(nameAttribName, CharUtil.parseBoolean(data));
			break;
		case 20: // time
		case 9: // date
			documentAttributes.getOrPutAttribute(nameAttribName, CharUtil.parseDateTime(data));
			break;
		case 21: // float
			documentAttributes.getOrPutAttribute(nameAttribName, CharUtil.parseDouble(data));
			break;
		default: // string
			documentAttributes.getOrPutAttribute(nameAttribName, data);
			break;
		}
	}

	public static void readDocumentStatistics(ImportContext in_context)
	{
		XmlReader r = in_context.getXmlReader();

		Document2 document = in_context.getDocument();

		BuiltInProperties properties = document.getSettings2();

		// Six counts are stored as unsigned values, and nine recognised statistics are reported as
		// unsupported one attribute at a time. Any other attribute is reported as unexpected.
		while (r.hasDeclaredAttributes())
		{
			switch (metaKeys.indexOf(r.getText()))
			{
			case 25: // meta:page-count
				properties.setPageCount(r.readUnsignedValue());
				break;
			case 26: // meta:paragraph-count
				properties.setParagraphCount(r.readUnsignedValue());
				break;
			case 27: // meta:row-count
				properties.setRowCount(r.readUnsignedValue());
				break;
			case 28: // meta:word-count
				properties.setWordCount(r.readUnsignedValue());
				break;
			case 29: // meta:character-count
				properties.setCharacterCount(r.readUnsignedValue());
				break;
			case 30: // meta:non-whitespace-character-count
				properties.setNonWhitespaceCharacterCount(r.readUnsignedValue());
				break;
			case 31: // meta:cell-count
			case 32: // meta:draw-count
			case 33: // meta:frame-count
			case 34: // meta:image-count
			case 35: // meta:object-count
			case 36: // meta:ole-object-count
			case 37: // meta:sentence-count
			case 38: // meta:syllable-count
			case 39: // meta:table-count
				in_context.reportUnsupported(1, false, "meta:document-statistic");
				break;
			default:
				in_context.reportUnexpectedTag("document-statistic", r.getText());
				break;
			}
		}
	}

	public static void readDocumentMeta(ImportContext in_context) throws Exception
	{
		PackagePart2 metaPart = in_context.getArchive().getEntry("/meta.xml");
		// A package without a meta part is left unchanged, and no reader is installed.
		if (metaPart == null) return;
		OdfStreamReader metaReader = new OdfStreamReader(metaPart.getStream());
		// Later calls to in_context.getXmlReader(), including those in the helper readers, return
		// this same reader.
		in_context.setXmlReader(metaReader);
		ImportContext.reportVersionTags(in_context, "document-meta");

		while (metaReader.containsChild("document-meta"))
		{
			if ("meta".equals(metaReader.getText()))
			{
				XmlReader r = in_context.getXmlReader();

				Document2 document = in_context.getDocument();

				BuiltInProperties properties = document.getSettings2();

				// Keyword separator flag: it stays 1 until the first keyword is appended and is
				// then 0, so every later keyword is preceded by a comma. Keywords a then b append
				// a, then a comma and b.
				int i = 1;

				while (in_context.getXmlReader().containsChild("meta"))
				{
					switch (metaKeys.indexOf(in_context.getXmlReader().getText()))
					{
					case 0: // generator
						properties.setGenerator(r.getLocalName());
						break;
					case 1: // template
					{
						XmlReader templateReader = in_context.getXmlReader();

						BuiltInProperties templateProperties = in_context.getDocument().getSettings2();

						while (templateReader.hasDeclaredAttributes())
						{
							int key = metaKeys.indexOf(templateReader.getText());
							// Title and date skip the switch and go straight to the report. Inside
							// the switch, continue skips the report while break reaches it.
							if ((key != 7) && (key != 9))
							{
								switch (key)
								{
								case 22: // href
									templateProperties.setTemplateHref(templateReader.getPrefix());
									continue;
								case 23: // actuate
								case 24: // type
									break;
								default:
									in_context.reportUnexpectedTag("template", templateReader.getText());
									continue;
								}
							}

							// title, date, actuate and type are reported as unsupported.
							in_context.reportUnsupported(1, false, "meta:template");
						}
						break;
					}
					case 2: // description
						properties.setDescription(r.getLocalName());
						break;
					case 3: // subject
						properties.setSubject(r.getLocalName());
						break;
					case 4: // keyword
					{
						String text = r.getLocalName();
						if (i == 0)
							properties.setKeywords(Text2.format("{0},", properties.getKeywords()));
						properties.setKeywords(Text2.format("{0}{1}", properties.getKeywords(), text));
						i = 0;
						break;
					}
					case 5: // initial-creator
						properties.setInitialCreator(r.getLocalName());
						break;
					case 6: // creator
						properties.setCreator(r.getLocalName());
						break;
					case 7: // title
						properties.setTitle(r.getLocalName());
						break;
					case 8: // creation-date
						properties.setCreationDate(CharUtil.parseDateTime(r.getLocalName()));
						break;
					case 9: // date
						properties.setDate(CharUtil.parseDateTime(r.getLocalName()));
						break;
					case 10: // print-date
						properties.setPrintDate(CharUtil.parseDateTime(r.getLocalName()));
						break;
					case 11: // editing-cycles
						properties.setEditingCycles(r.readIntLocal());
						break;
					case 12: // editing-duration
					{
						// The duration (PTnHnMnS) is converted to whole minutes.
						String str2 = r.getLocalName().toUpperCase();

						int i3 = str2.indexOf("PT");

						int duration;

						if (i3 != -1)
						{
							i3 += 2;

							// The period of time without the preceding "PT".
							String period = str2.substring(i3);

							String[] preliminaryTimeSplit = Text2.splitAll(period, timeUnits);

							ArrayList<String> arrayList1 = new ArrayList<String>();

							// Remove empty strings from the preliminary time
							// component split.
							for (String s : preliminaryTimeSplit)
								if (StringUtils.hasText(s))
								    ListUtils.addAndGetIndex(arrayList1, s);

							// Preliminary time index.
							int iPt1 = period.indexOf("H")
									, iPt2 = period.indexOf("M"), iPt3 = period.indexOf("S");

							double timeComponent1 = parseTimeComponent(preliminaryTimeSplit, arrayList1, 0);

							double timeComponent2 = parseTimeComponent(preliminaryTimeSplit, arrayList1, 1);

							double timeComponent3 = parseTimeComponent(preliminaryTimeSplit, arrayList1, 2);

							// The count of non-empty parts picks the formula, the index checks say
							// which units they are, and the int cast truncates. For PT1H30M15S the
							// three parts give 1*60 + 30 + 15/60 = 90.25, stored as 90. PT2H15S
							// matches the hours-and-seconds branch, giving 2*60 + 15/60 = 120.25,
							// stored as 120. PT45S gives 0.75, stored as 0.
							switch (arrayList1.size())
							{
							case 1:
								// There is a seconds component.  Convert seconds to minutes.
								if (iPt3 != -1)
									duration = (int)(timeComponent1 / 60.0);
								// There is a minutes component.
								else if (iPt2 != -1)
									duration = (int)timeComponent1;
								// There is an hours component.  Convert hours to minutes.
								else if (iPt1 != -1)
									duration = (int)(timeComponent1 * 60.0);
								else
									duration = 0;
								break;
							case 2:
								// There are minutes and seconds components.
								if ((iPt3 != -1) && (iPt2 != -1))
									duration = (int)(timeComponent1 + timeComponent2 / 60.0);
								// There are hours and seconds components.
								else if ((iPt3 != -1) && (iPt1 != -1))
									duration = (int)(timeComponent1 * 60.0 + timeComponent2 / 60.0);
								// There are hours and minutes components.
								else if ((iPt2 != -1) && (iPt1 != -1))
									duration = (int)(timeComponent1 * 60.0 + timeComponent2);
								else
									duration = 0;
								break;
							case 3:
								// Normalize hours, minutes, and seconds to minutes.
								duration = (int)(timeComponent1 * 60.0 + timeComponent2 + timeComponent3 / 60.0);
								break;
							default:
								duration = 0;
								break;
							}
						}
						else
							duration = 0;

						properties.setEditingDuration(duration);
						break;
					}
					case 13: // document-statistic
						readDocumentStatistics(in_context);
						break;
					case 14: // user-defined
						readUserDefined(in_context);
						break;
					case 15: // language
					case 16: // auto-reload
					case 17: // hyperlink-behaviour
					case 18: // printed-by
						in_context.reportUnsupported(1, true, "office:meta");
						break;
					default:
						// Unrecognised child elements are skipped whole without being stored.
						in_context.getXmlReader().skipElement();
						break;
					}
				}
			}
			else metaReader.skipElement();
		}
	}
}
