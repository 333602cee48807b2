package app.layout;

import app.core.StringIndexMap;

public final class PictureParser extends BaseEffectReader {
    /*
     * Object with Xml picture parser for Open Office Xml.
     *
     */

    public ParseContext reader;
    public DrawingShape picture;

    /**
     * The order of these names fixes the case numbers in parsePicture. Reordering or inserting a
     * name renumbers every case after it.
     */
    public static final StringIndexMap childNames = new StringIndexMap("blipFill", "spPr", "style", "nvPicPr", "extLst", "AlternateContent", "Choice", "Fallback");

    public PictureParser(ParseContext reader) {
        this.reader = reader;
    }

    public static DrawingShape parse(ParseContext reader) {
        return new PictureParser(reader).parsePicture();
    }

    public DrawingShape parsePicture() {
        try {
            // Returns null unless the reader is positioned on a "pic" element.
            if (!"pic".equals(reader.getXmlReader().getName())) {
                return null;
            }

            picture = new DrawingShape(reader.getDocument(), (byte) 0);
            // Registered before the children are parsed, so nested readers find this shape as
            // current.
            reader.setCurrentShape(picture);
            CachedBooleanReference op = new CachedBooleanReference();
            picture.setPictureProperties(op);

            // The parent name is captured once because getName changes as the reader moves through
            // children.
            String knownParentName = reader.getXmlReader().getName();
            while (reader.getXmlReader().nextChildOf(knownParentName)) {
                int ei = childNames.indexOf(reader.getXmlReader().getName());
                switch (ei) {
                    // A later fill, including one from Fallback, replaces any earlier one.
                    case 0: {
                        PictureElement fill = (PictureElement) FillReader.readFillChoice(reader);
                        op.setReference(fill);
                        break;
                    }
                    case 1: {
                        DrawingPropertiesParser.parseShapeProperties(reader, op);
                        break;
                    }
                    case 2: {
                        op.setStyle(ShapeStyleReader.parseStyle(reader.getXmlReader(), reader.getStyleContext()));
                        break;
                    }
                    case 3:
                        op.setNonVisual(new ThreeStateKind());
                        DrawingPropertiesParser.parseShapeStyle(op.getNonVisual(), reader);
                        break;
                    case 4:
                        op.setExtensions(ExtListReader.readExtensions(reader));
                        break;
                    case 5: {
                        String parentName = "AlternateContent";
                        // Of AlternateContent, Choice is always skipped. Only blipFill inside
                        // Fallback is read, and every other child is skipped.
                        while (reader.getXmlReader().nextChildOf(parentName)) {
                            ei = childNames.indexOf(reader.getXmlReader().getName());
                            switch (ei) {
                                case 6:
                                    skipChoice(reader.getXmlReader());
                                    break;
                                case 7: {
                                    while (reader.getXmlReader().nextChildOf("Fallback")) {
                                        ei = childNames.indexOf(reader.getXmlReader().getName());
                                        switch (ei) {
                                            case 0: {
                                                PictureElement fill = (PictureElement) FillReader.readFillChoice(reader);
                                                op.setReference(fill);
                                                break;
                                            }
                                            default:
                                                skipElement(reader.getXmlReader());
                                                break;
                                        }
                                    }
                                    break;
                                }
                                default:
                                    skipElement(reader.getXmlReader());
                                    break;
                            }
                        }
                        break;
                    }
                    default:
                        skipElement(reader.getXmlReader());
                }
            }

            // Runs only after every child has been consumed.
            reader.finishShape(18);
            return picture;
        } catch (Exception e) {
            return null;
        }
    }
}
