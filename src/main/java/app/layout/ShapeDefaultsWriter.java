/*
 * Writes the connector rules of a layout part as a shape-defaults element, using rightItems for
 * header defaults and leftItems otherwise. Each connector becomes an o:r rule. The rule names the
 * connector and, through two o:proxy children, the frames at its start and at its end. getShapeId
 * builds the '#'-prefixed references that these elements use.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;

public final class ShapeDefaultsWriter {
    public static void writeShapeDefaults(AttributeWriter writer, ElementLayout part, boolean isHeader) {
        ArrayList<DrawingElement> connectorList;
        String outerTag;
        if (isHeader) {
            connectorList = part.rightItems;
        } else {
            connectorList = part.leftItems;
        }
        if (isHeader) {
            outerTag = "w:hdrShapeDefaults";
        } else {
            outerTag = "w:shapeDefaults";
        }
        // An empty list writes no element at all, not an empty one.
        if (connectorList.size() == 0) {
            return;
        }
        writer.writeLabeled(outerTag);
        writer.writeLabeled("o:shapelayout");
        writer.writeLabeled("o:rules");
        int count = 1;
        Iterator<DrawingElement> it = connectorList.iterator();
        while (it.hasNext()) {
            DrawingElement connector = it.next();
            // The Bounds6 under key 4156 describes the connection. x and y are the ids of the
            // start and end frames in part.frames, and width and height are their connectloc
            // values.
            Bounds6 bounds = (Bounds6) connector.getAttributes().getLocal(4156);
            writer.writeLabeled("o:r");
            // Rules are numbered from 1 in list order, giving V:Rule1, V:Rule2 and so on.
            writer.writeAttribute("id", Text2.format("V:Rule{0}", count));
            writer.writeAttribute("type", "connector");
            writer.writeAttribute("idref", getShapeId(connector));
            writer.writeLabeled("o:proxy");
            writer.writeAttribute("start", "");
            writer.writeAttribute("idref", getShapeId(part.frames.findById(bounds.x)));
            writer.writeIntAttribute("connectloc", bounds.width);
            writer.endElement();
            writer.writeLabeled("o:proxy");
            writer.writeAttribute("end", "");
            writer.writeAttribute("idref", getShapeId(part.frames.findById(bounds.y)));
            writer.writeIntAttribute("connectloc", bounds.height);
            writer.endElement();
            writer.endElement();
            count++;
        }
        // Closes o:rules, o:shapelayout and the outer tag, in that order.
        writer.endElement();
        writer.endElement();
        writer.endElement();
    }

    public static String getShapeId(DrawingElement shape) {
        // Uses the string in key 896 when it has text, otherwise the escaped name from ShapeIds;
        // either way the result is prefixed with '#'.
        String tmpId = (String) shape.getAttributes().getLocal(896);
        return Text2.format("#{0}", StringUtils.hasText(tmpId) ? tmpId : ShapeIds.escapeName(shape));
    }
}
