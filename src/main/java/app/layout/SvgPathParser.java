/*
 * Parses path data text into Path2 shapes and hands them to a PathNode sink. parsePath walks the
 * regex matches of the text, each a command string with its number list, and looks the command up
 * in commandTable. It clears smooth-curve state and then dispatches to a handler that appends
 * segments to the current Path2 and advances currentPoint. moveTo flushes the current path through
 * emitPath and starts a new one, and parsePath flushes the last path at the end. Points travel as
 * packed longs: x is read from the low 32 bits as float bits, and y through PointPacker.unpackY.
 */
package app.layout;

import app.core.UnitConverter2;
import app.core.PropertyStore;
import app.core.BoundsEncoder;
import app.core.ComponentLocator;
import app.core.ContentRenderer;
import app.core.CubicBezier;
import app.core.FloatBits;
import app.core.MathUtil;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.Rect2;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.Subpath;

public final class SvgPathParser {
    public static RegexUtils emptyText = new RegexUtils("");
    /**
     * Second control point of the last cubic segment, mirrored by smoothCubicTo; 0 means none is
     * stored, and reflectPoint then uses the current point.
     */
    public long lastCubicCtrl = 0L;
    /**
     * Control point of the last quadratic segment, used the same way by smoothQuadTo.
     */
    public long lastQuadCtrl = 0L;
    public long currentPoint = 0L;
    public ContentRenderer pathWriter;
    public Path2 path;
    public PathNode sink;
    /**
     * Gives each command string an index from 0 to 19 that both switches in parsePath use; the
     * entry order decides which handler a command reaches.
     */
    public static final StringIndexMap commandTable;
    static {
        commandTable = new StringIndexMap("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
    }
    public SvgPathParser(final PathNode commands) {
        this.path = new Path2();
        this.sink = commands;
    }
    public final void dropTrailingClose(final String currentCommand) {
        // When the previous command is one of the two compared ones and the child at index 0 is a
        // Subpath with at most one point, the last child is removed before the next move begins.
        if(("".equals(currentCommand) || "".equals(currentCommand)) && this.path.childCount() > 0) {
            final Subpath node = ComponentLocator.<Subpath>castTo(this.path.getChild(0), Subpath.class);
            if(node != null && node.getPoints().getSize() <= 1) {
                this.path.removeLast();
            }
        }
    }
    public final void emitPath(final Path2 path) throws Exception {
        // The first path reaching an empty sink is always added; later paths are added only when
        // the renderer reports a non-zero size, so later zero-size paths are dropped.
        if(this.sink.childCount() == 0) {
            this.sink.addChild(path);
        }
        else {
            if(this.pathWriter == null) {
                this.pathWriter = new ContentRenderer();
            }
            if(!FloatBits.isZero(this.pathWriter.renderContent(path).getSizeBits())) {
                this.sink.addChild(path);
            }
        }
    }
    public final void addCubic(final long start, final long ctrl1, final long ctrl2, final long end) {
        this.path.addChild(new CubicBezier(start, ctrl1, ctrl2, end));
        this.currentPoint = end;
        // Stored so smoothCubicTo can mirror it around the new current point.
        this.lastCubicCtrl = ctrl2;
    }
    // Converts each endpoint-parameterized arc to a center-based arc shape.
    public final void arcTo(float[] arcData, final boolean isAbsolute) {
        // arcData holds groups of seven values: rx, ry, rotation in degrees, two flag values at
        // offsets 3 and 4, then the end x and y.
        for(int index = 0;index < arcData.length;index += 7) {
            final double x1 = Float.intBitsToFloat((int)this.currentPoint);
            final double y1 = PointPacker.unpackY(this.currentPoint);
            // Radii and the end point are converted from points to pixels, while the start point
            // is taken from currentPoint as stored.
            final double rxAbs = UnitConverter2.pointsToPixels(arcData[index]);
            final double ryAbs = UnitConverter2.pointsToPixels(arcData[index + 1]);
            final double xAxisRotation = MathUtil.toRadians(arcData[index + 2]);
            final double largeArcFlag = arcData[index + 4];
            double x2 = UnitConverter2.pointsToPixels(arcData[index + 5]);
            double y2 = UnitConverter2.pointsToPixels(arcData[index + 6]);
            if(!isAbsolute) {
                x2 += Float.intBitsToFloat((int)this.currentPoint);
            }
            if(!isAbsolute) {
                y2 += PointPacker.unpackY(this.currentPoint);
            }
            // A near-zero radius turns the arc into a straight line to the end point, which is
            // already absolute here.
            if(MathUtil.isNearZero(rxAbs) || MathUtil.isNearZero(ryAbs)) {
                this.lineTo(new float[] { (float)x2, (float)y2 }, true);
                continue;
            }
            // Half the start-to-end vector, rotated by the negative rotation angle so the ellipse
            // axes lie on the coordinate axes.
            final double x3 = (x1 - x2) / 2.0;
            final double y3 = (y1 - y2) / 2.0;
            final double xPrime = Math.cos(xAxisRotation) * x3 + Math.sin(xAxisRotation) * y3;
            final double yPrime = -Math.sin(xAxisRotation) * x3 + Math.cos(xAxisRotation) * y3;
            double rx = Math.abs(rxAbs);
            double ry = Math.abs(ryAbs);
            double rxSq = rx * rx;
            double rySq = ry * ry;
            final double xPrimeSq = xPrime * xPrime;
            final double yPrimeSq = yPrime * yPrime;
            // A value above 1 means the radii cannot span start to end, so both grow by
            // sqrt(check); e.g. radii 1, start (0,0), end (4,0) and rotation 0 give xPrime = -2
            // and check = 4, so both radii become 2.
            final double check = xPrimeSq / rxSq + yPrimeSq / rySq;
            if(check > 1.0) {
                rx *= Math.sqrt(check);
                ry *= Math.sqrt(check);
                rxSq = rx * rx;
                rySq = ry * ry;
            }
            // The root is negated when the values at offsets 3 and 4 are approximately equal,
            // which chooses between the two possible centers.
            final double sign = MathUtil.approxEquals(arcData[index + 3], largeArcFlag) ? -1.0 : 1.0;
            final double term1 = rxSq * yPrimeSq;
            final double term2 = rySq * xPrimeSq;
            double cPrimeSq = (rxSq * rySq - term1 - term2) / (term1 + term2);
            // Rounding can push the ratio slightly below 0, and a NaN would spread into every
            // later value, so both become 0 and the center lands on the chord midpoint; in the
            // example above the numerator is 16 - 0 - 16 = 0, giving center (2, 0).
            if(cPrimeSq < 0.0 || Double.isNaN(cPrimeSq)) {
                cPrimeSq = 0.0;
            }
            final double cPrime = sign * Math.sqrt(cPrimeSq);
            final double cxPrime = rx * yPrime / ry * cPrime;
            final double cyPrime = cPrime * -(ry * xPrime / rx);
            final double cx = (x1 + x2) / 2.0 + (Math.cos(xAxisRotation) * cxPrime - Math.sin(xAxisRotation) * cyPrime);
            final double cy = (y1 + y2) / 2.0 + (Math.sin(xAxisRotation) * cxPrime + Math.cos(xAxisRotation) * cyPrime);
            final double ux = (xPrime - cxPrime) / rx;
            final double uy = (yPrime - cyPrime) / ry;
            final double vx = (-xPrime - cxPrime) / rx;
            final double vy = (-yPrime - cyPrime) / ry;
            final double uLengthSq = ux * ux + uy * uy;
            // The start angle is the angle of u from the x axis, signed by uy and then converted
            // to degrees.
            double startAngle = (uy < 0.0 ? -1.0 : 1.0) * Math.acos(ux / Math.sqrt(uLengthSq));
            startAngle = MathUtil.toDegrees(startAngle);
            // The sweep is the angle between u and v, signed by their cross product.
            double sweepAngle = (ux * vy - uy * vx < 0.0 ? -1.0 : 1.0) * Math.acos((ux * vx + uy * vy) / Math.sqrt(uLengthSq * (vx * vx + vy * vy)));
            sweepAngle = MathUtil.toDegrees(sweepAngle);
            // The value at offset 4 fixes the direction: 0 forces a negative sweep and 1 a
            // positive one, e.g. a computed sweep of 90 with a value of 0 becomes -270.
            if(largeArcFlag == 0.0 && sweepAngle > 0.0) {
                sweepAngle -= 360.0;
            }
            else if(MathUtil.approxEquals(largeArcFlag, 1.0) && sweepAngle < 0.0) {
                sweepAngle += 360.0;
            }
            // Java's remainder keeps the sign, so both angles stay between -360 and 360.
            sweepAngle %= 360.0;
            startAngle %= 360.0;
            // The arc lies in the axis-aligned box around the center, 2*rx wide and 2*ry high.
            final Rect2 bounds = new Rect2((float)(cx - rx), (float)(cy - ry), (float)(rx * 2.0), (float)(ry * 2.0));
            final PropertyStore arc = new PropertyStore(bounds, startAngle, sweepAngle);
            this.path.addShape(arc);
            this.currentPoint = PointPacker.packFloats((float)x2, (float)y2);
        }
    }
    public final void quadTo(float[] points, final boolean isAbsolute) {
        if(!isAbsolute) {
            // Values come in groups of four, a control point then an end point, and each group is
            // made absolute from the end of the previous group.
            points = this.toAbsolute(points, this.currentPoint, 4);
        }
        for(int index = 0;index < points.length;index += 4) {
            this.addQuad(this.currentPoint, PointPacker.packFloats(points[index], points[index + 1]), PointPacker.packFloats(points[index + 2], points[index + 3]));
        }
    }
    public final void smoothQuadTo(float[] points, final boolean isAbsolute) {
        if(!isAbsolute) {
            points = this.toAbsolute(points, this.currentPoint, 2);
        }
        for(int index = 0;index < points.length;index += 2) {
            final long prevPoint = this.currentPoint;
            // The control point is the previous quadratic control mirrored around the current
            // point; addQuad stores it, so chained smooth segments keep mirroring.
            this.addQuad(prevPoint, SvgPathParser.reflectPoint(this.lastQuadCtrl, prevPoint), PointPacker.packFloats(points[index], points[index + 1]));
        }
    }
    public final void addQuad(final long start, final long ctrl, final long end) {
        this.path.addChild(new CubicBezier(start, ctrl, end));
        this.currentPoint = end;
        this.lastQuadCtrl = ctrl;
    }
    public final void cubicTo(float[] points, final boolean isAbsolute) {
        if(!isAbsolute) {
            points = this.toAbsolute(points, this.currentPoint, 6);
        }
        for(int index = 0;index < points.length;index += 6) {
            this.addCubic(this.currentPoint, PointPacker.packFloats(points[index], points[index + 1]), PointPacker.packFloats(points[index + 2], points[index + 3]), PointPacker.packFloats(points[index + 4], points[index + 5]));
        }
    }
    public final void smoothCubicTo(float[] points, final boolean isAbsolute) {
        if(!isAbsolute) {
            points = this.toAbsolute(points, this.currentPoint, 4);
        }
        for(int index = 0;index < points.length;index += 4) {
            final long prevPoint = this.currentPoint;
            // The first control point mirrors lastCubicCtrl around the current point; each group's
            // two points are the second control point and the end.
            this.addCubic(prevPoint, SvgPathParser.reflectPoint(this.lastCubicCtrl, prevPoint), PointPacker.packFloats(points[index], points[index + 1]), PointPacker.packFloats(points[index + 2], points[index + 3]));
        }
    }
    // Mirrors the previous control point around the base point.
    public static long reflectPoint(final long oldCtrl, final long base) {
        // A zero packed value marks that no control point is stored, so the base point serves as
        // the control.
        if(PointPacker.isZero(oldCtrl)) {
            return base;
        }
        // The mirror is 2*base - old on each axis; base (5,5) with old (3,4) gives (7,6).
        final float xDiff = Float.intBitsToFloat((int)base) * 2.0f - Float.intBitsToFloat((int)oldCtrl);
        final float yDiff = PointPacker.unpackY(base) * 2.0f - PointPacker.unpackY(oldCtrl);
        return PointPacker.packFloats(xDiff, yDiff);
    }
    public final void lineTo(float[] points, final boolean isAbsolute) {
        if(!isAbsolute) {
            points = this.toAbsolute(points, this.currentPoint, 2);
        }
        final Subpath subpath = new Subpath();
        // The current point opens the Subpath only when the path is empty or does not already end
        // there, so joined runs do not repeat their shared point.
        if(this.path.childCount() == 0 || !BoundsEncoder.isSamePoint(this.path.getEndPoint(), this.currentPoint)) {
            subpath.getPoints().add(this.currentPoint);
        }
        for(int pointCount = points.length / 2, i = 0;i < pointCount;++i) {
            subpath.getPoints().add(PointPacker.packFloats(points[i * 2], points[i * 2 + 1]));
        }
        this.path.addChild(subpath);
        // Needs at least one x, y pair; the last pair becomes the new current point.
        this.currentPoint = PointPacker.packFloats(points[points.length - 2], points[points.length - 1]);
    }
    // Turns relative coordinates into absolute ones; each group of pointSize values is relative to the end of the previous group.
    public static float[] toAbsolute(final float[] points, final long startPoint, final int pointSize) {
        final int n = points.length;
        final float[] target = new float[n];
        float xb = Float.intBitsToFloat((int)startPoint);
        float yb = PointPacker.unpackY(startPoint);
        long base = startPoint;
        for(int i = 0;i < n;++i) {
            // At the start of each group, base moves to the last absolute point; e.g. start
            // (10,10) with pointSize 4 and [1,2,3,4, 1,1,1,1] gives [11,12,13,14, 14,15,14,15].
            if(i % pointSize == 0) {
                base = PointPacker.packFloats(xb, yb);
            }
            if(i % 2 == 0) {
                target[i] = (xb = Float.intBitsToFloat((int)base) + points[i]);
            }
            else {
                target[i] = (yb = PointPacker.unpackY(base) + points[i]);
            }
        }
        return target;
    }
    /**
     * Turns a list of single coordinates into x, y pairs: pair k holds points[k], and the other
     * axis comes from currentPoint when absolute or is 0 when relative.
     */
    public final float[] expandPoints(final float[] points, final boolean isAbsolute, final boolean isHorizontal) {
        final int totalLength = points.length * 2;
        final float[] temp = new float[totalLength];
        for(int i = 0;i < totalLength;++i) {
            float value = 0.0f;
            // With isHorizontal the given values fill the odd (y) slots, otherwise the even (x)
            // slots; e.g. absolute, not horizontal, current (3,7) and [10,20] give [10,7,20,7].
            if(isHorizontal) {
                if(isAbsolute) {
                    value = Float.intBitsToFloat((int)this.currentPoint);
                }
                if(i % 2 != 0) {
                    value = points[i / 2];
                }
                temp[i] = value;
            }
            else {
                if(isAbsolute) {
                    value = PointPacker.unpackY(this.currentPoint);
                }
                if(i % 2 == 0) {
                    value = points[i / 2];
                }
                temp[i] = value;
            }
        }
        return temp;
    }
    public final void parsePath(final String pathData, final StyleContext4 context) throws Exception {
        // When hasText is false, the method returns before both the loop and the final emitPath,
        // so the sink is left untouched.
        if(!StringUtils.hasText(pathData)) {
            return;
        }
        String lastCommand = "";
        for(final RegexMatch match : SvgPathParser.emptyText.findAll(pathData)) {
            final String command = match.getGroups().getGroup(1).getText();
            // Group 1 is the command and group 2 its numbers; arc commands parse group 2 again
            // with parseArcParameters.
            final float[] coords = PathNumberParser.parseNumbers(match.getGroups().getGroup(2).getText());
            // Indexes 10 to 13 clear quadratic state and 14 to 17 clear cubic state, so a smooth
            // handler mirrors a control point only when the command just before it was of the
            // matching curve kind; every other command clears both.
            switch(SvgPathParser.commandTable.indexOf(command)) {
                case 10:
                case 11:
                case 12:
                case 13: {
                    this.lastQuadCtrl = 0L;
                    break;
                }
                case 14:
                case 15:
                case 16:
                case 17: {
                    this.lastCubicCtrl = 0L;
                    break;
                }
                default: {
                    this.lastCubicCtrl = 0L;
                    this.lastQuadCtrl = 0L;
                    break;
                }
            }
            // Moves flush the previous path; indexes 4 to 7 expand single coordinates into pairs
            // before lineTo, and 18 and 19 only mark the path closed.
            switch(SvgPathParser.commandTable.indexOf(command)) {
                case 0: {
                    this.dropTrailingClose(lastCommand);
                    this.moveTo(coords, true);
                    break;
                }
                case 1: {
                    this.dropTrailingClose(lastCommand);
                    this.moveTo(coords, false);
                    break;
                }
                case 2: {
                    this.lineTo(coords, true);
                    break;
                }
                case 3: {
                    this.lineTo(coords, false);
                    break;
                }
                case 4: {
                    this.lineTo(this.expandPoints(coords, true, false), true);
                    break;
                }
                case 5: {
                    this.lineTo(this.expandPoints(coords, false, false), false);
                    break;
                }
                case 6: {
                    this.lineTo(this.expandPoints(coords, true, true), true);
                    break;
                }
                case 7: {
                    this.lineTo(this.expandPoints(coords, false, true), false);
                    break;
                }
                case 8: {
                    this.arcTo(PathNumberParser.parseArcParameters(match.getGroups().getGroup(2).getText()), true);
                    break;
                }
                case 9: {
                    this.arcTo(PathNumberParser.parseArcParameters(match.getGroups().getGroup(2).getText()), false);
                    break;
                }
                case 10: {
                    this.cubicTo(coords, true);
                    break;
                }
                case 11: {
                    this.cubicTo(coords, false);
                    break;
                }
                case 12: {
                    this.smoothCubicTo(coords, true);
                    break;
                }
                case 13: {
                    this.smoothCubicTo(coords, false);
                    break;
                }
                case 14: {
                    this.quadTo(coords, true);
                    break;
                }
                case 15: {
                    this.quadTo(coords, false);
                    break;
                }
                case 16: {
                    this.smoothQuadTo(coords, true);
                    break;
                }
                case 17: {
                    this.smoothQuadTo(coords, false);
                    break;
                }
                case 18:
                case 19: {
                    this.path.setClosed(true);
                    break;
                }
                // Unknown commands are reported to the context and skipped, and parsing goes on
                // with the next match.
                default: {
                    context.report(16777216, Text2.format("'{0}' is unexpected path command and will be ignored", command));
                    break;
                }
            }
            // Kept so dropTrailingClose can check the command that came before a move.
            lastCommand = command;
        }
        // Flushes the last path, which is still pending after the loop.
        this.emitPath(this.path);
    }
    public final void moveTo(float[] points, final boolean isAbsolute) throws Exception {
        // A path that already holds segments goes to emitPath before the new one replaces it; an
        // empty one is discarded.
        if(this.path.childCount() > 0) {
            this.emitPath(this.path);
        }
        this.path = new Path2();
        if(!isAbsolute) {
            points = this.toAbsolute(points, this.currentPoint, 2);
        }
        // Pairs after the first make a Subpath whose points include the move point; a single pair
        // only sets the current point.
        if(points.length > 2) {
            this.path.addChild(new Subpath(points));
        }
        this.currentPoint = PointPacker.packFloats(points[points.length - 2], points[points.length - 1]);
    }
}
