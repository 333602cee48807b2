/*
 * Builds a date or time format pattern from an OpenDocument date style element and registers the
 * result as a style. parseDateStyle first reads the element's own attributes, keeping language and
 * country, then walks the child elements. For each date or time part it appends a piece to the
 * pattern, and it merges any text properties it finds; applyLongStyle doubles a piece when the
 * child asks for the long style. Attributes and children it does not handle are reported to the
 * context instead of failing. The finished item is added to the context's declarations.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

/**
 * Parses an OpenDocument date or time style.
 * <p>
 */
public final class DateStyleParser {
	  /**
	   * Case numbers in parseDateStyle follow this list's order counting from 0, so 1 is text, 3
	   * is month, 8 is am-pm, 14 is language and 15 is country; indexes 16 to 26 are attributes
	   * that are only reported.
	   */
	  public static final StringIndexMap TEXT_PROPERTY_NAMES = new StringIndexMap("text-properties",
		        "text", "day", "month", "year", "era", "day-of-week", "hours", "am-pm", "minutes", "seconds",
		        "week-of-year", "quarter", "map", "language", "country", "automatic-order", "format-source",
		        "rfc-language-tag", "script", "title", "transliteration-country", "transliteration-format",
		        "transliteration-language", "transliteration-style", "truncate-on-overflow", "volatile");

	  /** Doubles the pattern when the element asks for the long style. */
	  public static String applyLongStyle(OdfStreamReader reader, String pattern) {
	        // Any style value other than long, including the short default, keeps the piece
	        // unchanged; long turns d into dd and yy into yyyy.
	        String style = reader.findAttribute("style", "short").toLowerCase();
	        return "long".equals(style) ? Text2.format("{0}{0}", pattern) : pattern;
	  }

	  /** Parses the date style and adds it to the declarations. */
	  public static void parseDateStyle(ImportContext context, boolean finals) {
	        OdfStreamReader reader = context.getXmlReader();
	        String term = reader.getText();
	        LabeledItem item = new LabeledItem();
	        OdfStreamReader reader2 = context.getXmlReader();

	        reader2.hasNextToken();

	        String ctry = "";
	        String lang = "";

	        // Attributes taken by readStyleName go into the item and are skipped here; language
	        // and country are held until after the loop.
	        while (reader2.hasDeclaredAttributes()) {
	            if (ImportContext.readStyleName(reader2, item))
	                continue;

	            switch (TEXT_PROPERTY_NAMES.indexOf(reader2.getText())) {
	            case 14:
	                lang = reader2.getPrefix();
	                break;
	            case 15:
	                ctry = reader2.getPrefix();
	                break;
	            case 16:
	            case 17:
	            case 18:
	            case 19:
	            case 20:
	            case 21:
	            case 22:
	            case 23:
	            case 24:
	            case 25:
	            case 26:
	                // Known but unhandled attributes are reported with code 256; any other name,
	                // including the child names in the list, falls to the default and is reported
	                // with 16777216.
	                context.reportUnsupported(256, false, term);
	                break;
	            default:
	                context.reportUnsupported(16777216, false, term);
	                break;
	            }
	        }

	        // Either part alone is enough: language en with no country forms en-, and both parts
	        // give en-US; the resulting code is stored as property 380 on a geometry that is
	        // created if needed.
	        if (StringUtils.hasText(lang) || StringUtils.hasText(ctry)) {
	            if (item.getGeometry() == null)
	                item.setGeometry(new TextProperties2());

	            item.getGeometry().setLocal(380, ShapeNames.languageCodeOf(Text2.format("{0}-{1}", lang, ctry)));
	        }

	        // The pattern starts from whatever label readStyleName left on the item.
	        String format = item.getLabel2();

	        boolean hour12 = false;

	        while (reader.containsChild(term)) {
	            switch (TEXT_PROPERTY_NAMES.indexOf(reader.getText())) {
	            case 0: {
	                // Non-empty text properties replace the geometry, but first take its existing
	                // values as defaults, so the language set above is kept.
	                TextProperties2 prop = TextStyleParser.parseTextProperties(context, item);

	                if (prop.getCount() > 0) {
	                    if (item.getGeometry() != null)
	                        prop.mergeDefaultsOf(item.getGeometry());

	                    item.setGeometry(prop);
	                }
	                break;
	            }
	            case 1:
	                format = Text2.format("{0}{1}", format, reader.getLocalName());
	                break;
	            case 2:
	                format = Text2.format("{0}{1}", format, applyLongStyle(reader, "d"));
	                break;
	            case 3:
	                format = Text2.format("{0}{1}", format, applyLongStyle(reader, "M"));

	                // A textual month appends MM, so the short form becomes MMM and the long form
	                // MMMM.
	                if ("true".equals(reader.findAttribute("textual", "false").toLowerCase()))
	                    format = Text2.format("{0}MM", format);
	                break;
	            case 4:
	                format = Text2.format("{0}{1}", format, applyLongStyle(reader, "yy"));
	                break;
	            case 5:
	                format = Text2.format("{0}g", format);
	                break;
	            case 6:
	                // Day of week yields ddd in the short style and dddd in the long style.
	                format = Text2.format("{0}{1}dd", format, applyLongStyle(reader, "d"));
	                break;
	            case 7:
	                format = Text2.format("{0}{1}", format, applyLongStyle(reader, "H"));
	                break;
	            case 8:
	                // Only the marker is appended here; H becomes h after all children are read,
	                // so hours that came before am-pm are also converted.
	                format = Text2.format("{0}am/pm", format);
	                hour12 = true;
	                break;
	            case 9:
	                format = Text2.format("{0}{1}", format, applyLongStyle(reader, "m"));
	                break;
	            case 10:
	                format = Text2.format("{0}{1}", format, applyLongStyle(reader, "s"));
	                break;
	            case 11:
	            case 12:
	            case 13:
	                // These children are reported as unsupported and add nothing to the pattern.
	                context.reportUnsupported(256, true, term);
	                break;
	            default:
	                reader.skipElement();
	                break;
	            }

	            // After each child, any remaining attributes are scanned; only calendar,
	            // possessive-form and decimal-places are reported, and the rest are passed over.
	            String term2 = reader.getText();

	            while (reader.hasDeclaredAttributes()) {
	                String text = reader.getText();

	                if (!"calendar".equals(text) && !"possessive-form".equals(text) && !"decimal-places".equals(text))
	                    continue;

	                context.reportUnsupported(256, false, term2);
	            }
	        }

	        // With an am/pm marker the hours use the 12-hour symbol.
	        item.setLabel2(hour12 ? format.replace("H", "h") : format);

	        // Add the item to the declaration list.
	        context.getDeclarations().addStyle(item, context.isMasterStylesMode(), finals);
	    }
	}
