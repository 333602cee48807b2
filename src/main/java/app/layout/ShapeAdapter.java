/*
 * Walks a GraphicsState6 tree and rebuilds its group structure under a new root, while feeding
 * path data into a MeshBuilder that renders into the copied groups. transformNodeWith starts each
 * walk with a fresh builder and root. enterGraphicsState pushes a copy group and accumulates its
 * transform, and enterPath2, enterPathNode, visitSubpath and visitDataNode add styles, contours
 * and meshes. exitGraphicsState renders whatever arrived since the last render into the current
 * copy, then pops to its owner. Subclasses supply the sink, the post-processor and the optimizer
 * the builder uses during that render.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.ByteBlob;
import app.core.CloneableContent;
import app.core.ContentRenderer;
import app.core.DataNode;
import app.core.DocumentVisitor2;
import app.core.GraphicsObject;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.Path2;
import app.core.PathNode;
import app.core.Point3D;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.Subpath;
import app.core.Transform3D;
import app.core.Vector3;

public abstract class ShapeAdapter extends DocumentVisitor2 {

    public ShapeAdapter(GraphicsState source, int followingKind) {
        this.source = source;
        this.index = followingKind;
        // scale matrix applied to every subpath
        initialMatrix = new AffineTransform();
        initialMatrix.applyScale(this.source.getMarginRight(), this.source.getMarginBottom());

        this.matrix = new AffineTransform();

        // shapes are counter-rotated while written when these values are set
        hasOffset = !MathUtil.isZero( (this.source.getLineHeight()))
                && (!MathUtil.isZero( (this.source.getIndentLeft())) || !MathUtil.isZero( (this.source.getIndentRight())));
    }

    /**
     * needsFlush is cleared by new content in visitDataNode and enterPathNode and set after each
     * render, so nested exits render each batch only once. hasFlag carries the current Path2's
     * closed state to addContour. clipApplied marks that enterPathNode undid the rotation, and
     * flipped selects the unmapped rotation origin.
     */
    public boolean needsFlush, hasFlag, clipApplied, flipped;
    public GraphicsState source;
    public int index;
    /**
     * matrix accumulates group transforms on entry and is reset only after a render, not on exit.
     */
    public AffineTransform initialMatrix, matrix;
    public boolean hasOffset;

    /**
     * pendingNode is the copy group being filled: it moves down to a new child on entry and back
     * up to its owner on exit. currentNode is the last entered source group.
     */
    public GraphicsState6 pendingNode, rootNode, currentNode;
    public MeshBuilder pathWriter;

    public abstract StreamVisitor createCoordFunction();

    public abstract GeometryTransform createLineFunction();

    public abstract NodeFilterTransformer createPathFunction(Vector3 scale, Point3D offset);

    @Override
    public final void visitDataNode(DataNode obj) throws Exception {
        needsFlush = false;

        // The data bytes after the first four become the style, fitted to the node's range, and
        // that range is added as a rectangle to a scaled mesh.
        Rect2 renderInPlace1 = obj.toRange();
        GraphicsObject shape = new ByteBlob(obj.getData(), 4);
        shape = GeometryUtil.fitTransform(shape, renderInPlace1, index);
        pathWriter.setView(shape);
        pathWriter.beginScaledMesh( source.getWidth());
        pathWriter.addRectangle(renderInPlace1);
        super.visitDataNode(obj);
    }

    public final GraphicsState6 transformNode(GraphicsState6 data) throws Exception {
        return transformNodeWith(data, false);
    }

    /**
     * Walks the given node and returns the root of the transformed copy
     */
    public final GraphicsState6 transformNodeWith(GraphicsState6 data, boolean yescoords) throws Exception {
        // A fresh MeshBuilder keeps no contours from an earlier call, and clearing pendingNode
        // makes the first entered group attach to the new root.
        pathWriter = new MeshBuilder( source.getWidth(), source.getHeight());
        flipped = yescoords;

        rootNode = new GraphicsState6();
        pendingNode = null;
        data.visitChildren(this);
        return rootNode;
    }

    /**
     * Renders the collected paths into the pending node once per group
     */
    @Override
    public final void exitGraphicsState(GraphicsState6 path) throws Exception {
        // Skipped when nothing new arrived since the last render, so an outer group closing after
        // an inner one adds no duplicates; the pop to the owner below still runs.
        if (!needsFlush) {

            // Line post-processing, clipping and the sweep optimizer are installed only when width
            // plus height is non-zero.
            if (source.getWidth() + source.getHeight() != 0) {
                pathWriter.setPostProcessor( createLineFunction());
                pathWriter.setClipper( new Placeholder3());

                new Vector3();
                final Vector3 sweep;
                // Timestamp and duration are longs packing a point, with x as float bits in the
                // low 32 bits and y read by PointPacker.unpackY. With alignment 1 the sweep runs
                // from duration plus left border to timestamp; otherwise it is derived from
                // spacing in degrees.
                if (this.source.getAlignment() == 1) {
                    sweep = new Vector3(
                                Float.intBitsToFloat((int) source.getTimestamp()) - (Float.intBitsToFloat((int) source.getDuration()) + source.getLeftBorder().getX()),
                                PointPacker.unpackY(source.getTimestamp()) - (PointPacker.unpackY(source.getDuration()) + source.getLeftBorder().getY()),
                                -source.getLeftBorder().getZ());
                } else {
                    float dx;
                    float dy;
                    if (source.getSpacing() != 0) {
                        // Example: spacing 90 gives an angle of π/2, dx about 0 and dy 0.5, so the
                        // sweep is about (0, -0.5, -1); spacing 0 gives (0, 0, -1).
                        double angle = (float) (Math.PI - MathUtil.toRadians(source.getSpacing()));
                        dx = (float) Math.cos(angle) / 2;
                        dy = (float) Math.sin(angle) / 2;
                    } else {
                        dy = 0;
                        dx = 0;
                    }
                    sweep = new Vector3(-dx, -dy, -1.0);
                }

                final Point3D location = new Point3D(Float.intBitsToFloat((int) source.getTimestamp()) + source.getLeftBorder().getX(),
                        PointPacker.unpackY(source.getTimestamp()) + source.getLeftBorder().getY(),
                        source.getLeftBorder().getZ());

                pathWriter.setOptimizer( createPathFunction( sweep, location));
            }

            float rotate;
            if(matrix.getScaleY()<0)    // for flipped shapes, rotate in neg dir
            {
                rotate = -source.getIndentLeft();
            }
            else 
            {
                rotate = source.getIndentLeft();
            }
            long rotorigin;
            // When flipped, the duration point is used as given; otherwise it is first mapped
            // through the accumulated matrix.
            if (flipped) {
                rotorigin = source.getDuration();
            } else {
                rotorigin = matrix.transformPoint( source.getDuration());  // apply delta transform for rotation
            }

            pathWriter.setSink( createCoordFunction());

            // Translating to the origin, rotating and translating back turns the shape about
            // rotorigin rather than about zero.
            Transform3D rotater = new Transform3D();
            rotater.translate( -Float.intBitsToFloat((int) rotorigin), -PointPacker.unpackY(rotorigin), 0);
            rotater.rotate(rotate, source.getIndentRight(), source.getSpaceBefore());
            rotater.translate( Float.intBitsToFloat((int) rotorigin), PointPacker.unpackY(rotorigin), 0);
            pathWriter.setTransform(rotater);

            final GraphicsState spot = source;
            Transform3D rotor;
            if (spot == null) {
                rotor = Transform3D.fromRotation( 0);
            } else {
                if (spot.getAlignment() == 1) {
                    rotor = Transform3D.fromBitsAndScale( new Point3D( source.getLeftBorder().getX(), source.getLeftBorder().getY(), source.getLeftBorder().getZ()), source.getTimestamp());
                } else {
                    rotor = Transform3D.fromRotation( spot.getSpacing());
                }
            }

            // A null result adds nothing, but the flag and the matrix are still updated below.
            CloneableContent[] arrayList = pathWriter.render( rotor, source.getMarginLeft(), source.getMarginTop());

            if (arrayList != null) {
                // reapply the rotation removed in emitShape
                if (hasOffset && clipApplied) {
                    // Rotating by +lineHeight reverses the -lineHeight rotation that enterPathNode
                    // applied to each path node.
                    AffineTransform nm = createRotationMatrix(source.getLineHeight());
                    for (int a = 0; a < arrayList.length; a++) {
                        ((PathNode) arrayList[a]).applyMatrix(nm);
                    }
                    clipApplied = false;
                }
                // add all elements to pending node
                pendingNode.addAll( arrayList);
            }

            needsFlush = true;
            matrix.reset();
        }

        // Each exit moves up one level, matching the push in enterGraphicsState, so entries and
        // exits must pair.
        this.pendingNode = (GraphicsState6) pendingNode.getOwner();
        super.exitGraphicsState(path);
    }

    /**
     * Creates a matrix rotating by the given angle around the source's rotation origin
     */
    public final AffineTransform createRotationMatrix(float gradient) {
        AffineTransform rotateMatrix = new AffineTransform();
        // The origin is the unmapped duration point.
        float preX = Float.intBitsToFloat((int) source.getDuration()), preY = PointPacker.unpackY(source.getDuration());
        // translate objects to rotation origin
        rotateMatrix.translateWith( -preX, -preY, 1);
        // rotate around that origin
        rotateMatrix.rotateWith(gradient, 1);
        // translate back
        rotateMatrix.translateWith(preX, preY, 1);
        return rotateMatrix;
    }

    /**
     * Accumulates the group's transform and opens a new child container for it
     */
    @Override
    public final void enterGraphicsState(final GraphicsState6 data) throws Exception {
        if (data.getTransform() != null) {
            // Transforms of nested and sibling groups keep concatenating until the next render
            // resets matrix.
            matrix.concatenate( data.getTransform(), 1);
        }
        currentNode = data;

        if (pendingNode == null) {
            pendingNode = rootNode;
        }
        // create a new stack container and shove it to top of current stack
        GraphicsState6 nstack = new GraphicsState6();
        pendingNode.add(nstack);
        pendingNode = nstack;

        // The copy keeps the source group's transform, so the rebuilt tree mirrors the original
        // nesting.
        nstack.setTransform(data.getTransform());
        super.enterGraphicsState(data);
    }

    /**
     * Scales the subpath and adds its points as a contour
     */
    @Override
    public final void visitSubpath(Subpath data) throws Exception {
        // Scaling is applied before the points are read, so contours enter the mesh in scaled
        // space.
        data.transform(initialMatrix);
        pathWriter.addContour( data.getPoints(), hasFlag);
        super.visitSubpath(data);
    }

    @Override
    public final void enterPath2(Path2 data) throws Exception {
        // The closed state applies to the subpaths that follow, until the next Path2.
        hasFlag = data.isClosed();
        super.enterPath2(data);
    }

    /**
     * Passes a path node's style and shape to the mesh builder
     */
    @Override
    public final void enterPathNode(PathNode data) throws Exception {
        if (hasOffset) // undo the rotation before writing, emitPath reapplies it
        {
            data.applyMatrix( createRotationMatrix(-source.getLineHeight()));
            clipApplied = true;
        }
        needsFlush = false;
        GraphicsObject shape = data.getStyle();

        // An unflagged ByteBlob style is fitted to the rendered content of the current group; any
        // other style is used as is.
        pathWriter.setView( shape instanceof ByteBlob && !((ByteBlob) shape).isFlagged()
                ? GeometryUtil.fitTransform( shape, new ContentRenderer().renderContent(currentNode), index)
                : shape);
        pathWriter.setCamera( data.getShape());

        pathWriter.beginMesh( source.getWidth(), data.getShape(), data.getStyle());

        super.enterPathNode(data);
    }

}
