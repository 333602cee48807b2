package app.core;

import java.util.Map;

/**
 * Writes XMP metadata.
 */
public final class XmpWriter extends PdfStreamObject {

    public boolean minimal;

    /**
     * Initializes a new instance of XmpWriter class.
     * @param form The form.
     */
    public XmpWriter(FormFieldContext form) throws Exception {
        super(form);
    }

    /**
     * Formats an XML element.
     * @param name The qualified name.
     * @param attrs The attributes.
     * @param contents The contents.
     * @return The XML element.
     */
    public static String element(String name, String attrs, String contents) {
        // Empty contents yield "", so an element whose children all vanished vanishes too; for
        // example, a dc:title with no title is omitted whole.
        if (!StringUtils.hasText(contents)) {
            return "";
        }

        // A newline follows the opening tag when contents begin with a tag. For example, ("a",
        // "b=\"1\"", "<c/>") gives "<a b=\"1\">\n<c/>\n</a>\n".
        return "<" + name + (Text2.equalsNullSafe(attrs, "") ? "" : " " + attrs) + ">"
            + (contents.startsWith("<") ? "\n" : "") + contents + (contents.endsWith(">") ? "\n" : "") + "</" + name + ">\n";
    }

    /**
     * Formats the custom properties.
     * @param metrics The metrics.
     * @return The string.
     */
    public static String customProperties(Metrics metrics) {
        StringBuilder builder;
        int nextIndex;
        builder = new StringBuilder();
        nextIndex = 1;

        // Properties are numbered Property1, Property2 and so on; a null value throws at
        // toString().
        for (Map.Entry<String, Object> prop : metrics.getCustomProperties()) {
            Formatter.appendNonNull(builder, element("custprops:Property" + nextIndex, "",
                element("rdf:Description", "", 
                    element("custprops:Name", "", escapeXml(prop.getKey())) +
                    element("custprops:Value", "", escapeXml(prop.getValue().toString())))));
            nextIndex++;
        }

        // nextIndex stays 1 only when there are no properties, so no custprops block is written.
        if (nextIndex == 1) {
            return "";          // No custom properties.
        }

        return element("rdf:Description", "rdf:about=\"\" xmlns:custprops=\"http://vendor.example/\"", builder.toString());
    }

    /**
     * Formats a date.
     * @param name The qualified name.
     * @param date The date.
     * @return The string.
     */
    public static String dateElement(String name, DateTimeValue date) {
        // An EMPTY date means the date is unset, and the element is left out.
        if (DateTimeValue.isEqual(date, DateTimeValue.EMPTY)) {
            return "";
        }

        return element(name, "", date.format("s") + "Z");
    }

    /**
     * Replaces special characters with entities.
     * @param value The value.
     * @return The string.
     */
    public static String escapeXml(String value) {
        if (!StringUtils.hasText(value)) {
            return value;
        }

        // & must be replaced first; otherwise the & in &lt; and &gt; would be escaped again. For
        // example, "a<b&c" becomes "a&lt;b&amp;c".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Sets a value indicating minimal metadata flag.
     */
    public final void setMinimal(boolean value) {
        minimal = value;
    }

    /**
     * Gets a new text filter.
     * @return The new filter.
     */
    @Override
    public final StreamFilter createTextFilter() throws Exception {
        if (getContext().isEnabled()) {
            return null;
        }

        return super.createTextFilter();
    }

    /**
     * Writes the extra dictionary entries.
     * @param writer The serial writer.
     */
    @Override
    public final void writeExtraEntries(PdfWriter writer) throws Exception {
        // These entries mark the stream as XML metadata.
        writer.writeKeyValue("/Type", "/Metadata");
        writer.writeKeyValue("/Subtype", "/XML");
    }

    /**
     * Writes the stream contents to the serial writer.
     */
    @Override
    public final void beforeWrite() throws Exception {
        String header;
        Metrics metrics;
        String info;
        String dc;
        String pdf;
        String pdfaid;
        String contents;

        // The begin attribute holds the three bytes shown, decoded to text; the id is a fixed
        // string.
        header = Text2.format("<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n", StringEncoder.getUnicode().getString(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF }));
        metrics = getContext().getMetrics();

        String createDate = dateElement("xmp:CreateDate", metrics.getCreationDate());
        String modifyDate = dateElement("xmp:ModifyDate", metrics.getModificationDate());
        String creatorTool = escapeXml(metrics.getCreatorTool());
        info = element("rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"",
            createDate + modifyDate + element("xmp:CreatorTool", "", creatorTool));

        String custprops = customProperties(metrics);

        // Minimal output keeps only the xmp info and the custom properties.
        if (!minimal) {
            dc = element("rdf:Description", "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"",
                element("dc:format", "", "application/pdf") +
                element("dc:title", "", element("rdf:Alt", "", element("rdf:li", "xml:lang=\"x-default\"", escapeXml(metrics.getTitle())))) +
                element("dc:creator", "", element("rdf:Seq", "", element("rdf:li", "", escapeXml(metrics.getAuthor())))) +
                element("dc:description", "", element("rdf:Alt", "", element("rdf:li", "xml:lang=\"x-default\"", escapeXml(metrics.getSubject())))));
            pdf = element("rdf:Description", "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"",
                element("pdf:Keywords", "", escapeXml(metrics.getKeywords())) +
                element("pdf:Producer", "", escapeXml(metrics.getProducer())));
            int partLevel = getContext().getOwner().getPdfaLevel();
            // pdfaid:part is written only for levels 1 and 2; any other level leaves it empty, so
            // it is dropped.
            String part = element("pdfaid:part", "", (partLevel == 1) || (partLevel == 2) ? "1" : "");
            int conformanceLevel = getContext().getOwner().getPdfaLevel();
            // Level 1 maps to conformance A and level 2 to B; for other levels the element is
            // omitted.
            pdfaid = element("rdf:Description", "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"",
                part +
                element("pdfaid:conformance", "",
                    conformanceLevel == 1 ? "A" :
                    conformanceLevel == 2 ? "B" : ""));
        }
        else {
            dc = "";
            pdf = "";
            pdfaid = "";
        }

        // The packet is the header, then xmpmeta wrapping one rdf:RDF, then the "w" trailer.
        contents = header +
            element("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"",
                element("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"",
                    info + dc + pdf + pdfaid + custprops)) + "<?xpacket end=\"w\"?>\n";

        writeBytes(StringEncoder.getUnicode().getBytes(contents));
    }
}
