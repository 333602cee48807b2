/*
 * Lays out a radical from three child boxes, argument, degree and radicand, which the constructor
 * creates. Incoming parts are routed by kind into the argument or the degree. prepareChildren lays
 * out each box once and draws the root sign as a four-segment stroked path into the radicand's
 * drawing. All sizes come from the measured '√' glyph and the font size, and the base
 * prepareChildren runs last.
 */
package app.layout;

import app.core.PathNode;
import app.core.Path2;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.StrokeStyle;
import app.core.Layout;
import app.core.ValueHolder4;

public final class Radical extends MathBox {

    public Radical(ContextHolder formula, MathNode context) {
        super(formula, context);
        argument = new MathBox(formula, context);
        // Only the degree box gets the extra byte argument 0.
        degree = new MathBox(formula, context, (byte)0);
        radicand = new MathBox(formula, context);
        // The base addChild is called directly, bypassing this class's override, which routes
        // children by kind into argument or degree.
        super.addChild(argument);
        super.addChild(radicand);
        super.addChild(degree);
    }

    public MathBox argument, degree, radicand;

    @Override
    public final boolean canStretch() {
        return false;
    }

    @Override
    public final void addChild(MathBox child) {
        // 7: argument part, 8: degree part
        switch (child.getNode().getStyle().getKind()) {
            case 7:
                argument.addChild(child);
                break;
            case 8:
                degree.addChild(child);
                break;
            // Any other kind throws, so every added child must be an argument part or a degree
            // part.
            default:
                throw new IllegalArgumentException("Cannot add child of this type to the Radical element. Only Argument and Degree parts are allowed.");
        }
    }

    @Override
    public final void prepareChildren() throws Exception {
        argument.layoutOnce();
        degree.layoutOnce();
        radicand.layoutOnce();
        Layout span = getFontFactory().createLayoutFont(resolveText(), getFont().getFontSize(), 0);
        // The size is a packed long; its low 32 bits, reinterpreted as a float, give the glyph
        // extent used in every point below.
        long size = span.getStringSize(Character.toString('√'));
        float lineWidth = getFont().getFontSize() / 30.0f;
        // The sign's height follows the degree box and is 10% taller than it.
        float lineLength = degree.bounds.getHeight() * 1.1f;

        // The points run from right to left: the start lies past the glyph by the degree width,
        // the kink sits at the glyph edge, the vertex lies 60% across and lineLength down, and the
        // path then rises through the angled point to the end at x 0.
        long startPos = PointPacker.packFloats(Float.intBitsToFloat((int)size) + degree.bounds.getWidth(), 0);
        long kinkPos = PointPacker.packFloats(Float.intBitsToFloat((int)size), 0);
        long vertexPos = PointPacker.packFloats(Float.intBitsToFloat((int)size) * 0.6f, lineLength);
        long angledPos = PointPacker.packFloats(Float.intBitsToFloat((int)size) * 0.2f, lineLength - span.getFullHeight() / 2.0f);
        long endPos = PointPacker.packFloats(0.0f, lineLength - span.getFullHeight() * (0.8f) / 2.0f);

        PathNode squareRoot = new PathNode();
        squareRoot.setShape(new StrokeStyle(new ValueHolder4(getColor()), lineWidth));
        Path2 kinkPath = Path2.fromLine(startPos, kinkPos);
        Path2 vertexPath = Path2.fromLine(kinkPos, vertexPos);
        Path2 angledPath = Path2.fromLine(vertexPos, angledPos);
        Path2 terminusPath = Path2.fromLine(angledPos, endPos);
        squareRoot.add(kinkPath);
        squareRoot.add(vertexPath);
        squareRoot.add(angledPath);
        squareRoot.add(terminusPath);

        PathNode coverLine = new PathNode();
        coverLine.setShape(new StrokeStyle(new ValueHolder4(getColor()), lineWidth * 2.0f));
        // The angled segment is redrawn at double width, using a copy of its path.
        coverLine.add(angledPath.copy());

        radicand.getDrawing().add(squareRoot);
        radicand.getDrawing().add(coverLine);
        // The radicand's box keeps its position but takes the glyph extent and lineLength as its
        // last two values.
        radicand.bounds = new Rect2(radicand.bounds.getX(), radicand.bounds.getY(), Float.intBitsToFloat((int)size), lineLength);

        // Only a non-empty argument is trimmed by half the font size, has its axis set to its full
        // height and is scaled by roundToUnit(0.5f).
        if (argument.bounds.getWidth() > 0) {
            Rect2 argBounds = argument.bounds;
            float widthTrim = argBounds.getWidth() - getFont().getFontSize() / 2.0f;
            argument.bounds =  new Rect2(argBounds.getX(), argBounds.getY(), widthTrim, argBounds.getHeight());
            argument.setAxis(argument.bounds.getHeight());
            argument.scaleUniform(roundToUnit(0.5f));
        }
        // The degree's axis is always set to half its height, whether or not an argument exists.
        degree.setAxis(degree.bounds.getHeight() / 2);

        super.prepareChildren();
    }
}
