/*
 * Reads one hyperlink-click element into a HyperlinkInfo. The static parse method builds a reader
 * over the owner's token reader and notes the element's name. It then walks the attributes and
 * then the children until that element closes. Only id, tgtFrame, tooltip and the extLst child are
 * kept; every other attribute and child is skipped, so the reader ends up past the element.
 */
package app.layout;

import app.core.StringIndexMap;

public final class HyperlinkClickReader extends BaseEffectReader {

    /**
     * The switch cases below match a name's position in this list, so reordering entries changes
     * which tag each case handles; "extLst", for example, sits at index 8.
     */
    public static final StringIndexMap ATTRIBUTES = new StringIndexMap(
            "id", "tgtFrame", "tooltip",
            "action", "endSnd", "highlightClick",
            "history", "invalidUrl", "extLst", "snd");
    
    public DocumentParser element;
    public XmlTokenReader parser;

    public HyperlinkClickReader(DocumentParser owner) {
        element = owner;
        parser = owner.getNumbering();
    }

    public static HyperlinkInfo parse(DocumentParser target) throws Exception {
        HyperlinkClickReader reader = new HyperlinkClickReader(target);
        // Captured before the attribute loop moves the reader, because containsChild needs this
        // name to detect where the element ends.
        String rootName = reader.parser.getText();

        HyperlinkInfo hLink = new HyperlinkInfo();

        while (reader.parser.hasDeclaredAttributes())
            switch (ATTRIBUTES.indexOf(reader.parser.getText())) {
                case 0:
                    // The id value goes through the owning parser's resolveName rather than being
                    // stored as read.
                    hLink.setName(reader.element.resolveName(
                            reader.parser.getPrefix()));
                    break;
                case 1:
                    hLink.setUrl(reader.parser.getPrefix());
                    break;
                case 2:
                    hLink.setText(reader.parser.getPrefix());
                    break;
                default:
                    BaseEffectReader.skipAttribute(reader.parser);
                    break;
            }

        while (reader.parser.containsChild(rootName))
            switch (ATTRIBUTES.indexOf(reader.parser.getText())) {
                case 8:
                    hLink.setExtensions(ExtListReader.readExtensions(reader.element));
                    break;
                default:
                    BaseEffectReader.skipElement(reader.parser);
                    break;
            }

        return hLink;
    }
}
