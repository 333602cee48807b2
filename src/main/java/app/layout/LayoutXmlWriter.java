/*
 * Writes a labeled element tree of the layout. Each section region gets an element with a 1-based
 * index, followed by elements for the part before it, each row with its trailing and leading
 * edges, and the part after it. writeNode emits a rect attribute for parts whose type has a name
 * and recurses into LayoutNode9 containers. writer is created only in writeLayout, so writeNode
 * relies on writeLayout having run first.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.Rect2;
import app.core.Rectangle;
import app.core.OutputPosition;
import app.core.Text2;
import app.core.TextWriter2;
import app.core.UnitConverter2;

public final class LayoutXmlWriter
{
    public TextWriter2 writer;
    public DocumentLayout document;

    public LayoutXmlWriter(DocumentLayout document)
    {
        this.document = document;
    }

    public static String describeType(Parent point)
    {
        // Type 1 is page, 8 is row, 64 is shape only for LayoutNode5 instances, and 1024 is header
        // or footer by the section flag. Anything else returns null.
        switch (point.getPartType())
        {
            case 1:
                return "page";
            case 64:
                if (point instanceof LayoutNode5)
                    return "shape";
                return null;
            case 1024:
                if (((FrameLayout3) point).isSectionFlagSet())
                    return "header";
                return "footer";
            case 8:
                return "row";
        }
        return null;
    }

    public final void writeNode(Parent part)
            throws Exception
    {
        if (part == null)
            return;

        String title = describeType(part);
        // Unnamed parts get no element, but their children are still walked below.
        if (title != null)
        {
            this.writer.writeLabeled(title);

            Rectangle rect = new Rectangle(part.getOffsetToPage(), part.getExtent());

            FrameLayout3 frame = ComponentLocator.find(part, FrameLayout3.class);
            if (frame != null)
            {
                Region4 section = (Region4) frame.getParentContainer();
                if (frame.isSectionFlagSet())
                {
                    // For a header, height runs from the rect's top to the head row's preferred
                    // height: top 100 and head 700 give 600.
                    rect = new Rectangle(rect.getX(), rect.getY(), rect.getWidth(),
                        ((DocumentPart) ((Region4) frame.getParentContainer()).getHead()).
                            getPreferredHeight() - rect.getY());
                }
                else
                {
                    // For a footer, the top is the section's left bound. Height is padding plus
                    // any positive excess of the frame's preferred height, so bound 900, preferred
                    // 950 and padding 20 give 70.
                    rect = new Rectangle(rect.getX(), section.getLeftBound(),

                        rect.getWidth(), frame.getPaddingTop() + Math.max(
                            0, frame.getPreferredHeight() - section.getLeftBound()));
                }
            }

            // Converted before formatting, so the attribute holds converted units rather than raw
            // layout values.
            Rect2 clip = UnitConverter2.fontBoxToRect(rect);
            this.writer.writeAttribute("rect", Text2.format("{0},{1},{2},{3}",
                clip.getX(),
                clip.getY(),
                clip.getWidth(), clip.getHeight()));

            this.writer.endElement();
        }

        LayoutNode9 container = ComponentLocator.find(part, LayoutNode9.class);
        if (container != null)
        {
            // Children are visited starting at getTail and following getNextPart until null.
            for (Parent node = container.getTail(); node != null; node = node.getNextPart())
            {
                this.writeNode(node);
            }
        }
    }

    public final void writeLayout(OutputPosition stream)
            throws Exception
    {
        if (stream == null)
            return;

        this.writer = new TextWriter2(stream, false);

        this.writer.writeLine("layout");

        Region4 section = this.document.getSectionStyles().getFirstRegion();

        // i counts sections from 1 and becomes the index attribute.
        for (int i = 1; section != null; i++)
        {
            this.writer.writeLabeled(describeType(section));

            String str = Integer.toString(i);
            this.writer.writeAttribute("index", str);

            this.writeNode(section.getPrevious());

            for (DocumentPart row = (DocumentPart) section.getTail(); row != null; row = (DocumentPart) row.getNextPart())
            {
                this.writeNode(row);

                this.writeNode(row.getTrailingEdge());
                this.writeNode(row.getLeadingEdge());
            }

            this.writeNode(section.getNext());

            this.writer.endElement();

            // Advances through the nextPart field; the loop ends when it is null.
            section = (Region4) section.nextPart;
        }

        this.writer.finish();
    }
}
