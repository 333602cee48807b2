/*
 * Reads a shape's style element from an XML token stream into a StyleSet2. Each recognised
 * reference child yields one reference object that holds its idx attribute. That object is filled
 * with the colours parsed from the child's own children and stored in one slot of the style set.
 * parseStyle drives the loop over children and uses a reader instance only to parse colour
 * children with the shared parse state.
 */
package app.layout;

import app.core.StringIndexMap;

public final class ShapeStyleReader
extends BaseEffectReader {
    public static final StringIndexMap STYLE_REF_NAMES = new StringIndexMap("effectRef", "fillRef", "fontRef", "lnRef");
    public XmlTokenReader reader;
    public ParseState styleContext;

    public ShapeStyleReader(XmlTokenReader r, ParseState context) {
        this.reader = r;
        this.styleContext = context;
    }

    public static StyleSet2 parseStyle(XmlTokenReader r, ParseState context) {
        // Returns null without reading anything when the reader is not positioned on a style
        // element.
        if (!"style".equals(r.getText())) {
            return null;
        }
        ShapeStyleReader shapeStyleReader = new ShapeStyleReader(r, context);
        StyleSet2 style2 = new StyleSet2();
        while (r.containsChild("style")) {
            int n = STYLE_REF_NAMES.indexOf(r.getText());
            // Three cases read idx as an integer defaulting to 0; case 2 instead passes the idx
            // text, empty when missing, to ColorParser2. Any other index skips the whole child
            // element.
            switch (n) {
                case 3: {
                    FootnoteReference footnoteReference = new FootnoteReference();
                    footnoteReference.setNoteIndex(shapeStyleReader.reader.readIntOr("idx", 0));
                    shapeStyleReader.readStyleChildren(footnoteReference);
                    style2.setParaProps(footnoteReference);
                    break;
                }
                case 1: {
                    RefField3 RefField32 = new RefField3();
                    RefField32.setIndex(shapeStyleReader.reader.readIntOr("idx", 0));
                    shapeStyleReader.readStyleChildren(RefField32);
                    style2.setSectionProps(RefField32);
                    break;
                }
                case 0: {
                    IndexedContainer indexedContainer = new IndexedContainer();
                    indexedContainer.setCount(shapeStyleReader.reader.readIntOr("idx", 0));
                    shapeStyleReader.readStyleChildren(indexedContainer);
                    style2.setCharProps(indexedContainer);
                    break;
                }
                case 2: {
                    IntWrapper IntWrapper2 = new IntWrapper();
                    IntWrapper2.setValue(ColorParser2.fromString(shapeStyleReader.reader.findAttribute("idx", "")));
                    shapeStyleReader.readStyleChildren(IntWrapper2);
                    style2.setTableProps(IntWrapper2);
                    break;
                }
                default: {
                    ShapeStyleReader.skipElement(r);
                }
            }
        }
        return style2;
    }

    public final void readStyleChildren(Decoration ItemList) {
        // The element name is captured first, because reading children moves the reader and
        // changes getText().
        String string = this.reader.getText();
        while (this.reader.containsChild(string)) {
            Paint2 paint2 = EffectParser.parseColor(this.reader, this.styleContext);
            // Children that do not parse as a colour are ignored; each parsed colour is handed to
            // setBorder.
            if (paint2 == null) continue;
            ItemList.setBorder(paint2);
        }
    }
}
