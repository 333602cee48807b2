/*
 * Serializes the document binder's tree of PageProperties as nested frameset and frame elements
 * through a NodeBuilder. writeFrameset recurses. A child with items becomes a nested frameset; any
 * other child becomes a frame whose attributes come from its title, header text, footer text (via
 * FrameHelper), margins, border and scrolling settings. While it walks the children it builds a
 * comma-separated size list, which is attached to the frameset's own element as rows or cols after
 * all children are written.
 */
package app.layout;

import app.core.CharUtil;
import app.core.FilePaths;
import app.core.StringUtils;
import app.core.Text2;

public final class FramesetWriter
{
    public NodeBuilder writer;
    public FrameHelper frameHelper;

    public FramesetWriter(NodeBuilder xmlWriter, FrameHelper helper)
    {
        writer = xmlWriter;
        frameHelper = helper;
    }

    public final void writeRoot(Document2 doc) throws Exception
    {
        doc.getBinder();
        PageProperties tree = doc.getBinder();
        writeFrameset(tree);
    }

    public final void writeFrameset(PageProperties parentLevel) throws Exception
    {
        boolean hasChildren = parentLevel.hasItems();
        writer.pushNode("frameset", 0);
        // Kept so the rows or cols attribute can be added to this frameset after its children have
        // been written.
        XmlElement2 current = writer.getCurrent();
        String size = "";
        for (PageProperties childLevel : parentLevel.getCounter())
        {
            String part = null;
            // The margin mode picks the unit: 1 is pixels, 2 is percent, 0 is a bare number and
            // anything else is *. For example, modes 1, 2 and 3 give a list shaped like
            // "<n>px,<n>%,*".
            switch (childLevel.getMargin())
            {
                case 1:
                    part = CharUtil.formatDimension(childLevel.getSpacing()) + "px";
                    break;
                case 2:
                    part = CharUtil.formatDimension(childLevel.getSpacing()) + "%";
                    break;
                case 0:
                    part = CharUtil.formatDimension(childLevel.getSpacing());
                    break;
                default:
                    part = "*";
                    break;
            }
            // The comma goes only between entries, so the list never starts with one.
            if (size.length() != 0)
            {
                size = Text2.concatNullSafe(size, ",");
            }
            size = Text2.concatNullSafe(size, part);
            hasChildren = childLevel.hasItems();
            // Children with items recurse into a nested frameset; the rest become frame elements.
            if (hasChildren)
            {
                writeFrameset(childLevel);
            }
            else
            {
                writer.pushNode("frame", 1);
                boolean hasLocation = StringUtils.hasText(childLevel.getTitle());
                if (hasLocation)
                {
                    writer.addAttribute("title", childLevel.getTitle());
                }
                hasLocation = StringUtils.hasText(childLevel.getHeaderText());
                if (hasLocation)
                {
                    writer.addAttribute("name", childLevel.getHeaderText());
                }
                hasLocation = StringUtils.hasText(childLevel.getFooterText());
                if (hasLocation)
                {
                    // Footer text only decides whether src is written. The value comes from
                    // FrameHelper.resolveSource, reduced to its file name.
                    String value = frameHelper.resolveSource(childLevel);
                    value = FilePaths.getFileName(value);
                    writer.addAttribute("src", value);
                }
                hasLocation = childLevel.getWidth() > 0;
                if (hasLocation)
                {
                    writer.addIntAttribute("marginwidth", childLevel.getWidth());
                }
                hasLocation = childLevel.getHeight() > 0;
                if (hasLocation)
                {
                    writer.addIntAttribute("marginheight", childLevel.getHeight());
                }
                // frameborder=1 needs both a nonzero level and a positive column count.
                hasLocation = childLevel.getLevel() != 0 && childLevel.getColumns() > 0;
                if (hasLocation)
                {
                    writer.addIntAttribute("frameborder", 1);
                }
                hasLocation = childLevel.isLocked();
                if (hasLocation)
                {
                    writer.addAttribute("noresize", "noresize");
                }
                int state = childLevel.getStartPage();
                // Start page 1 gives scrolling yes and 2 gives no; any other value writes no
                // scrolling attribute.
                switch (state)
                {
                    case 1:
                        writer.addAttribute("scrolling", "yes");
                        break;
                    case 2:
                        writer.addAttribute("scrolling", "no");
                        break;
                }
                writer.appendText("frame");
            }
        }
        int path = parentLevel.getPageOffset();
        // Page offset 0 stores the list as rows and 1 as cols; other values store neither. With no
        // children the list is empty.
        switch (path)
        {
            case 0:
                current.getAttributes().addIfAbsent(new LabeledValue("rows", size));
                break;
            case 1:
                current.getAttributes().addIfAbsent(new LabeledValue("cols", size));
                break;
        }
        writer.appendText("frameset");
    }
}
