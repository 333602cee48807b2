/*
 * Renders one drawing element into a GraphicsState6 that holds its own shape, if any, then one
 * entry per child. A non-group element pushes its frame onto the context's bounds stack for the
 * whole of parse, and the finally block pops it; a group instead sets the context position. Each
 * child is parsed through HandlerFactory, and each result is recorded in the parent's style map.
 * The assembled content then passes through ProcessorChain.renderAtWidth. A group finally takes
 * its transform from a GraphicsStateStack scaled by the inverse of the host scale.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.CloneableContent;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.PathNode;
import app.core.Rect2;
import app.core.UnitConverter2;
import java.util.Iterator;

public final class ElementRenderer implements Parser {
    public ChildContainer element;
    public DrawingElement context;

    public ElementRenderer(DrawingElement item) {
        this.context = item;
        this.element = (ChildContainer) item.getContainer();
    }

    /**
     * Kind 12 marks a group; this one test decides both the push before the try and the pop in
     * finally, so the two stay paired.
     */
    public final boolean isGroup() {
        return this.element.getKind() == 12;
    }

    @Override
    public final CloneableContent parse(LayoutFrame rc) throws Exception {
        Rect2 layoutbox;
        if (!isGroup()) {
            // The push sits before the try, so the pop in finally only runs after a push has
            // happened.
            rc.getBounds().push(this.element.getFrame2());
        }
        try {
            if (this.isGroup()) {
                rc.setPosition(this.context.getBoundsInParent().getPositionBits());
            }

            GraphicsState6 content = new GraphicsState6();
            content.setTransform(new AffineTransform());
            if (this.element.getKind() == 10) {
                Element2 fill = this.element.getStyle2();
                DrawingShape2 line = ((Canvas3) this.element).getParent();
                // A rectangle is added only when there is something to draw: a fill whose type
                // code is not 6, or a parent line; fill type 6 gives a null style on the path.
                if (fill.getTypeCode() != 6 || line != null) {
                    // Under a parent of node type 18 the element's frame rectangle is used as is;
                    // otherwise the bounds rectangle is converted corner by corner with
                    // UnitConverter2.toEmu.
                    if (this.context.getParent().getNodeType() == 18) {
                        layoutbox = this.element.getFrame2().getRect();
                    } else {
                        Rect2 bounds = this.context.getBoundsRect();
                        layoutbox = Rect2.fromCorners(UnitConverter2.toEmu(bounds.getLeft()), UnitConverter2.toEmu(bounds.getTop()), UnitConverter2.toEmu(bounds.getRight()), UnitConverter2.toEmu(bounds.getBottom()));
                    }

                    RenderState style = new RenderState(this.element, rc.getParent(), new StyleSet2());
                    style.setBounds(layoutbox);
                    style.setOffset(rc.getLeft());
                    style.setZoomX(rc.getTop());
                    style.setZoomY(rc.getBottom());
                    PathNode shape = PathNode.ofRect(layoutbox);
                    shape.setStyle(fill.getTypeCode() != 6 ? fill.process(style) : null);
                    shape.setShape(line != null ? line.buildShapeSpec(style, false) : null);
                    content.add(shape);
                }
            }

            Iterator<DrawingElement> it = this.context.getChildIterator().iterator();

            CloneableContent fu;
            while(it.hasNext()) {
                DrawingElement se = it.next();
                if (!se.isAspectLocked()) {
                    Parser sp = HandlerFactory.create(se);
                    fu = sp.parse(rc);
                    content.add(fu);
                    // Stores each child's rendered result under that child, so later lookups in
                    // the parent's style map find it.
                    rc.getParent().getStyles().getStyles().put(se, fu);
                } else {
                    // An aspect-locked child is not parsed but still adds an empty state, so
                    // content gains exactly one entry per child from the iterator.
                    content.add(new GraphicsState6());
                }
            }

            fu = ProcessorChain.renderAtWidth(this.element.getShadow(), content, rc.getParent(), null, this.element.isPrinted());
            // renderAtWidth's result is cast back here, so it must be a GraphicsState6; from now
            // on content and the returned fu are the same object.
            content = (GraphicsState6)fu;
            if (this.isGroup()) {
                GraphicsStateStack stack = new GraphicsStateStack();
                stack.push(this.element.getFrame2());
                long scale = FrameRenderer.computeScale(this.element.getHost());
                // The long from computeScale packs two floats: the low 32 bits are read as the x
                // scale and unpackHighFloat gives the y scale, and each is inverted; for example,
                // a scale of 2.0 becomes 0.5.
                FieldPair pair = stack.computeBounds(1.0F / Float.intBitsToFloat((int)scale), 1.0F / FloatBits.unpackHighFloat(scale), true);
                // With no transform the computed one is set directly; otherwise it is copied into
                // the existing transform, which keeps that object in place.
                if (content.getTransform() == null) {
                    content.setTransform(pair.getSecond());
                } else {
                    content.getTransform().copyFrom(pair.getSecond());
                }
            }

            return fu;
        } finally {
            if (!this.isGroup()) {
                rc.getBounds().pop();
            }

        }
    }
}
