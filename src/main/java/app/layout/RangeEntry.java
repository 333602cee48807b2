/*
 * For each drawing element that has a laid-out shape, builds an entry with three values. They are
 * the shape's rectangle relative to its parent box, a span derived from the box extent, and the
 * box's own rectangle at its page offset. toEntries is the entry point, and collectEntries does
 * the work against the document's ShapeLayout2.
 */
package app.layout;

import app.core.LongBits;
import app.core.ListUtils;
import app.core.Rect2;
import app.core.Rectangle;
import app.core.UnitConverter2;
import java.util.ArrayList;

public final class RangeEntry
{
    public RangeEntry(DrawingElement cellRef, Rect2 start, long span, Rect2 end)
    {
        this.cellRef = cellRef;
        this.start = start;
        this.span = span;
        this.end = end;
    }

    public DrawingElement cellRef;

    public final DrawingElement getCellRef()
    {
        return this.cellRef;
    }

    public long span = 0;

    public final long getSpan()
    {
        return this.span;
    }

    public Rect2 start;

    public final Rect2 getStart()
    {
        return this.start;
    }

    /**
     * end has no getter and is read through the field.
     */
    public Rect2 end;

    public static void collectEntries(ArrayList<RangeEntry> myResults, ShapeLayout2 map,
        Iterable<DrawingElement> e) throws Exception
    {
        for (DrawingElement shapeRef : e)
        {
            // If no shape is laid out for the element but the shape map holds a substitute, the
            // substitute is looked up instead and also becomes the entry's cellRef.
            LayoutNode5 shape = map.findShape(shapeRef);
            if (shape == null && map.getShapeMap().containsKey(shapeRef))
            {
                DrawingElement drawing = (DrawingElement)map.getShapeMap().get(shapeRef);
                shapeRef = drawing;
                shape = map.findShape(shapeRef);
            }
            // Elements with no shape are skipped, so the result can be shorter than the input, but
            // it keeps the input order.
            if (shape != null)
            {
                // The shape is laid out (getAps) before the packed offset and size are read.
                shape.getAps();
                long offset = ((LayoutBox)shape.getParentContainer()).getOffsetToPage();
                // Example: a page offset with halves 500 and 300, minus a box offset with halves
                // 100 and 50, packs to halves 400 and 250.
                long pageOffset = shape.getOffsetToPage();
                // subtract the box offset from the page offset, separately for each 32-bit half
                long combinedOffset = LongBits.pack((int) pageOffset + -(int) offset,
                    (int) (pageOffset >> 32) + -(int) (offset >> 32));

                // start is the shape rectangle at the relative offset, span comes from the box
                // extent, and end is the box rectangle at the box's own page offset.
                RangeEntry el = new RangeEntry(shapeRef, UnitConverter2.fontBoxToRect(new Rectangle(combinedOffset, shape.getExtent())),
                    UnitConverter2.divideFixedPairMilliY((((LayoutBox)shape.getParentContainer()).getExtent())),
                    UnitConverter2.fontBoxToRect(new Rectangle(offset, ((LayoutBox)shape.getParentContainer()).getExtent())));
                ListUtils.addAndGetIndex(myResults, el);
            }
        }
    }

    public static RangeEntry[] toEntries(Document2 container, Iterable<DrawingElement> e) throws Exception
    {
        ArrayList<RangeEntry> myResults = new ArrayList<RangeEntry>();
        collectEntries(myResults, container.getLayout(), e);
        return myResults.toArray(new RangeEntry[0]);
    }
}
