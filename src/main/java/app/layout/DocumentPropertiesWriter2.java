/*
 * Writes Office-style XML property blocks. A DocumentProperties element gets the built-in values
 * from a Document2's settings, and a CustomDocumentProperties element follows only when at least
 * one custom property passes isExportable. writeNoLineBreaks separately emits the two
 * no-line-break settings elements. When the xml flag is set, every free-text value goes through
 * escapeDoubleDash before it reaches the sink. Custom property names are turned into element names
 * by escaping disallowed characters.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Formatter;
import app.core.StringUtils;
import app.core.TextSink;

/**
 * Writes document properties and related settings elements.
 */
public final class DocumentPropertiesWriter2 {
    /**
     * Writes a document properties block.
     *
     * @param doc Document2 that contains properties.
     * @param writer sink to write data into.
     * @param xml whether double dashes in text values are escaped.
     */
    public static void writeDocumentProperties(Document2 doc, TextSink writer, boolean xml) throws Exception {
        // All built-in values below are read from this one settings object; counts and dates go
        // through the sink's typed writers and are never dash-escaped.
        BuiltInProperties props = doc.getSettings2();

        //<o:DocumentProperties>
        writer.writeLabeled("o:DocumentProperties");

        //<o:Title>
        writeProperty(writer, "o:Title", props.getTitle(), xml);

        //<o:Subject>
        writeProperty(writer, "o:Subject", props.getSubject(), xml);

        //<o:Author>
        writeProperty(writer, "o:Author", props.getAuthor(), xml);

        //<o:Keywords>
        writeProperty(writer, "o:Keywords", props.getKeywords(), xml);

        //<o:Description>
        writeProperty(writer, "o:Description", props.getComments(), xml);

        //<o:LastAuthor>
        writeProperty(writer, "o:LastAuthor", props.getLastAuthor(), xml);

        //<o:Revision>
        writer.writeInt("o:Revision", props.getRevision());

        // <o:TotalTime>
        writer.writeInt("o:TotalTime", props.getTotalTime());

        //<o:LastPrinted>
        writer.writeDateTime("o:LastPrinted", props.getLastPrinted());

        // <o:Created>
        writer.writeDateTime("o:Created", props.getCreated());

        //<o:LastSaved>
        writer.writeDateTime("o:LastSaved", props.getLastSaved());

        // <o:Pages>
        writer.writeInt("o:Pages", props.getPages());

        // <o:Words>
        writer.writeInt("o:Words", props.getWords());

        //<o:Characters>
        writer.writeInt("o:Characters", props.getCharacters());

        //<o:Category>
        writeProperty(writer, "o:Category", props.getCategory(), xml);

        //<o:Manager>
        writeProperty(writer, "o:Manager", props.getManager(), xml);

        //<o:Company>
        writeProperty(writer, "o:Company", props.getCompany(), xml);

        //<o:HyperlinkBase>
        writeProperty(writer, "o:HyperlinkBase", props.getHyperlinkBase(), xml);

        // <o:Bytes>
        DocumentProperty bytesProp = props.getProperty("Bytes");
        // Bytes is written only when the property carries no override value and its integer value
        // is positive, so a count of 0 omits the element entirely.
        if (bytesProp.getOverrideValue() == null) {
            if (bytesProp.getIntValue() > 0) {
                writer.writeInt("o:Bytes", props.getBytes());
            }
        }

        // <o:Lines>
        writer.writeInt("o:Lines", props.getLines());

        // <o:Paragraphs>
        writer.writeInt("o:Paragraphs", props.getParagraphs());

        // <o:CharactersWithSpaces>
        writer.writeInt("o:CharactersWithSpaces", props.getCharactersWithSpaces());

        // <o:Version>
        String version = ShapeIds.formatTabPair(props.getVersion());
        // The version is reformatted through ShapeIds.formatTabPair and written as a statement
        // rather than through writeProperty, so it is not dash-escaped.
        writer.writeStatement("o:Version", version);

        // </o:DocumentProperties>
        writer.endElement();

        // This collection is walked twice, once by hasCustomProperties and again by the loop
        // below, and both passes use the same isExportable filter.
        final Span props2 = doc.getNodeMap();

        // Checking first avoids emitting an empty CustomDocumentProperties wrapper when every
        // property is filtered out.
        if (hasCustomProperties(props2)) {
            // <o:CustomDocumentProperties>
            writer.writeLabeled("o:CustomDocumentProperties");

            for (final DocumentProperty current : props2) {
                if (isExportable(current)) {
                    String name = current.getName();
                    // The element name starts with the o: prefix, and each character of the
                    // property name is then copied or escaped.
                    StringBuilder namePrefix = new StringBuilder("o:");

                    for (int i = 0; i < name.length(); i++) {
                        char ch = name.charAt(i);
                        // Characters not allowed in the element name are written as _xHHHH_.
                        if (Character.isLetterOrDigit(ch) || ch == '_' || ch == '-') {
                            namePrefix.append(ch);
                        } else {
                            Formatter.appendNonNull(namePrefix, "_x");
                            Formatter.appendNonNull(namePrefix, CharUtil.hexCode(ch));
                            // For a name such as "My Prop", the space becomes "_x", then
                            // CharUtil.hexCode of the space, then "_", while the letters are
                            // copied unchanged.
                            namePrefix.append('_');
                        }
                    }
                    //write element
                    writer.writeLabeled(namePrefix.toString());
                    // Each supported type sets a dt:dt attribute before the text. Types 2 and 3
                    // both declare float, but type 3 writes the property's toString instead of a
                    // formatted double. Only type 4 is dash-escaped and may carry a link attribute
                    // taken from its description text.
                    switch (current.getType()) {
                        case 0:
                            writer.writeAttribute("dt:dt", "boolean");
                            writer.writeText(current.getBooleanValue() ? "1" : "0");
                            break;
                        case 1:
                            writer.writeAttribute("dt:dt", "dateTime.tz");
                            writer.writeText(CharUtil.formatDateTime(current.getObjectValue()));
                            break;
                        case 2:
                            writer.writeAttribute("dt:dt", "float");
                            writer.writeText(CharUtil.formatDouble(current.getDoubleValue()));
                            break;
                        case 3:
                            writer.writeAttribute("dt:dt", "float");
                            writer.writeText(current.toString());
                            break;
                        case 4:
                            writer.writeAttribute("dt:dt", "string");
                            String link = current.getDescriptionText();
                            if (StringUtils.hasText(link))
                                writer.writeAttribute("link", link);
                            writer.writeText(escapeDoubleDash(current.toString(), xml));
                            break;
                        default:
                            // This branch cannot be reached from the loop, because isExportable
                            // admits only types 0 to 4.
                            throw new IllegalStateException("Unexpected property type.");
                    }
                    writer.endElement();
                }
            }
            // </o:CustomDocumentProperties>
            writer.endElement();
        }
    }

    /**
     * Writes custom no line breaks tags.
     *
     * @param doc settings that hold the characters.
     * @param writer writer to write into.
     * @param suffix value of the w:lang attribute.
     */
    public static void writeNoLineBreaks
    (
            DocumentSettings2 doc,
            AttributeWriter writer,
            String suffix
    ) {
        // Each element is written only when its character string has text; suffix becomes the
        // w:lang attribute on both elements.
        if (StringUtils.hasText(doc.noLineBreaksAfter)) {
            writer.writeElementIfAttributes(
                    "w:noLineBreaksAfter",
                    "w:lang", suffix,
                    "w:val", doc.noLineBreaksAfter);
        }
        if (StringUtils.hasText(doc.noLineBreaksBefore)) {
            writer.writeElementIfAttributes(
                    "w:noLineBreaksBefore",
                    "w:lang", suffix,
                    "w:val", doc.noLineBreaksBefore);
        }
    }

    /**
     * Text values reach the sink through writeOrdinal after optional double-dash escaping.
     */
    public static void writeProperty
    (
            TextSink writer,
            String name,
            String value,
            boolean xml
    ) {
        writer.writeOrdinal(name, escapeDoubleDash(value, xml));
    }

    /**
     * Stops at the first exportable property; an empty collection returns false.
     */
    public static boolean hasCustomProperties(Span props2) {
        for (DocumentProperty current : props2) {
            if (isExportable(current)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isExportable(DocumentProperty current) {
        // Names beginning with _PID_ are excluded whatever their type.
        if (current.getName().startsWith("_PID_")) {
            return false;
        }
        switch (current.getType()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    /**
     * Non-overlapping "--" pairs are replaced from left to right, so "a---b" becomes "a- -b"; when
     * xml is false the value is returned untouched.
     */
    public static String escapeDoubleDash(String value, boolean xml){
        return !xml ? value : value.replace("--", "- ");
    }
}
