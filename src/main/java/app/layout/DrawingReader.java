/*
 * Reads a drawing element and returns the group shape that GroupShapeParser builds from its spTree
 * child, skipping every other child. Returns null when the current tag is not drawing or no spTree
 * child appears. With several spTree children, the last one read is returned.
 */
package app.layout;

import app.core.StringIndexMap;

public final class DrawingReader
extends BaseEffectReader
{
    public static final StringIndexMap SP_TREE = new StringIndexMap(
        new String[] {"spTree"});
    public DrawingReader(){
    }
    
    public static GroupShape readDrawing(DocumentParser r) throws Exception {
        XmlTokenReader xr = r.getNumbering();
        if (!"drawing".equals(xr.getText())) {
            return null;
        }
        GroupShape g = null;
        while (xr.containsChild("drawing")) {
            switch (SP_TREE.indexOf(xr.getText())) {
                case 0 :
                    g = GroupShapeParser.readNestedGroup(r);
                    break;
                default:
                    BaseEffectReader.skipIgnored(xr);
                    break;
            }
        }
        return g;
    }
}
