package app.layout;

import app.core.CharUtil;
import app.core.StringUtils;

/**
 * Writes the extended (application) properties part, docProps/app.xml, of a saved package: the
 * elements AppPropertiesReader reads back, in the order the schema gives them.
 */
public final class DocumentInitializer {

    public static void initialize(DocxSaver saver) throws Exception {
        DocumentPartWriter writer = saver.addPart("/docProps/app.xml",
                "application/vnd.openxmlformats-officedocument.extended-properties+xml",
                saver.getAppProps().extendedProperties());
        BuiltInProperties props = saver.getWordDocument().getSettings2();
        writer.writeExtendedPropertiesRoot();
        writeText(writer, "Template", props.getTemplate());
        writer.writeElementString("TotalTime", Integer.toString(props.getTotalTime()));
        writer.writeElementString("Pages", Integer.toString(props.getPages()));
        writer.writeElementString("Words", Integer.toString(props.getWords()));
        writer.writeElementString("Characters", Integer.toString(props.getCharacters()));
        writeText(writer, "Application", props.getApplication());
        writer.writeElementString("DocSecurity", Integer.toString(props.getDocSecurity()));
        writer.writeElementString("Lines", Integer.toString(props.getLines()));
        writer.writeElementString("Paragraphs", Integer.toString(props.getParagraphs()));
        writer.writeElementString("ScaleCrop", CharUtil.toBooleanString(false));
        writeText(writer, "Manager", props.getManager());
        writeText(writer, "Company", props.getCompany());
        writer.writeElementString("LinksUpToDate", CharUtil.toBooleanString(false));
        writer.writeElementString("CharactersWithSpaces", Integer.toString(props.getCharactersWithSpaces()));
        writer.writeElementString("SharedDoc", CharUtil.toBooleanString(false));
        writeText(writer, "HyperlinkBase", props.getHyperlinkBase());
        writer.writeElementString("HyperlinksChanged", CharUtil.toBooleanString(false));
        writer.writeElementString("AppVersion", ShapeIds.formatTabPair(props.getVersion()));
        writer.endElement();
        writer.close();
    }

    /** Text properties are written only when they hold text. */
    private static void writeText(DocumentPartWriter writer, String name, String value) {
        if (StringUtils.hasText(value)) {
            writer.writeElementString(name, value);
        }
    }
}
