package app.layout;

import app.core.StringIndexMap;

public final class HyperlinkClickReader extends BaseEffectReader {

    public static final StringIndexMap ATTRIBUTES = new StringIndexMap(
            "id", "tgtFrame", "tooltip",
            "action", "endSnd", "highlightClick",
            "history", "invalidUrl", "extLst", "snd");
    
    public DocumentParser element;
    public XmlTokenReader parser;

    public HyperlinkClickReader(DocumentParser owner) {
        element = owner;
        parser = owner.getReader();
    }

    public static HyperlinkInfo parse(DocumentParser target) throws Exception {
        HyperlinkClickReader reader = new HyperlinkClickReader(target);
        String rootName = reader.parser.getLocalName();

        HyperlinkInfo hLink = new HyperlinkInfo();

        while (reader.parser.moveToNextAttribute())
            switch (ATTRIBUTES.indexOf(reader.parser.getLocalName())) {
                case 0:
                    hLink.setName(reader.element.resolveRelationship(
                            reader.parser.getValue()));
                    break;
                case 1:
                    hLink.setUrl(reader.parser.getValue());
                    break;
                case 2:
                    hLink.setText(reader.parser.getValue());
                    break;
                default:
                    BaseEffectReader.skipAttribute(reader.parser);
                    break;
            }

        while (reader.parser.containsChild(rootName))
            switch (ATTRIBUTES.indexOf(reader.parser.getLocalName())) {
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
