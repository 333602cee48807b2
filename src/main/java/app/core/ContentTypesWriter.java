package app.core;

import java.util.ArrayList;

/**
 * Writes the content types part of a zip package, "/[Content_Types].xml": defaults for the
 * relationship and plain XML extensions, and an override giving each part its own content type.
 * A flat package keeps each part's content type on the part itself and gets no such part.
 */
public final class ContentTypesWriter {
    public static final String PART_NAME = "/[Content_Types].xml";
    public static final String NAMESPACE = "http://schemas.openxmlformats.org/package/2006/content-types";
    public static final String RELATIONSHIPS_TYPE = "application/vnd.openxmlformats-package.relationships+xml";

    /**
     * Parts without a content type and the relationship parts, which the "rels" default covers,
     * get no override. A content types part already in the package is replaced.
     */
    public static void write(PackageBase pkg, boolean pretty) throws Exception {
        if (!(pkg instanceof OpcPackage)) {
            return;
        }
        ArrayList<Part> parts = new ArrayList<Part>();
        for (Part part : pkg.getParts()) {
            if (!PART_NAME.equalsIgnoreCase(part.getName()) && StringUtils.hasText(part.getUri())
                    && !"rels".equals(part.getPartName())) {
                parts.add(part);
            }
        }

        Part typesPart = new Part(PART_NAME, "");
        TextWriter2 writer = new TextWriter2(typesPart.getDocument(), pretty);
        writer.writeLine("Types");
        writer.writeAttribute("xmlns", NAMESPACE);
        writeEntry(writer, "Default", "Extension", "rels", RELATIONSHIPS_TYPE);
        writeEntry(writer, "Default", "Extension", "xml", "application/xml");
        for (Part part : parts) {
            writeEntry(writer, "Override", "PartName", part.getName(), part.getUri());
        }
        writer.finish();
        typesPart.getDocument().writeLong(0L);
        pkg.getParts().add(typesPart);
    }

    public static void writeEntry(TextWriter2 writer, String element, String keyName, String key, String contentType) {
        writer.writeLabeled(element);
        writer.writeAttribute(keyName, key);
        writer.writeAttribute("ContentType", contentType);
        writer.endElement();
    }
}
