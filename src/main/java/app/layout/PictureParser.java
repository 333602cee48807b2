/*
 * Reads a DrawingML picture element from the reader's current position into a new DrawingShape
 * whose container is a PicShape. The static parse is the entry point; it builds a parser and calls
 * parsePicture. parsePicture switches the reader onto the new shape, sends each child element to a
 * handler chosen by its index in childNames, and closes the node at the end. It returns null when
 * the current element is not "pic", or when reading throws, in which case a shape that was already
 * switched in is closed and removed.
 */
package app.layout;

import app.core.StringIndexMap;

public final class PictureParser extends BaseEffectReader {
    /*
     * Object with Xml picture parser for Open Office Xml.
     *
     */

    public DocumentParser reader;
    /**
     * The shape being built by parsePicture; it stays set after the call returns.
     */
    public DrawingShape picture;

    /**
     * The position in this list is the case number used by the switches in parsePicture, so
     * reordering these names changes which handler runs. A name that no case handles is skipped.
     */
    public static final StringIndexMap childNames = new StringIndexMap("blipFill", "spPr", "style", "nvPicPr", "extLst", "AlternateContent", "Choice", "Fallback");

    public PictureParser(DocumentParser reader) {
        this.reader = reader;
    }

    public static DrawingShape parse(DocumentParser reader) {
        return new PictureParser(reader).parsePicture();
    }

    public DrawingShape parsePicture() {
        boolean switched = false;
        try {
            // Only a "pic" element is read. Any other element returns before a shape is created,
            // so the reader is never switched.
            if (!"pic".equals(reader.getNumbering().getText())) {
                return null;
            }

            picture = new DrawingShape(reader.getStyles(), (byte) 0);
            reader.switchNode(picture);
            // Records that closeNode is now owed, so the catch block undoes the switch only when
            // it really happened.
            switched = true;
            PicShape op = new PicShape();
            picture.setContainer(op);

            // The parent name is captured once because getText changes as the reader moves through
            // the children. containsChild then walks the children of this element only.
            String knownParentName = reader.getNumbering().getText();
            while (reader.getNumbering().containsChild(knownParentName)) {
                int ei = childNames.indexOf(reader.getNumbering().getText());
                switch (ei) {
                    case 0: {
                        PictureElement fill = (PictureElement) FillReader.readFillChoice(reader);
                        op.setPictureElement(fill);
                        break;
                    }
                    case 1: {
                        DrawingPropertiesParser.parseShapeProperties(reader, op);
                        break;
                    }
                    case 2: {
                        op.setStyle(ShapeStyleReader.parseStyle(reader.getNumbering(), reader.getBuilderFactory()));
                        break;
                    }
                    // nvPicPr installs a fresh ThreeStateKind as the style and fills it in place
                    // through getStyle3.
                    case 3:
                        op.setStyle(new ThreeStateKind());
                        DrawingPropertiesParser.parseShapeStyle(op.getStyle3(), reader);
                        break;
                    case 4:
                        op.setExtensions(ExtListReader.readExtensions(reader));
                        break;
                    // In an AlternateContent block, the Choice branch is skipped whole. Only a
                    // blipFill inside Fallback is read, and it replaces any picture element set
                    // earlier.
                    case 5: {
                        String parentName = "AlternateContent";
                        while (reader.getNumbering().containsChild(parentName)) {
                            ei = childNames.indexOf(reader.getNumbering().getText());
                            switch (ei) {
                                case 6:
                                    reader.getNumbering().skipElement();
                                    break;
                                case 7: {
                                    while (reader.getNumbering().containsChild("Fallback")) {
                                        ei = childNames.indexOf(reader.getNumbering().getText());
                                        switch (ei) {
                                            case 0: {
                                                PictureElement fill = (PictureElement) FillReader.readFillChoice(reader);
                                                op.setPictureElement(fill);
                                                break;
                                            }
                                            default:
                                                skipElement(reader.getNumbering());
                                                break;
                                        }
                                    }
                                    break;
                                }
                                default:
                                    skipElement(reader.getNumbering());
                                    break;
                            }
                        }
                        break;
                    }
                    default:
                        skipElement(reader.getNumbering());
                }
            }

            // Cleared before closeNode, so that an exception thrown by closeNode does not make the
            // catch block close the node a second time.
            switched = false;
            reader.closeNode(18);
            return picture;
        } catch (Exception e) {
            // As in ShapeParser, a picture that fails to parse is closed, removed and dropped.
            if (switched) {
                reader.closeNode(18);
                picture.removeFromParent();
            }
            return null;
        }
    }
}
