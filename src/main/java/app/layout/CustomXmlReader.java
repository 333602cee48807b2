package app.layout;

import app.core.OutputPosition;
import app.core.XmlReader;

/**
 * Reads the properties part of a custom XML data item: the item id from the root element and the
 * URI of every schema reference below it.
 */
public final class CustomXmlReader {

    public static void parseCustomXml(OutputPosition stream, DataPart dataPart, ItemVisitor visitor) throws Exception {
        XmlReader reader = new XmlReader(stream);
        String root = reader.getText();
        if (!"datastoreItem".equals(root)) {
            // A properties part of another kind keeps the data part without id or schemas.
            if (visitor != null) {
                visitor.visitItem(new WarningInfo(1, 9, "Custom XML properties part has unexpected root element " + root + "."));
            }
            return;
        }
        dataPart.setId(reader.findAttribute("itemID", ""));
        while (reader.containsChild("datastoreItem")) {
            if ("schemaRef".equals(reader.getText())) {
                dataPart.getProps().add(reader.findAttribute("uri", ""));
            }
        }
    }
}
