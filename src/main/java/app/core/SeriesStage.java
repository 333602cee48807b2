package app.core;

import java.util.ArrayList;

/**
 * Lays out one paragraph: its runs are cut into word blocks, broken into lines of the available
 * width less the margins, and each line is placed on the canvas with the paragraph's alignment
 * and line spacing. The shape holds the lines the canvas kept visible.
 */
public final class SeriesStage implements Stage {
    public Layout2 paragraph;
    public DocumentContext context;
    /** The available width. */
    public double scale;
    public ArrayList<LineLayout> lines = new ArrayList<LineLayout>();

    public SeriesStage(Layout2 paragraph, DocumentContext context) {
        this.paragraph = paragraph;
        this.context = context;
    }

    public final void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public final void run(TextCanvas canvas) throws Exception {
        RootNode root = paragraph.getRoot();
        double before = root.getAdvanceWidth();
        double after = root.getAscent();
        final double width = scale - before - after;
        ArrayList<LineBlock> blocks = new ItemBuilder(context).parseItems(paragraph);
        lines = context.getFonts().split(blocks, () -> width);
        for (LineLayout line : lines) {
            canvas.drawText(line, root.getUnitPoint(), before, after, root.getDirection());
        }
    }

    @Override
    public final Layout2 getOutput() {
        return paragraph;
    }

    public final GraphicsState6 toShape() throws Exception {
        GraphicsState6 shape = new GraphicsState6();
        for (LineLayout line : lines) {
            if (line.isVisible()) {
                shape.addChild(line.buildContent());
            }
        }
        return shape;
    }
}
