/*
 * Measures the bounding rectangle of visited content. Graphics states, path nodes and text items
 * push a clip rectangle and a transform onto parallel stacks, and path nodes also push half their
 * stroke width. Every leaf's bounds pass through applyState, which widens, clips and maps them out
 * to the outermost space and unions them into currentState. renderContent resets that result,
 * starts the visit and returns it, so enter and exit callbacks must stay paired for the stacks to
 * line up.
 */
package app.core;

import java.util.ArrayList;

public class ContentRenderer extends DocumentVisitor2
{
    public Rect2 currentState;
    /**
     * False until the first rectangle is applied; that first rectangle replaces currentState
     * instead of being unioned into it.
     */
    public boolean hasPendingState;
    public FloatList lineStack;
    public ArrayList<AffineTransform> stateStack;
    /**
     * Fill bounds per pushed state, kept in step with stateStack; Rect2.EMPTY means that state
     * does not clip.
     */
    public ElementList2 matrixStack;
    public int stateDepth;
    public BezierBounds helper;

    public ContentRenderer()
    {
        currentState = Rect2.EMPTY;
        lineStack = new FloatList();
        stateStack = new ArrayList<AffineTransform>();
        matrixStack = new ElementList2();
    }

    // Widens, clips and transforms the rectangle through the pushed states, then merges it into the result.
    public final void applyState(Rect2 targetRect)
    {
        if (lineStack.size() > 0)
        {
            // Only the innermost open path's half width is used; a path with shape scale 4 widens
            // each side by 2.
            targetRect = inflateRect(targetRect, lineStack.get(lineStack.size() - 1));
        }

        // Walks from innermost to outermost, so the rectangle is clipped in each state's own space
        // before that state's transform maps it to its parent.
        for (int index = stateDepth - 1; index >= 0; --index)
        {
            Rect2 matrixRect = matrixStack.get(index);
            if (!Rect2.areEqual(matrixRect, Rect2.EMPTY))
            {
                targetRect = Rect2.intersection(targetRect, matrixRect);
            }
            targetRect = BoundsEncoder.transform(targetRect, stateStack.get(index));
        }

        if (hasPendingState)
        {
            if (Rect2.areEqual(currentState, Rect2.EMPTY))
            {
                currentState = targetRect;
            }
            else
            {
                // Once something is recorded, empty rectangles are skipped so they cannot change
                // the union.
                currentState = Rect2.areEqual(targetRect, Rect2.EMPTY)
                        ? currentState
                        : Rect2.union(currentState, targetRect);
            }
        }        
        else
        {
            currentState = targetRect;
            hasPendingState = true;
        }
    }

    public Rect2 inflateRect(Rect2 rect, float delta)
    {
        return Rect2.inflate(rect, delta, delta);
    }

    public final Rect2 renderContent(CloneableContent content) throws Exception
    {
        // Resets both fields so the renderer can be reused. Null content yields a fresh empty rectangle.
        Rect2 result = this.currentState = new Rect2();
        this.hasPendingState = false;
        if (content == null)
        {
            return result;
        }

        content.accept(this);
        result = this.currentState;
        return result;
    }

    @Override
    public final void exitGraphicsState(GraphicsState6 graphicsState)
    {
        popState();
    }

    @Override
    public void visitCubicBezier(CubicBezier cubicBezier) throws Exception
    {
        if (helper == null)
        {
            helper = new BezierBounds();
        }

        applyState(helper.computeBounds(cubicBezier));
    }

    public final void pushState(Shaped shaped) throws Exception
    {
        ContentRenderer renderer = new ContentRenderer();
        // A separate renderer measures the fill, so that nested visit leaves this renderer's
        // stacks and result untouched.
        Rect2 fillBounds = shaped.getFill() == null ? Rect2.EMPTY : renderer.renderContent(shaped.getFill());
        matrixStack.add(fillBounds);
        AffineTransform transform = shaped.getTransform();
        if (transform == null)
        {
            transform = new AffineTransform();
        }

        // Pushed together with the fill bounds, so index i in both stacks belongs to the same
        // state.
        ListUtils.addAndGetIndex(stateStack, transform);
        ++stateDepth;
    }

    public final void popState()
    {
        if (stateDepth > 0)
        {
            matrixStack.removeAt(stateDepth - 1);
        }

        if (stateDepth > 0)
        {
            stateStack.remove(stateDepth - 1);
        }

        --stateDepth;
    }

    @Override
    public void exitPathNode(PathNode drawContext) throws Exception
    {
        // Undoes enterPathNode: drops this path's half width, then its clip and transform.
        lineStack.removeAt(lineStack.size() - 1);
        popState();
    }

    @Override
    public final void visitDisplayNode(DisplayNode node)
    {
        applyState(node.getBounds());
    }

    @Override
    public final void visitVisitableNodeA(VisitableNodeA node)
    {
        applyState(node.getBounds());
    }

    @Override
    public final void enterGraphicsState(GraphicsState6 graphicsState) throws Exception
    {
        pushState(graphicsState);
    }

    @Override
    public final void visitNameFormatter(NameFormatter th)
    {
        setLineWidth(th.getValue());
    }

    @Override
    public final void visitLabelNode(LabelNode labelNode)
    {
        applyState(labelNode.getBounds());
    }

    @Override
    public final void visitTextRun2(TextRun2 textRun)
    {
        applyState(textRun.getBounds());
    }

    @Override
    public void visitSubpath(Subpath subpath) throws Exception
    {
        applyState(BoundsEncoder.fromPoints(subpath.getPoints()));
    }

    @Override
    public void enterPathNode(PathNode drawContext) throws Exception
    {
        pushState(drawContext);
        if (drawContext.getShape() != null)
        {
            // Half the shape scale is stored because a stroke reaches half its width past the path
            // on each side.
            lineStack.add(drawContext.getShape().getScale() / 2f);
        }
        else
        {
            lineStack.add(0f);
        }
    }

    @Override
    public final void visitDataNode(DataNode dataNode)
    {
        applyState(dataNode.toRange());
    }

    @Override
    public void visitTextItem(TextItem textItem) throws Exception
    {
        pushState(textItem);
        // The item's own clip and transform apply to its bounds only and are popped right after.
        applyState(textItem.getBounds());
        popState();
    }

    @Override
    public final void visitPointOp(PointOp pointOp)
    {
        setLineWidth(pointOp.getValue());
    }

    @Override
    public boolean visitValueNode(ValueNode valueNode)
    {
        return true;
    }

    public final void setLineWidth(long value)
    {
        // Merges new Rect2(value, 0L) through applyState like any other bounds; it does not change
        // lineStack.
        applyState(new Rect2(value, 0L));
    }
}
