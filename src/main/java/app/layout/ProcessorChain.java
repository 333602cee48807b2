/*
 * Runs a content element through up to eight numbered effect stages. Each stage is built from the
 * item at its index in an ElementMap2 and applied through a ShapeTransform. The stage outputs are
 * then merged into layered GraphicsState6 groups. The static entry points pass the element through
 * unchanged when the styles id is 1, or when there are no stage items and no layout settings.
 * layoutBlocks decides which stages run, splits the content and orders the layers. applyStage maps
 * a stage index to its transformer and can re-lay out the output with column settings.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.CompositeNode2;
import app.core.ContentRenderer;
import app.core.EmptyContentVisitor;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.PathNode;
import app.core.Rect2;

public final class ProcessorChain {

    private ElementMap2 sourceList;

    private ShapeHandle renderContext;

    public ProcessorChain(ElementMap2 owner, ShapeHandle renderContext) {
        this.sourceList = owner;
        this.renderContext = renderContext;
    }

    /**
     * This entry point uses scale 1, while renderAtWidth and renderInto use 12700. The scale goes
     * into ShapeHandle and later into the ColumnSectionFactory that applyStage builds.
     */
    public static CompositeNode2 renderWithDefaults(ElementMap2 sourceList, CompositeNode2 element, DocumentContext shapePart) throws Exception {
        return renderWithOptions(sourceList, element, shapePart, 1, null, false);
    }

    public static CompositeNode2 renderWithOptions(ElementMap2 sourceList, CompositeNode2 element, DocumentContext shapePart, int scale, GraphicsState textSettings, boolean prioritizeIndent) throws Exception {
        // A styles id of 1 bypasses all processing and returns the input object itself.
        if (shapePart.getStyles().getId() == 1) {
            return element;
        }
        // Bounds are measured here with ExcludeFlagFilter, but with ContentRenderer in renderInto.
        Rect2 elementBounds = new ExcludeFlagFilter().renderContent(element);
        ShapeHandle renderContext = new ShapeHandle(shapePart, elementBounds, scale, textSettings, prioritizeIndent);
        ProcessorChain renderer = new ProcessorChain(sourceList, renderContext);
        // With no stage items and no layout settings, nothing applies, so the element passes
        // through untouched.
        if ((renderer.sourceList == null || renderer.sourceList.getCount() == 0) && renderer.renderContext.getLayoutSettings() == null) {
            return element;
        }
        // The element goes into a new group that carries a new AffineTransform, and the stages
        // receive that group rather than the element.
        GraphicsState6 result = new GraphicsState6();
        result.add(element);
        result.setTransform(new AffineTransform());
        return renderer.layoutBlocks(result, null, false);
    }

    public static CompositeNode2 renderAtWidth(ElementMap2 sourceList, CompositeNode2 element, DocumentContext shapePart, GraphicsState textSettings, boolean prioritizeIndent) throws Exception {
        return renderWithOptions(sourceList, element, shapePart, 12700, textSettings, prioritizeIndent);
    }

    /**
     * Null arguments are skipped. An all-null or empty call yields an empty group, never null.
     */
    public static GraphicsState6 mergeAll(GraphicsState6... elements) {
        GraphicsState6 combined = new GraphicsState6();
        for (int j = 0; j < elements.length; j++) {
            GraphicsState6 element = elements[j];
            if (element != null) {
                combined.add(element);
            }
        }
        return combined;
    }

    /**
     * Appends into result instead of returning a value. result must be non-null, because it is
     * used directly both in the pass-through case and by layoutBlocks with includeIndent true.
     */
    public static void renderInto(ElementMap2 sourceList, PathNode targetElement, GraphicsState6 result, DocumentContext shapePart, boolean prioritizeIndent) throws Exception {
        if (shapePart.getStyles().getId() == 1) {
            return;
        }
        Rect2 elementBounds = new ContentRenderer().renderContent(targetElement);
        ShapeHandle renderContext = new ShapeHandle(shapePart, elementBounds, 12700, null, prioritizeIndent);
        ProcessorChain renderer = new ProcessorChain(sourceList, renderContext);
        // Unlike renderWithOptions, empty bounds also cause a pass-through.
        if (((renderer.sourceList == null || renderer.sourceList.getCount() == 0) && renderer.renderContext.getLayoutSettings() == null) || renderer.renderContext.isEmptyBounds()) {
            result.add(targetElement);
            return;
        }
        GraphicsState6 group = new GraphicsState6();
        group.add(targetElement);
        group.setTransform(new AffineTransform());
        renderer.layoutBlocks(group, result, true);
    }

    /**
     * result is used only when includeIndent is true, and it must then be non-null. Otherwise the
     * layers come back as a new merged group.
     */
    public CompositeNode2 layoutBlocks(GraphicsState6 targetElement, GraphicsState6 result, boolean includeIndent) throws Exception {
        GraphicsState6 backdropLeadOut = null, result2 = null, topResult = null, text = null;
        GraphicsState6 effectCore = targetElement;
        // Stages 0 to 4 run only when there are no layout settings, or when their width plus
        // height is nearly zero. Otherwise effectCore stays as the target and text stays null.
        if (this.renderContext.getLayoutSettings() == null || MathUtil.nearlyEqual(this.renderContext.getLayoutSettings().getWidth() + this.renderContext.getLayoutSettings().getHeight(), 0.0f)) {
            // When settings are present, alignment is not 2, the settings are not visible, and
            // either indent has a magnitude of about 90, the result is an empty group.
            if (this.renderContext.getLayoutSettings() != null && this.renderContext.getLayoutSettings().getAlignment() != 2 && !this.renderContext.getLayoutSettings().isVisible() && (MathUtil.nearlyEqual(Math.abs(this.renderContext.getLayoutSettings().getIndentLeft()), 90.0f) || MathUtil.nearlyEqual(Math.abs(this.renderContext.getLayoutSettings().getIndentRight()), 90.0f))) {
                return new GraphicsState6();
            }
            // Stage 0 replaces the core. A null result, as from an unconfigured stage, keeps the
            // original target.
            effectCore = applyStage(0, effectCore, false);
            if (effectCore == null) {
                effectCore = targetElement;
            }
            backdropLeadOut = applyStage(1, effectCore, true);
            result2 = applyStage(2, effectCore, false);
            // When stage 3 is configured and stage 1 produced output, that output is folded into
            // the core so stage 3 receives it. It is then no longer layered on its own later.
            if (((this.sourceList == null || this.sourceList.getItem(3) == null) ? false : true) && backdropLeadOut != null) {
                effectCore = mergeAll(effectCore, backdropLeadOut);
                backdropLeadOut = null;
            }
            topResult = applyStage(3, effectCore, false);
            // A stage 3 result replaces the core and marks the context dirty, which later changes
            // how the leading layers are merged.
            if (topResult != null) {
                this.renderContext.markDirty();
                effectCore = topResult;
            }
            text = applyStage(4, effectCore, false);
        }
        // The core is split with the value 32768. When the first part is empty, the second part
        // becomes the leading target and there is no trailing part.
        GraphicsState6[] splitParts = ElementSplitter.splitElement(effectCore, 32768);
        GraphicsState6 leadingTarget;
        GraphicsState6 trailingTarget = null;
        if (EmptyContentVisitor.isEmpty(splitParts[0])) {
            leadingTarget = splitParts[1];
        } else {
            leadingTarget = splitParts[0];
            trailingTarget = splitParts[1];
        }
        if (this.renderContext.getLayoutSettings() != null) {
            // With layout settings, the leading part is re-rendered through TextPathRenderer,
            // using the first-part settings and the shape's props, before stage 5 sees it.
            leadingTarget = TextPathRenderer.createRendered(leadingTarget, this.renderContext.getFirstPartSettings(), this.renderContext.getShapePart().getProps());
        }
        GraphicsState6 render5 = applyStage(5, leadingTarget, true);
        if (render5 != null) {
            this.renderContext.markDirty();
        }
        // Without a stage 4 result, including when stages 0 to 4 were skipped, the leading part
        // serves as the text layer.
        if (text == null) {
            text = leadingTarget;
        }
        // The context is marked dirty above when stage 3 or stage 5 returns output. When dirty,
        // the merge is built from the stage outputs; otherwise it holds just the two split parts.
        GraphicsState6 merged = this.renderContext.isDirty() ? mergeAll(render5, text, backdropLeadOut, trailingTarget) : mergeAll(leadingTarget, trailingTarget);
        // Stage 6 runs twice on the same merged group. It runs once with the column re-layout to
        // give finalOut, and once without it as input to the stage 7 backdrop.
        GraphicsState6 finalOut = applyStage(6, merged, true);
        GraphicsState6 backdrop = applyStage(7, mergeAll(result2, applyStage(6, merged, false), render5, text, trailingTarget), true);
        if (this.renderContext.getLayoutSettings() != null) {
            if (this.renderContext.getLayoutSettings() != null) {
                // hasItems tells ColumnSectionFactory whether the shape's styles list is
                // non-empty.
                boolean hasItems = this.renderContext.getShapePart().getStyles().getStyles().size() > 0;
                GraphicsState layoutSettings = this.renderContext.getLayoutSettings();
                GraphicsState6 laidOut = new ColumnSectionFactory(layoutSettings, 12700, true).transformNodeWith(leadingTarget, hasItems);
                // The laid-out version replaces the leading part's children within the same
                // object.
                leadingTarget.clear();
                leadingTarget.add(laidOut);
            }
        } else {
            // Without layout settings, the text layer, either the stage 4 output or the leading
            // part, becomes the leading layer of the final merge.
            leadingTarget = text;
        }
        // Insertion order matters. Stage 5 goes before the last two children, or at 0 when fewer
        // exist. Then stage 2 goes to the front, followed by finalOut and then stage 7, so stage 7
        // ends up first.
        if (includeIndent) {
            if (render5 != null) {
                result.insertChild(Math.max(0, result.childCount() - 2), render5);
            }
            if (result2 != null) {
                result.insertChild(0, result2);
            }
            if (finalOut != null) {
                result.insertChild(0, finalOut);
            }
            if (backdrop != null) {
                result.insertChild(0, backdrop);
            }
            // The content layers are appended last, after every inserted effect layer.
            result.add(mergeAll(leadingTarget, backdropLeadOut, trailingTarget));
            return result;
        }
        // Layers are merged in argument order, and any null layer is dropped.
        return mergeAll(backdrop, finalOut, result2, render5, leadingTarget, backdropLeadOut, trailingTarget);
    }

    /**
     * Returns null when the list is missing, has no item at index i, or i is outside 0 to 7. Each
     * index expects one specific properties type, and the cast throws ClassCastException for any
     * other type.
     */
    public GraphicsState6 applyStage(int i, GraphicsState6 targetElement, boolean transform) throws Exception {
        ElementMap2 sourceList = this.sourceList;
        ShapeTransform transformer = null;
        TypedValue3 properties = null;
        if (sourceList == null || (properties = sourceList.getItem(i)) == null) {
            return null;
        }
        switch (i) {
            case 0:
                transformer = new ContainerNode3((PropertySet2) properties, this.renderContext);
                break;
            case 1:
                transformer = new ShadowEffect2((IndentSpec) properties, this.renderContext);
                break;
            case 2:
                transformer = new ArrowStyler((StyleSnapshot) properties, this.renderContext);
                break;
            case 3:
                transformer = new EffectRenderer((DoubleValue) properties, this.renderContext);
                break;
            case 4:
                transformer = new ImageScaler((FillProperties2) properties, this.renderContext);
                break;
            case 5:
                transformer = new ShapeNode3((ShapeParams) properties, this.renderContext);
                break;
            case 6:
                transformer = new PageBorderFilter((GraphicStyle) properties, this.renderContext);
                break;
            case 7:
                transformer = new ReflectionEffect((GraphicStyle2) properties, this.renderContext);
                break;
        }
        if (transformer == null) {
            return null;
        }
        GraphicsState6 element = transformer.transform(targetElement);
        // When transform is set and layout settings exist, a duplicate of the settings is adjusted
        // and the output is re-laid out through ColumnSectionFactory at the context scale.
        if (transform) {
            GraphicsState layoutSettings = null;
            if (this.renderContext.getLayoutSettings() != null) {
                layoutSettings = this.renderContext.getLayoutSettings().duplicate();
                // Width becomes the negated height, so a height of 50 gives a width of -50. Stage
                // 7 also negates spaceBefore.
                layoutSettings.setWidth(-layoutSettings.getHeight());
                if (i == 7) {
                    layoutSettings.setSpaceBefore(-layoutSettings.getSpaceBefore());
                }
            }
            if (layoutSettings != null) {
                element = new ColumnSectionFactory(layoutSettings, this.renderContext.getScale(), true).transformNode(element);
            }
        }
        return element;
    }
}
