/*
 * Collects diagram properties, passed in by integer key, into string fields and then writes them
 * as an o:diagram element with a nested o:relationtable. Every applyProperty call must come before
 * writeDiagram. depth counts handled keys other than the shape id, and writeDiagram emits nothing
 * while it is zero. Relation triples are turned into id strings through the ConversionContext.
 */
package app.layout;

import app.core.CharUtil;

public final class DiagramWriter2
{
    public String dgmStyle;
    public String dgmScaleX;
    public String dgmScaleY;
    public String shapeId = null;
    public String dgmFontSize;
    public String constrainBounds;
    public String autoFormat;
    public String reverse;
    /**
     * Triples from key 1284; writeDiagram emits each as one o:rel, looking up all three of its
     * indices in idMap.
     */
    public Triple[] relations;
    public AttributeWriter writer;
    /**
     * Counts applyProperty calls with a handled key other than 1280. Repeating a key counts it
     * again, so only whether the value is positive matters.
     */
    public int depth = 0;
    public ConversionContext idMap;

    public DiagramWriter2(ConversionContext ctx, AttributeWriter writer)
    {
        this.writer = writer;
        this.idMap = ctx;
    }

    public void applyProperty(int key, Object val)
    {
        // Every call raises depth; key 1280 and keys without a case undo their increment, so a
        // shape id alone never triggers output.
        ++depth;
        switch (key)
        {
            case 1280:
                shapeId = ShapeEnumTables.diagramTypeName((Integer) val);
                --depth;
                break;
            case 1281:
                dgmStyle = CharUtil.intToText((Integer) val);
                break;
            case 1284:
                relations = (Triple[]) val;
                break;
            case 1285:
                dgmScaleX = CharUtil.intToText((Integer) val);
                break;
            case 1286:
                dgmScaleY = CharUtil.intToText((Integer) val);
                break;
            case 1287:
                dgmFontSize = CharUtil.intToText((Integer) val);
                break;
            case 1288:
                // The int array becomes a single text value via ShapeIds.joinIntList.
                constrainBounds = ShapeIds.joinIntList((int[]) val);
                break;
            case 1340:
                autoFormat = CssUtil.formatBooleanObject(val);
                break;
            case 1341:
                reverse = CssUtil.formatBooleanObject(val);
                break;
            default:
                --depth;
                return;
        }
    }

    public String getShapeId()
    {
        return shapeId;
    }

    public void writeDiagram()
    {
        // With depth at zero no element is written at all, even when shapeId has been set.
        if (depth > 0)
        {
            writer.writeLabeled("o:diagram");
            // Fields never applied are still null here; whether they appear is left to
            // writeNonEmptyAttribute.
            writer.writeNonEmptyAttribute("v:ext", "edit");
            writer.writeNonEmptyAttribute("dgmstyle", dgmStyle);
            writer.writeNonEmptyAttribute("dgmscalex", dgmScaleX);
            writer.writeNonEmptyAttribute("dgmscaley", dgmScaleY);
            writer.writeNonEmptyAttribute("dgmfontsize", dgmFontSize);
            writer.writeNonEmptyAttribute("constrainbounds", constrainBounds);
            writer.writeNonEmptyAttribute("autoformat", autoFormat);
            writer.writeNonEmptyAttribute("reverse", reverse);

            // The relation table is written only when at least one triple exists.
            if (this.relations != null && this.relations.length > 0)
            {
                writer.writeLabeled("o:relationtable");
                writer.writeNonEmptyAttribute("v:ext", "edit");
                for (Triple w : this.relations)
                {
                    writer.writeLabeled("o:rel");
                    writer.writeNonEmptyAttribute("v:ext", "edit");
                    writer.writeNonEmptyAttribute("idsrc", idMap.getTextAt(w.startIndex));
                    writer.writeNonEmptyAttribute("iddest", idMap.getTextAt(w.endIndex));
                    // The triple's third component, named length, supplies the connector id.
                    writer.writeNonEmptyAttribute("idcntr", idMap.getTextAt(w.length));
                    // Each o:rel is closed before the next one opens. The later endElement calls
                    // close o:relationtable and then o:diagram, matching the order of
                    // writeLabeled.
                    writer.endElement();
                }
                writer.endElement();
            }

            writer.endElement();
        }
    }
}
