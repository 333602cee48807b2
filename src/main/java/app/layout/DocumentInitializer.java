/*
 * Adds the app.xml part to the package and fills it from the document's built-in properties, one
 * element per value in a fixed sequence. The root is opened first and closed by endElement before
 * finish, so anything written after that call would fall outside it. Numeric counts are always
 * written, while the text values go through writeText and can be left out.
 */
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
        // TotalTime and the other numeric counts are written even when they are zero.
        writer.writeStatement("TotalTime", Integer.toString(props.getTotalTime()));
        writer.writeStatement("Pages", Integer.toString(props.getPages()));
        writer.writeStatement("Words", Integer.toString(props.getWords()));
        writer.writeStatement("Characters", Integer.toString(props.getCharacters()));
        writeText(writer, "Application", props.getApplication());
        writer.writeStatement("DocSecurity", Integer.toString(props.getDocSecurity()));
        writer.writeStatement("Lines", Integer.toString(props.getLines()));
        writer.writeStatement("Paragraphs", Integer.toString(props.getParagraphs()));
        // ScaleCrop, LinksUpToDate, SharedDoc and HyperlinksChanged are always written as false,
        // and none of the document's properties are consulted for them.
        writer.writeStatement("ScaleCrop", CharUtil.toBooleanString(false));
        writeText(writer, "Manager", props.getManager());
        writeText(writer, "Company", props.getCompany());
        writer.writeStatement("LinksUpToDate", CharUtil.toBooleanString(false));
        writer.writeStatement("CharactersWithSpaces", Integer.toString(props.getCharactersWithSpaces()));
        writer.writeStatement("SharedDoc", CharUtil.toBooleanString(false));
        writeText(writer, "HyperlinkBase", props.getHyperlinkBase());
        writer.writeStatement("HyperlinksChanged", CharUtil.toBooleanString(false));
        writer.writeStatement("AppVersion", ShapeIds.formatTabPair(props.getVersion()));
        writer.endElement();
        writer.finish();
    }

    /** Text properties are written only when they hold text. */
    private static void writeText(DocumentPartWriter writer, String name, String value) {
        // When hasText reports no text, the element is left out entirely rather than written with
        // an empty value.
        if (StringUtils.hasText(value)) {
            writer.writeStatement(name, value);
        }
    }
}
