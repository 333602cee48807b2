/*
 * Reads a graphic element through the parser's getNumbering cursor and returns the drawing element
 * built by the parser that matches the first recognised graphicData child, or null. Children
 * outside graphicData are skipped, and only the first graphicData element is examined. An
 * AlternateContent child is searched for a contentPart inside its Choice elements, and its
 * Fallback is skipped.
 */
package app.layout;

import app.core.StringIndexMap;

public final class GraphicDataReader {
    /**
     * Indices follow argument order, from graphicData at 0 to Fallback at 14, and the switch cases
     * depend on that order.
     */
    public static final StringIndexMap graphicDataChildren = new StringIndexMap(
            "graphicData", "uri",
            "lockedCanvas",
            "wpc", "pic", "chart",
            "relIds",
            "wsp", "sp", "wgp", "grpSp",
            "contentPart",
            "AlternateContent", "Choice", "Fallback"
    );

    public DocumentParser reader;

    public GraphicDataReader(DocumentParser reader) {
        this.reader = reader;
    }

    public static DrawingElement readGraphic(DocumentParser reader) throws Exception {
        GraphicDataReader fragmentReader = new GraphicDataReader(reader);

        // Children of graphic other than graphicData are skipped.
        while (fragmentReader.reader.getNumbering().containsChild("graphic")) {
            if (graphicDataChildren.indexOf(fragmentReader.reader.getNumbering().getText()) != 0) {
                fragmentReader.reader.getNumbering().skipElement();
                continue;
            }
            while (fragmentReader.reader.getNumbering().hasDeclaredAttributes()) {
                if (graphicDataChildren.indexOf(fragmentReader.reader.getNumbering().getText()) != 1) {
                    fragmentReader.reader.getNumbering().getText();
                }
            }
            // The first child that matches a case returns at once; unrecognised children are
            // skipped and the scan continues.
            while (fragmentReader.reader.getNumbering().containsChild("graphicData")) {
                switch (graphicDataChildren.indexOf(fragmentReader.reader.getNumbering().getText())) {
                    case 2: //lockedCanvas
                    case 3: //wpc
                        return GroupShapeParser.readLockedCanvas(fragmentReader.reader);
                    case 4: //pic
                        return PictureParser.parse(fragmentReader.reader);
                    case 5: //chart
                        return ChartSpaceReader.readChartSpace(fragmentReader.reader);
                    case 6: //relIds
                        return DiagramRelIdsReader.readRelIds(fragmentReader.reader);
                    case 7: //wsp
                    case 8: //sp
                        return ShapeParser.parse(fragmentReader.reader);
                    case 9: //wgp
                    case 10: //grpSp
                        return GroupShapeParser.readNestedGroup(fragmentReader.reader);
                    case 11: //contentPart
                        return ContentPartReader.parseContentPart(fragmentReader.reader);
                    case 12: //AlternateContent
                        // A contentPart found in a Choice is parsed, and scanning resumes at the
                        // AlternateContent children. A Choice that ends without one restarts this
                        // outer loop, which resets contentPart to null. The result is whatever
                        // contentPart holds when AlternateContent has no more children, which may
                        // be null.
                        alternateContent:
                        while (true) {
                            DrawingShape contentPart = null;
                            choices:
                            while (fragmentReader.reader.getNumbering().containsChild("AlternateContent")) {
                                switch (graphicDataChildren.indexOf(fragmentReader.reader.getNumbering().getText())) {
                                    case 13: //Choice
                                        String upper = fragmentReader.reader.getNumbering().getText();
                                        while (fragmentReader.reader.getNumbering().containsChild(upper)) {
                                            if (graphicDataChildren.indexOf(fragmentReader.reader.getNumbering().getText()) == 11) {
                                                contentPart = ContentPartReader.parseContentPart(fragmentReader.reader);
                                                continue choices;
                                            }
                                            fragmentReader.reader.getNumbering().getText();
                                            fragmentReader.reader.getNumbering().skipElement();
                                        }
                                        continue alternateContent;
                                    case 14: //Fallback
                                        fragmentReader.reader.getNumbering().skipElement();
                                        break;
                                    default:
                                        fragmentReader.reader.getNumbering().getText();
                                        fragmentReader.reader.getNumbering().skipElement();
                                        break;
                                }
                            }
                            return contentPart;
                        }
                    default:
                        fragmentReader.reader.getNumbering().skipElement();
                        break;
                }
            }
            // Only the first graphicData is read; if none of its children matched, null is
            // returned.
            break;
        }
        return null;
    }
}
