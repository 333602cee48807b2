package app.layout;

import app.core.ComponentLocator;
import app.core.ContentRenderer;
import app.core.DocumentVisitor2;
import app.core.GraphicsObject;
import app.core.GraphicsState6;
import app.core.PathNode;
import app.core.StrokeStyle;
import app.core.Layout;

/**
 * Visitor that replaces the shape and style of path nodes with the ones
 * built from a text run's decoration properties.
 */
public final class FrameDecorator extends DocumentVisitor2 {

    /** Shape set on visited nodes when {@link #hasShape} is set. */
    public StrokeStyle shadowShape;

    /** Style set on visited nodes when {@link #hasOffset} is set. */
    public GraphicsObject shadowOffset;

    /** Whether to apply the shape override. */
    public boolean hasShape;

    /** Whether to apply the style override. */
    public boolean hasOffset;

    public FrameDecorator(
            StrokeStyle shadowShape,
            GraphicsObject shadowOffset,
            boolean hasShape,
            boolean hasOffset) {
        this.shadowShape = shadowShape;
        this.shadowOffset = shadowOffset;
        this.hasShape = hasShape;
        this.hasOffset = hasOffset;
    }

    /**
     * Applies the decoration properties of the first text run below
     * {@code root} to {@code state}. Builds the font metrics of that run,
     * the scaled effects, and the shape and style overrides, visits the
     * state's children with them and runs the render pipeline.
     *
     * @param state  the rendered frame state to decorate
     * @param frame  the layout frame
     * @param root   the root shape node of the frame tree
     * @return the decorated render state, or {@code state} if there is no text run
     * @throws Exception if the render pipeline fails
     */
    public static GraphicsState6 applyDecoration(
            GraphicsState6 state,
            LayoutFrame frame,
            DmlNode root) throws Exception {
        TextRun6 sourceRun =
                (TextRun6) root.getHost()
                        .getChildAt(
                                21, 0, true);
        // Without a matching text run, nothing is decorated and the state passes through
        // unchanged.
        if (sourceRun == null) {
            return state;
        }

        // Metrics are built from the run's size and style flags, and the effects below are scaled
        // against them.
        Layout metrics =
                new Layout(
                        (float) sourceRun.getLayoutCache().getRightIndent(),
                        sourceRun.getLayoutCache().getStyleFlags(),
                        sourceRun.getDocument().getSettings()
                                .findFont(
                                sourceRun.getLayoutCache()
                                        .getAsciiFontName(),
                                sourceRun.getLayoutCache()
                                        .getStyleFlags()));

        DrawingShape2 story = ComponentLocator.locate(
                sourceRun.getRunProperties().getOrDefault(825),
                DrawingShape2.class);
        Element2 shape = ComponentLocator.locate(
                sourceRun.getRunProperties().getOrDefault(830),
                Element2.class);
        GraphicStyle style = ComponentLocator.locate(
                sourceRun.getRunProperties().getOrDefault(815),
                GraphicStyle.class);

        ShapeParams styleParams = ComponentLocator.locate(
                sourceRun.getRunProperties().getOrDefault(810),
                ShapeParams.class);
        GraphicStyle2 paint = ComponentLocator.locate(
                sourceRun.getRunProperties().getOrDefault(820),
                GraphicStyle2.class);

        // Effect, line and shape are added in this order.
        ElementMap2 paintMap = new ElementMap2();
        paintMap.addItem(TextRenderer2.scaleEffect(style, metrics, false));
        paintMap.addItem(TextRenderer2.scaleLine(styleParams, metrics, false));
        paintMap.addItem(TextRenderer2.scaleShape(paint, metrics, false));

        RenderState params =
                new RenderState(new DmlNode(0), frame.getParent(),
                        new StyleSet2());
        // The override shapes are laid out over the bounds of the whole rendered state.
        params.setBounds(new ContentRenderer().renderContent(state));
        params.setFill(PathNode.ofRect(params.getBounds()));

        // Presence is captured before scaleNode and normalizeNode replace the two values. The
        // flags therefore reflect the run's own properties.
        boolean hasShape = story != null;
        boolean hasOffset = shape != null;
        story = TextRenderer2.scaleNode(story, false);
        shape = TextRenderer2.normalizeNode(shape);

        StrokeStyle outline = story.buildShapeSpec(params, true);
        GraphicsObject fill = shape.process(params);
        // Children are rewritten before the render pipeline runs, so the pipeline sees the
        // overrides.
        state.visitChildren(new FrameDecorator(outline, fill, hasShape,
                hasOffset));

        return (GraphicsState6) ProcessorChain.renderAtWidth(
                paintMap, state, frame.getParent(), null, false);
    }

    @Override
    public final void enterPathNode(PathNode child) {
        // A child keeps its own style or shape when the matching flag is off.
        child.setStyle(hasOffset ? shadowOffset : child.getStyle());
        child.setShape(hasShape ? shadowShape : child.getShape());
    }
}
