package app.layout;

import app.core.CharUtil;
import app.core.StringUtils;

/**
 * Writes the custom properties part, docProps/custom.xml, of a saved package: one property per
 * exportable custom document property, typed as DocumentPropertiesReader reads it back (bool,
 * filetime, r8, i4, lpwstr). Nothing is written when the document has none.
 */
public final class DocumentFinalizer {
    /** The format id every custom property carries. */
    public static final String CUSTOM_FORMAT_ID = "{D5CDD505-2E9C-101B-9397-08002B2CF9AE}";

    public static void finish(DocxSaver saver) throws Exception {
        Span properties = saver.getWordDocument().getNodeMap();
        if (!DocumentPropertiesWriter2.hasCustomProperties(properties)) {
            return;
        }
        DocumentPartWriter writer = saver.addPart("/docProps/custom.xml",
                "application/vnd.openxmlformats-officedocument.custom-properties+xml",
                saver.getAppProps().customProperties());
        writer.writeCustomPropertiesRoot();
        // Property ids start at 2; 0 and 1 are reserved.
        int pid = 2;
        for (DocumentProperty property : properties) {
            if (!DocumentPropertiesWriter2.isExportable(property)) {
                continue;
            }
            writer.writeLabeled("property");
            writer.writeAttribute("fmtid", CUSTOM_FORMAT_ID);
            writer.writeAttribute("pid", Integer.toString(pid++));
            writer.writeAttribute("name", property.getName());
            String link = property.getDescriptionText();
            if (StringUtils.hasText(link)) {
                writer.writeAttribute("linkTarget", link);
            }
            switch (property.getType()) {
                case 0:
                    writer.writeStatement("vt:bool", CharUtil.toBooleanString(property.getBooleanValue()));
                    break;
                case 1:
                    writer.writeStatement("vt:filetime", CharUtil.formatDateTime(property.getObjectValue()));
                    break;
                case 2:
                    writer.writeStatement("vt:r8", CharUtil.formatDouble(property.getDoubleValue()));
                    break;
                case 3:
                    writer.writeStatement("vt:i4", Integer.toString(property.getIntValue()));
                    break;
                default:
                    writer.writeStatement("vt:lpwstr", property.toString());
                    break;
            }
            writer.endElement();
        }
        writer.endElement();
        writer.finish();
    }
}
