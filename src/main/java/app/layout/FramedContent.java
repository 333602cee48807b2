package app.layout;

import app.core.AffineTransform;
import app.core.ComponentLocator;
import app.core.GraphicsObject;
import app.core.GraphicsState6;
import app.core.Layout;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.TextItem;
import java.util.ArrayList;

/**
 * A chart text frame: a title, axis title, tick or data label, legend entry or data-table cell.
 * The label's paragraphs are laid out as centred lines, wrapped to the width the graphics context
 * gives, inside a rectangle that carries the label's fill and border. The content holds the frame
 * and the text with the frame's top left at the origin; callers place it through its transform.
 * The bounds are the frame rectangle.
 */
public final class FramedContent {
    /** Left and right text inset of a chart text body, in EMU (0.1 inch). */
    public static final float INSET_X = 91440.0F;
    /** Top and bottom text inset of a chart text body, in EMU (0.05 inch). */
    public static final float INSET_Y = 45720.0F;

    public GraphicsState6 content;
    public Rect2 bounds;

    public FramedContent(GraphicsState6 content, Rect2 bounds) {
        this.content = content;
        this.bounds = bounds;
    }

    public final GraphicsState6 getContent() {
        return this.content;
    }

    public final Rect2 getBounds() {
        return this.bounds;
    }

    /** A frame with no text and no shape, as made for a missing cell. */
    public final boolean isEmpty() {
        return this.content.childCount() == 0;
    }

    public static FramedContent createEmpty() {
        GraphicsState6 content = new GraphicsState6();
        content.setTransform(new AffineTransform());
        return new FramedContent(content, new Rect2(0.0F, 0.0F, 0.0F, 0.0F));
    }

    /**
     * Lays out the label. The last float of the graphics context is the available width (0 or less:
     * no limit); lines wrap at spaces to fit it less the insets unless the text body turns wrapping
     * off. With fitToText the frame hugs the text; otherwise it takes at least the available width.
     */
    public static FramedContent buildFramed(TextLabel label, GraphicsContext g, LayoutContext4 context, boolean fitToText) throws Exception {
        Layout font = g.getParent() != null ? PointFactory.resolveStyleValue(g.getParent(), context) : context.getMatrix().create(g.getMatrix());
        float available = g.getOpacity();
        TextBodyProps body = g.getParentNode();
        boolean wrap = available > 0.0F && (body == null || body.isWrapped());
        float textWidth = available - 2.0F * INSET_X;

        ArrayList<String> lines = new ArrayList<String>();
        if (label != null && label.getFieldRef() != null) {
            for (Paragraph paragraph : label.getFieldRef().getItems()) {
                StringBuilder text = new StringBuilder();
                for (CopyableNode2 child : paragraph.getChildren()) {
                    TextContainer container = ComponentLocator.safeCast(child, TextContainer.class);
                    if (container != null && container.getText() != null) {
                        text.append(container.getText());
                    }
                }
                addLines(lines, text.toString(), font, wrap ? textWidth : 0.0F);
            }
        } else if (label != null && label.computeText() != null) {
            addLines(lines, label.computeText(), font, wrap ? textWidth : 0.0F);
        }

        float widest = 0.0F;
        for (String line : lines) {
            widest = Math.max(widest, font.getStringWidth(line));
        }
        float lineHeight = font.getFullHeight();
        float width = widest + 2.0F * INSET_X;
        if (!fitToText && available > width) {
            width = available;
        }
        float height = lines.size() * lineHeight + 2.0F * INSET_Y;
        Rect2 frame = new Rect2(0.0F, 0.0F, width, height);

        GraphicsState6 content = new GraphicsState6();
        content.setTransform(new AffineTransform());
        PathNode border = createBorderShape(frame, context, g.getLayer(), g.getClip(), false);
        if (PointFactory.hasVisibleContent(border)) {
            content.add(border);
        }
        // Without a text fill of its own (or a renderer to resolve it) the text takes the default
        // text colour.
        Element2 textFill = g.getMatrix().getTextBox();
        GraphicsObject brush = textFill != null && g.getClip() != null ? PointFactory.resolveFormat(textFill, g.getClip(), 0, border) : null;
        float y = INSET_Y;
        for (String line : lines) {
            float x = (width - font.getStringWidth(line)) / 2.0F;
            content.add(new TextItem(font, brush, PointPacker.packFloats(x, y + font.getAscent()), line));
            y += lineHeight;
        }
        return new FramedContent(content, frame);
    }

    /**
     * The frame rectangle with the fill and border of the given shape formatting, resolved through
     * the renderer; without either the rectangle draws nothing. Nested labels (data labels) take
     * the nested stroke defaults.
     */
    public static PathNode createBorderShape(Rect2 frame, LayoutContext4 context, ParaContext shape, AbstractRenderer renderer, boolean nested) throws Exception {
        PathNode node = PathNode.ofRect(frame);
        if (shape == null || renderer == null) {
            return node;
        }
        node.setStyle(PointFactory.resolveFormatFromCell(shape, renderer, 0, node));
        node.setShape(PointFactory.resolveValue(shape.ensureTags(), renderer, 0, nested));
        return node;
    }

    /** The rectangle grown by the text insets, as the frame around bare text would be. */
    public static Rect2 inflateBounds(Rect2 rect, LayoutContext4 context) {
        return Rect2.inflate(rect, INSET_X, INSET_Y);
    }

    /** Splits text at line breaks, then at spaces so each line fits the width (0: no limit). */
    private static void addLines(ArrayList<String> lines, String text, Layout font, float width) {
        for (String paragraph : text.split("\r\n|\r|\n", -1)) {
            if (width <= 0.0F || font.getStringWidth(paragraph) <= width) {
                lines.add(paragraph);
                continue;
            }
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && font.getStringWidth(candidate) > width) {
                    lines.add(line.toString());
                    line.setLength(0);
                    line.append(word);
                } else {
                    line.setLength(0);
                    line.append(candidate);
                }
            }
            lines.add(line.toString());
        }
    }
}
