package app.layout;

import app.core.CharUtil;
import app.core.StringUtils;

/**
 * Writes the font table part (fontTable.xml): one w:font per font of the document, with the
 * children FontTableParser reads back (altName, panose1, charset, family, notTrueType, pitch,
 * sig).
 */
public final class FontTablePartWriter {

    public static void write(AbstractDocxExporter exporter) throws Exception {
        DocumentPartWriter writer = exporter.createPart("fontTable.xml",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.fontTable+xml",
            exporter.exportContext.getAppProps().fontTable());
        writer.writeFontsRoot();
        for (RunProperties4 font : exporter.getStyle().getAttributes()) {
            writeFont(writer, font);
        }
        writer.endElement();
        writer.finish();
    }

    public static void writeFont(DocumentPartWriter writer, RunProperties4 font) throws Exception {
        writer.writeLabeled("w:font");
        writer.writeAttribute("w:name", font.getName());
        String altName = font.getValue();
        if (StringUtils.hasText(altName)) {
            // Alternate names are kept zero-separated; the part separates them with semicolons.
            writer.writeNonEmptyValue("w:altName", altName.replace("\u0000", ";"));
        }
        if (font.getPanose() != null) {
            writer.writeNonEmptyValue("w:panose1", StringUtils.toHex(font.getPanose()));
        }
        writer.writeNonEmptyValue("w:charset", CharUtil.formatCharset(font.getCharset()));
        writer.writeNonEmptyValue("w:family", EnumParser.fontFamilyName(font.getSpacing()));
        // The stored flag is the inverse of notTrueType.
        if (!font.isVisible()) {
            writer.writeOnOffElement("w:notTrueType", true);
        }
        writer.writeNonEmptyValue("w:pitch", EnumParser.fontPitchName(font.getLevel()));
        byte[] signature = font.getExtraData();
        if (signature != null) {
            // Six 4-byte slots, each written in the byte order FontTableParser reverses on reading.
            writer.writeLabeled("w:sig");
            writer.writeAttribute("w:usb0", ShapeIds.decodeShort(signature, 0));
            writer.writeAttribute("w:usb1", ShapeIds.decodeShort(signature, 4));
            writer.writeAttribute("w:usb2", ShapeIds.decodeShort(signature, 8));
            writer.writeAttribute("w:usb3", ShapeIds.decodeShort(signature, 12));
            writer.writeAttribute("w:csb0", ShapeIds.decodeShort(signature, 16));
            writer.writeAttribute("w:csb1", ShapeIds.decodeShort(signature, 20));
            writer.endElement();
        }
        writer.endElement();
    }
}
