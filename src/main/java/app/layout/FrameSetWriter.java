package app.layout;

import app.core.CharUtil;
import app.core.Color2;
import app.core.FilePaths;
import app.core.StringUtils;

/**
 * Writes a document's frameset as w:frameset markup, the counterpart of FramesetParser: the
 * split bar, the layout, size and title of each frameset, and each frame with its size, name,
 * source, margins, scroll bar and resize and link flags.
 */
public final class FrameSetWriter {
    private FrameSetWriter() {
    }

    /**
     * Writes nothing for a document without frames. With relative set, frame sources under
     * basePath are written relative to it; otherwise they are written as stored.
     */
    public static void writeFramesetIfPresent(Document2 document, AttributeWriter writer, boolean relative, String basePath) {
        PageProperties root = document.getBinder();
        if (root == null || !root.hasItems())
            return;
        writeFrameset(root, writer, relative, basePath, true);
    }

    public static void writeFrameset(PageProperties frameset, AttributeWriter writer, boolean relative, String basePath, boolean isRoot) {
        writer.writeLabeled("w:frameset");
        // Only the outer frameset carries the split bar.
        if (isRoot && (frameset.getColumns() > 0 || frameset.getLevel() == 0 || frameset.getStyle() != Color2.DEFAULT)) {
            writer.writeLabeled("w:framesetSplitbar");
            if (frameset.getColumns() > 0)
                writer.writeNonEmptyValue("w:w", CharUtil.intText(frameset.getColumns()));
            if (frameset.getStyle() != Color2.DEFAULT)
                writer.writeNonEmptyValue("w:color", ShapeIds.colorToHex(frameset.getStyle()));
            if (frameset.getLevel() == 0)
                writer.writeNonEmptyValue("w:noBorder", "on");
            writer.endElement();
        }
        writer.writeNonEmptyValue("w:frameLayout", formatLayout(frameset.getPageOffset()));
        if (!isRoot)
            writer.writeNonEmptyValue("w:sz", formatSize(frameset));
        writer.writeNonEmptyValue("w:title", frameset.getTitle());
        for (PageProperties child : frameset.getCounter()) {
            if (child.hasItems())
                writeFrameset(child, writer, relative, basePath, false);
            else
                writeFrame(child, writer, relative, basePath);
        }
        writer.endElement();
    }

    public static void writeFrame(PageProperties frame, AttributeWriter writer, boolean relative, String basePath) {
        writer.writeLabeled("w:frame");
        writer.writeNonEmptyValue("w:sz", formatSize(frame));
        writer.writeNonEmptyValue("w:title", frame.getTitle());
        writer.writeNonEmptyValue("w:name", frame.getHeaderText());
        writer.writeNonEmptyValue("w:sourceFileName", formatSource(frame.getFooterText(), relative, basePath));
        // on is 1, off is 2 and auto is 0, as FramesetParser reads them.
        switch (frame.getStartPage()) {
            case 1:
                writer.writeNonEmptyValue("w:scrollbar", "on");
                break;
            case 2:
                writer.writeNonEmptyValue("w:scrollbar", "off");
                break;
            default:
                break;
        }
        if (frame.isLocked())
            writer.writeNonEmptyValue("w:noResizeAllowed", "on");
        if (frame.isHidden())
            writer.writeNonEmptyValue("w:linkedToFile", "on");
        if (frame.getWidth() > 0)
            writer.writeNonEmptyValue("w:marH", CharUtil.intText(frame.getWidth()));
        if (frame.getHeight() > 0)
            writer.writeNonEmptyValue("w:marV", CharUtil.intText(frame.getHeight()));
        writer.endElement();
    }

    /**
     * The size as FramesetParser.parseSize reads it: unit code 2 adds "%", 3 adds "*" and 1 adds
     * nothing. For example, code 2 with 50 gives "50%".
     */
    public static String formatSize(PageProperties props) {
        String number = CharUtil.intText(props.getSpacing());
        switch (props.getMargin()) {
            case 2:
                return number + "%";
            case 3:
                return number + "*";
            default:
                return number;
        }
    }

    /**
     * Layout 0 stacks the frames in rows, 1 in columns; any other value has none.
     */
    public static String formatLayout(int layout) {
        switch (layout) {
            case 0:
                return "rows";
            case 1:
                return "cols";
            default:
                return "none";
        }
    }

    public static String formatSource(String source, boolean relative, String basePath) {
        if (!StringUtils.hasText(source) || !relative || !StringUtils.hasText(basePath))
            return source;
        String folder = FilePaths.normalizeSeparators(basePath);
        String path = FilePaths.normalizeSeparators(source);
        if (!folder.endsWith("/"))
            folder = folder + "/";
        return path.startsWith(folder) ? path.substring(folder.length()) : source;
    }
}
