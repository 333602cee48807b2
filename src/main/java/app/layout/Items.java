/*
 * Reads a custom XML data store item stream into a DataPart. The itemID attribute of the
 * datastoreItem element becomes the part's id, and each uri attribute of every schemaRef inside
 * schemaRefs is appended to the part's property list. Unknown children are skipped whole, so the
 * reader stays aligned. Any exception during parsing is caught and reported as a warning through
 * the visitor, so a malformed stream leaves the DataPart partly filled instead of failing the
 * caller.
 */
package app.layout;

import app.core.OutputPosition;
import app.core.StringIndexMap;

public final class Items {
    /**
     * Names are looked up by position: 0 itemID, 1 schemaRefs, 2 schemaRef, 3 uri; the switch
     * cases below depend on this order.
     */
    public static final StringIndexMap itemTags = new StringIndexMap("itemID", "schemaRefs", "schemaRef", "uri");

    public static void parseCustomXml(OutputPosition inputStream, DataPart dataPart, ItemVisitor itemVisitor) throws Exception {
        // An empty stream is not an error: the method returns without touching the DataPart or
        // reporting anything.
        if (inputStream.getLength() == 0) {
            return;
        }

        try {
            XmlTokenReader xmlTokenReader = new XmlTokenReader(inputStream);

            //解析 <datastoreItem>
            while (xmlTokenReader.hasDeclaredAttributes()) {
                switch (itemTags.indexOf(xmlTokenReader.getText())) {
                    case 0:
                        //itemID
                        dataPart.setId(xmlTokenReader.getPrefix());
                        break;
                }
            }

            // Advances the reader once after the root attributes, before the loop over the
            // datastoreItem children starts.
            xmlTokenReader.hasNextToken();

            while (xmlTokenReader.containsChild("datastoreItem")) {
                switch (itemTags.indexOf(xmlTokenReader.getText())) {
                    case 1:
                        //<schemaRefs>
                        while (xmlTokenReader.containsChild("schemaRefs")) {
                            switch (itemTags.indexOf(xmlTokenReader.getText())) {
                                case 2:
                                    //<schemaRef>
                                    while (xmlTokenReader.hasDeclaredAttributes()) {
                                        switch (itemTags.indexOf(xmlTokenReader.getText())) {
                                            case 3:
                                                //uri
                                                dataPart.getProps().add(xmlTokenReader.getPrefix());
                                                break;
                                        }
                                    }

                                    break;
                                // Children of schemaRefs other than schemaRef are skipped together
                                // with their content.
                                default:
                                    xmlTokenReader.skipElement();
                                    break;
                            }
                        }

                        break;
                    default:
                        xmlTokenReader.skipElement();
                        break;
                }
            }
        } catch (Exception e) {
            //输出 Error
            Warnings.reportCategory(itemVisitor, 0, "Error is occurred while parsing Custom XML data.");
        }
    }
}
