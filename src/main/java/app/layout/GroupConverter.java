/*
 * Imports a draw:g group into a GroupShape and attaches it to the parent. It first consumes the
 * element's attributes: the context handles style name and anchor type, z-index is stored, the
 * other listed names are reported as unsupported, and unknown names as unexpected. It then copies
 * the line format of the named graphic style and the caller's text properties, imports child
 * drawing elements, and sizes and offsets the group from the union of its children's bounds. An
 * empty group is appended only when its parent is not itself a group.
 */
package app.layout;

import app.core.LongPacker;
import app.core.StringIndexMap;
import app.core.XmlReader;

// app.layout
// ============================================================
public final
class GroupConverter
{
    /**
     * The switch below depends on these positions: index 0 is stored, indices 1 through 11 are
     * reported, and names not in the map give the default case. Reordering the entries changes
     * which attribute is kept.
     */
    public static final StringIndexMap knownAttributes =
        new StringIndexMap(
            "z-index",
            "caption-id",
            "class-names",
            "id",
            "name",
            "style-name",
            "y",
            "end-cell-address",
            "end-x",
            "end-y",
            "table-background",
            "anchor-page-number");


    public static void
    convert( ImportContext context, ParentNode parent,
        TextProperties2 shapeStyle ) throws Exception
    {
        GroupShape gNode = new GroupShape( context.getDocument() );
        OdfStreamReader xmlReader = context.getXmlReader();

        //////////////////////////////////////////////////////////////////
        //
        // Collect graphic node attributes
        //
        //////////////////////////////////////////////////////////////////
        while( xmlReader.hasDeclaredAttributes() )
        {
            // The style name and anchor type readers run first; an attribute they consume never
            // reaches the switch.
            if (!context.readStyleNameAttribute(xmlReader))
            {
                if (!context.readAnchorType( context, gNode.getAttributes(), "draw:g" ))
                {
                    switch (knownAttributes.indexOf( xmlReader.getText() ))
                    {
                        // The integer value is stored locally under key 4154 on the group's
                        // attributes.
                        case 0:

                            // z-index
                            gNode.getAttributes().setLocal(
                                4154,
                                    xmlReader.readIntValue());
                            break;

                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            // These attributes are reported as unsupported and their values are
                            // not read.
                            context.reportUnsupported( 256,
                                false, "g" );
                            break;

                        default:
                            context.reportUnexpectedTag( "g", xmlReader.getText() );
                            break;
                    }
                }
            }
        }

        //////////////////////////////////////////////////////////////////
        //
        // Styling
        //
        //////////////////////////////////////////////////////////////////
        // Add line formatting to the node
        ShapeTransform2 graphicStyle = (ShapeTransform2)
            context.getDeclarations().findStyleIn(
                context.getCurrentStyleName(), "graphic",
                    context.isMasterStylesMode(), true );
        // With no graphic style, or a style without line format, no line attributes are copied.
        if (graphicStyle != null)
        {
            StyleDefaults gLine = graphicStyle.getLineFormat();
            if (gLine != null) {
                gLine.copyAttributesTo( gNode.getAttributes() );
            }
        }

        if (shapeStyle != null) {
            // The caller's text properties go to the content holder, not to the shape attributes.
            shapeStyle.copyAttributesTo( gNode.getContentHolder() );
        }

        XmlReader xml_reader = context.getXmlReader();
        // Loops over the child elements of the group.
        while (xml_reader.hasMatchingChild(
            "g", 7 ))
        {
            // A child that is not a drawing element is offered to the metadata reader. If that
            // also declines, it is reported only when isIgnoredAttribute accepts its name.
            if (!ImportContext.importDrawingElement(
                context, gNode, shapeStyle, null, "g" ))
            {
                if (!context.readDrawingMetadata( gNode.getAttributes() )) {
                    if (ImportContext.isIgnoredAttribute( xml_reader
                        .getText()))
                    {
                        context.reportUnsupported(
                            1, true, "g" );
                    }
                }
            }
            else {
                // Importing any drawing child sets the context's in-header flag.
                context.setInHeader( true );
            }
        }

        // An empty group is dropped only when its parent is a group
        if (gNode.getChildIterator().getCount() > 0
            || !(parent instanceof GroupShape))
        {
            // Size the group to the bounds of its children
            if (gNode.getChildIterator().getCount() > 0)
            {
                // The minimums start at Double.MAX_VALUE and the maximums at -Double.MAX_VALUE, so
                // the first child sets all four.
                double minX = Double.MAX_VALUE;
                double maxX = - Double.MAX_VALUE;
                double minY = Double.MAX_VALUE;
                double maxY = - Double.MAX_VALUE;

                for (Object child: gNode.getChildIterator()) {
                    DrawingElement ele = (DrawingElement)child;

                    minX = Math.min( ele.getLeft(), minX );
                    minY = Math.min( ele.getTop2(), minY );
                    maxX = Math.max( ele.getRightEdge(), maxX );
                    maxY = Math.max( ele.getBottom2(), maxY );

                }
                // The width and height are truncated to int and packed, with the width in the
                // upper 32 bits as read back below. Example: children spanning x 10 to 110 and y
                // 20 to 70 pack 100 and 50, giving sizeX 100 and sizeY 50.
                long defaultSize = LongPacker.packLongs( (int)(maxX - minX),
                    (int)(maxY - minY) );

                int sizeX = (int) (defaultSize >>> 32);
                int sizeY = (int) defaultSize;
                // The size is set only when at least one dimension is positive; a zero-area group
                // still gets its padding offsets.
                if (sizeX > 0 || sizeY > 0) {
                    gNode.setLocalSize( defaultSize );
                    gNode.setHeightScaled( sizeY );
                    gNode.setWidthScaled( sizeX );
                }

                // The top-left corner of the children's bounds is kept as padding left and top.
                gNode.setPaddingLeft( (int) minX );
                gNode.setPaddingTop( (int) minY );
            }

            gNode.setLeft( gNode.getPaddingBottom() );
            gNode.setTop( gNode.getPaddingTop() );
            parent.appendChild( gNode );
        }
    }
}
