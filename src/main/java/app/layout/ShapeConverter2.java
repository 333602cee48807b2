/*
 * Converts a drawing element into a FrameResizer that pairs a parsed graphic with its bounding
 * rectangle. convertShape rejects unsupported containers and builds a LayoutFrame positioned from
 * the element, or from its parent for nested image kinds. It pushes the boxes of every enclosing
 * DrawingElement while their positions are temporarily cleared, then parses the element with its
 * own position cleared. After that it measures and scales the result and picks the final rectangle
 * through container-, group- and rotation-dependent rules. resetTransform and restoreTransform
 * bracket that work and act only on top-level elements. Any exception is rethrown wrapped in a
 * RuntimeException.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.BoundsEncoder;
import app.core.ComponentLocator;
import app.core.ContentRenderer;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.Rect2;
import app.core.ScaleTransformVisitor;

public final class ShapeConverter2 {

    public RenderContext6 context;
    public ShapeConverter2(RenderContext6 context) {
        this.context = context;
    }

    /**
     * True only when a parent group exists, has a shadow object, and has an outer or inner effect.
     */
    public static boolean hasVisibleEffects(DrawingElement ws){
        DmlNode wsGroup = ws.getParentGroup();
        return wsGroup != null && wsGroup.getShadow() != null && (wsGroup.hasOuterEffect() || wsGroup.hasInnerEffect());
    }

    /**
     * Zeroes the container box position for top-level elements; nested elements are left
     * unchanged.
     */
    public static void resetTransform(DrawingElement ws) {
        if (!ws.isTopLevel()) {
            return;
        }
        ws.getContainer().getOrCreateBox().setPosition(0L);
    }
    /**
     * Null input gives null; otherwise a fresh RenderContext6 is built from the element's document
     * and the parser context for this single conversion.
     */
    public static FrameResizer convertWithContext(DrawingElement ws, ParserContext ctx){
        if(ws==null) return null;

        return new ShapeConverter2(new RenderContext6(ws.getDocument(), ctx)).convertShape(ws);
    }

    public static void restoreTransform(DrawingElement ws, long flags) {
        if (!ws.isTopLevel()) {
            return;
        }
        ws.getContainer().getOrCreateBox().setPosition(flags);
    }
    public final FrameResizer convertShape(DrawingElement ws) {
        try {

            // A missing container or container kind 11 is reported through the props event sink,
            // and null is returned without parsing.
            boolean needState = false;
            if (ws.getContainer() == null) {
                this.context.getProps().onEvent(0, 2, "DrawingML SmartArt is not supported.");
                needState = true;
            } else if (ws.getContainer().getKind() == 11) {
                this.context.getProps().onEvent(0, 2, "DrawingML ContentPart rendering is not supported.");
                needState = true;
            }
            if (needState) {
                // Cannot convert SmartArt and ContentPart
                return null;
            }
            // Kind 5 is measured with ContentRenderer and scaled from its aspect ratio. Kinds 9
            // and 10 skip box scaling. Kinds 6, 7 and 13 take their position from the parent when
            // nested.
            boolean liveDrawing = ws.getContainer().getKind() == 5;
            boolean groupedContainer = ws.getContainer().getKind() == 10 || ws.getContainer().getKind() == 9;
            boolean liveImage = ws.getContainer().getKind() == 7 || ws.getContainer().getKind() == 6 || ws.getContainer().getKind() == 13;
            // A kind-5 element with zero width or height yields null.
            if (
                    liveDrawing &&
                            (MathUtil.isZero(ws.getWidth()) || MathUtil.isZero(ws.getHeight()))
                    ) {
                return null;
            }
            LayoutFrame fp = new LayoutFrame(this.context);
            fp.setPosition(liveImage && !ws.isTopLevel() ? ((DrawingElement) ws.getParent()).getBoundsInParent().getPositionBits() : ws.getBoundsInParent().getPositionBits());
            // Visits each enclosing DrawingElement from the nearest outward, pushing its box while
            // its position is zeroed, then putting the saved value back.
            for (DrawingElement it = ComponentLocator.find(ws.getParent(), DrawingElement.class); it != null; it = ComponentLocator.find(it.getParent(), DrawingElement.class)) {
                long flags = it.getContainer().getOrCreateBox().getPosition();
                ShapeConverter2.resetTransform(it);
                fp.getBounds().push(it.getContainer().getOrCreateBox());
                ShapeConverter2.restoreTransform(it, flags);
            }
            // Saved so the element's own position can be put back once parsing and measuring are
            // done.
            long backupTXInfo = ws.getContainer().getOrCreateBox().getPosition();
            ShapeConverter2.resetTransform(ws);
            GraphicsState6 shape = (GraphicsState6) HandlerFactory.create(ws).parse(fp);
            Rect2 bound_box = (liveDrawing ? new ContentRenderer() : new ExcludeFlagFilter()).renderContent(shape);
            FrameResizer pairShapeRect = new FrameResizer(shape, bound_box);
            if (liveDrawing) {
                pairShapeRect.applyScaleFromBounds(ws.getAspectRatio());
            } else if (!groupedContainer && ws.isTopLevel() && ws.getParentGroup() == null) {
                PositionedBox rect = ws.getContainer().getOrCreateBox();
                pairShapeRect.scaleTo(
                        (float) (rect.getWidth() / 12700.0),
                        (float) (rect.getHeight() / 12700.0),
                        ws.getAspectRatio()
                );
            }
            // The rectangle factor 7.874016e-05 is 1/12700, the same ratio passed for the graphic.
            new ScaleTransformVisitor().applyScaleRatio(pairShapeRect.getGraphic(), 12700, 1);
            pairShapeRect.setRect(ScaleTransformVisitor.scaleRectangle(pairShapeRect.getRect(), 7.874016e-05F));
            Rect2 rect2 = pairShapeRect.getRect();
            boolean isTextBox = ws.getContainer().getKind() == 10;
            boolean hasGroup = ws.getParentGroup() != null;
            // For non-text-box elements with a matching child and visible effects, the rectangle
            // changes only when a parent group's shadow offset is non-empty and padding is
            // present. Root-like elements check themselves; others check any shape from iterator
            // 18.
            if (!isTextBox && (ws.hasMatchingChild() && (ws.isRootLike() ? ShapeConverter2.hasVisibleEffects(ws) : ws.createIterator(18, true).toList().stream().anyMatch(s -> ShapeConverter2.hasVisibleEffects((DrawingShape) s))))) {
                if (hasGroup && !ws.hasNoPadding() && ws.getParentGroup().getShadow() != null && !ws.getParentGroup().getShadow().getOffset().isEmpty()) {
                    rect2 = ws.computeInsetBounds(ws.getParentGroup().getShadow().getOffset());
                }
            } else {
                ShapeElement parent3 = ws.getContainer();
                // A hidden kind-7 container keeps the measured rectangle.
                if (parent3.getKind() != 7 || !((LayoutShape) parent3).isHidden5()) {
                    if (!liveDrawing) {
                        boolean groupItemsEmpty = hasGroup && (ws.getParentGroup().getItems() == null || ws.getParentGroup().getItems().size() <= 0);
                        boolean groupLineEmpty = hasGroup && (ws.getParentGroup().getLayout() == null && ws.getParentGroup().getShadow() == null);
                        boolean hasVisibleShadow = !(ws.getParentGroup() != null && ws.getParentGroup().getOuterShadow() != null && (ws.getParentGroup().getOuterShadow().getLeftIndent() != 0 || ws.getParentGroup().getOuterShadow().getRightIndent() != 0));
                        // The bounds branch runs unless the group has no items, no layout and no
                        // shadow, no nonzero outer-shadow indent, and a host without padding. In
                        // that all-empty case, a height below 0.05 collapses the rectangle height
                        // to zero.
                        if (!hasGroup || !groupItemsEmpty || !groupLineEmpty || !hasVisibleShadow || !ws.getParentGroup().getHost().hasNoPadding()) {
                            // Element bounds replace the measured rectangle only for top-level
                            // elements, and for grouped ones only when the box angle normalises to
                            // 0.
                            if ((!hasGroup || MathUtil.approxEquals(MathUtil.normalizeAngle(ws.getContainer().getOrCreateBox().getMatrix().getMinutes()), 0.0)) && ws.isTopLevel()) {
                                rect2 = ws.getBoundsRect();
                                double angle = MathUtil.normalizeAngle(ws.getContainer().getOrCreateBox().getMatrix().getMinutes());
                                // At 90 or 270 degrees the bounds are passed through a rotation by
                                // the box angle around the encoded rectangle.
                                boolean swapRects = MathUtil.approxEquals(angle, 90.0) || MathUtil.approxEquals(angle, 270.0);
                                if (swapRects) {
                                    AffineTransform tf = new AffineTransform();
                                    tf.rotateAroundPoint((float) ws.getContainer().getOrCreateBox().getMatrix().getMinutes(), BoundsEncoder.encode(rect2));
                                    rect2 = tf.transformBounds(rect2);
                                }
                            }
                        } else {
                            if (ws.getHeight() < 0.05d) {
                                rect2 = new Rect2(rect2.getX(), rect2.getY(), rect2.getWidth(), 0.0f);
                            }
                        }
                    } else {
                        // Kind 5 insets the measured rectangle instead of using element bounds.
                        rect2 = ws.computeInsetBounds(rect2);
                    }
                }
            }
            pairShapeRect.setRect(rect2);
            // Nested elements are moved to the origin: a rectangle at (30, 40) gets a (-30, -40)
            // translation. The same translation is given to the graphic, through copyFrom when it
            // already has a transform.
            if (!ws.isTopLevel()) {
                AffineTransform translate = new AffineTransform();
                translate.translate(-pairShapeRect.getRect().getX(), -pairShapeRect.getRect().getY());
                if (pairShapeRect.getGraphic().getTransform() == null) {
                    pairShapeRect.getGraphic().setTransform(translate);
                } else {
                    pairShapeRect.getGraphic().getTransform().copyFrom(translate);
                }
                pairShapeRect.setRect(
                        translate.transformBounds(
                                pairShapeRect.getRect()
                        )
                );
            }
            // Restores the element's position saved before parsing; on the exception path this
            // call is not reached.
            restoreTransform(ws, backupTXInfo);
            return pairShapeRect;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
