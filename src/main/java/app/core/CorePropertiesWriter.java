/*
 * Fills a TextWriter2 with one cp:coreProperties element: first its namespace declarations, then
 * the child elements in a fixed order, then finish. Text fields go through writeOrdinal, the
 * created and modified dates through writeW3cDate, and lastPrinted through writeDateTime.
 */
package app.core;

/**
 * Writes the core properties part of a package, docProps/core.xml: the Dublin Core and package
 * metadata elements. Empty texts and unset dates (year 1 or before) write no element.
 */
public final class CorePropertiesWriter {
    public static final String CORE_NAMESPACE = "http://schemas.openxmlformats.org/package/2006/metadata/core-properties";

    public static void write(TextWriter2 writer, String title, String subject, String creator, String keywords,
            String description, String lastModifiedBy, String revision, DateTimeValue created, DateTimeValue modified,
            DateTimeValue lastPrinted, String category, String contentStatus, String language, String version) {
        // These declarations must follow writeLine directly, before any child, because they are
        // attributes of the root element that every child name's prefix relies on.
        writer.writeLine("cp:coreProperties");
        writer.writeAttribute("xmlns:cp", CORE_NAMESPACE);
        writer.writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
        writer.writeAttribute("xmlns:dcterms", "http://purl.org/dc/terms/");
        writer.writeAttribute("xmlns:dcmitype", "http://purl.org/dc/dcmitype/");
        writer.writeAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");

        // The children come out in the order of these calls, so moving a line moves its element in
        // the output.
        writer.writeOrdinal("dc:title", title);
        writer.writeOrdinal("dc:subject", subject);
        writer.writeOrdinal("dc:creator", creator);
        writer.writeOrdinal("cp:keywords", keywords);
        writer.writeOrdinal("dc:description", description);
        writer.writeOrdinal("cp:lastModifiedBy", lastModifiedBy);
        writer.writeOrdinal("cp:revision", revision);
        // lastPrinted is checked only for null and gets no xsi:type attribute.
        if (lastPrinted != null) {
            writer.writeDateTime("cp:lastPrinted", lastPrinted);
        }
        writeW3cDate(writer, "dcterms:created", created);
        writeW3cDate(writer, "dcterms:modified", modified);
        writer.writeOrdinal("cp:category", category);
        writer.writeOrdinal("cp:contentStatus", contentStatus);
        writer.writeOrdinal("dc:language", language);
        writer.writeOrdinal("cp:version", version);
        writer.finish();
    }

    /** The dcterms dates name their format with xsi:type. */
    public static void writeW3cDate(TextWriter2 writer, String name, DateTimeValue date) {
        // Returning here, before writeLabeled, leaves no element opened for a missing date.
        if (date == null || date.getYear() <= 1) {
            return;
        }
        writer.writeLabeled(name);
        writer.writeAttribute("xsi:type", "dcterms:W3CDTF");
        writer.writeText(CharUtil.toXmlDateTime(date));
        writer.endElement();
    }
}
