/*
 * Writes an office:font-face-decls element with one style:font-face entry for each font in the
 * document's font table that has a name. Each entry gives the name, the quoted family, the pitch
 * and the generic family, plus the x-symbol charset when the font's charset is 2.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;
import app.core.TextWriter2;

public final class FontFaceWriter {
    public OdfDocumentWriter context;

    public FontFaceWriter(OdfDocumentWriter context) {
        this.context = context;
    }

    public void writeFontFaces() {
        TextWriter2 w = context.getXmlWriter();
        w.writeLabeled("office:font-face-decls");
        FontTable3 fonts = context.getDocument().getAttributes();
        for (RunProperties4 font : fonts) {
            // Fonts with no name text are left out entirely.
            if (StringUtils.hasText(font.getName())) {
                OdfXmlWriter writer = context.getXmlWriter();
                writer.writeLabeled("style:font-face");
                writer.writeAttribute("style:name", font.getName());
                writer.writeAttribute("svg:font-family",
                        Text2.format("'{0}'", font.getName()));
                writer.writeAttribute("style:font-pitch",
                        ShapeNames.columnWidthName(font.getLevel()));
                writer.writeAttribute("style:font-family-generic",
                        ShapeNames.fontFamilyName(font.getSpacing()));
                if (font.getCharset() == 2) {
                    writer.writeAttribute("style:font-charset", "x-symbol");
                }
                writer.endLine();
            }
        }
        w.endLine();
    }
}
