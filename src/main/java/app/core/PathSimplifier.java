/*
 * Rebuilds a graphics tree with each path's curves sampled into points and simplified. During the
 * walk, result follows a mirror state nested to the same depth. Each path node and path gets a new
 * output node, path and Subpath builder, and curve samples and subpath points collect in that
 * builder. The exit methods then attach the rebuilt pieces to the current state, and data nodes
 * are added unchanged.
 */
package app.core;

public class PathSimplifier extends DocumentVisitor2
{
    public float tolerance;
    public float smoothness;
    public GraphicsState6 result;
    public PathNode outputPath;
    public Path2 inputPath;
    public Subpath bezierBuilder;

    public PathSimplifier()
    {
        tolerance = 0.15F;
        smoothness = 0.1F;
    }

    public static PathNode simplify(PathNode path, boolean smooth)
            throws Exception
    {
        GraphicsState6 state = new GraphicsState6();
        state.addChild(path);
        PathSimplifier simplifier = new PathSimplifier();
        state = simplifier.applyTolerance(state, smooth);
        return (PathNode) state.getChild(0);
    }

    @Override
    public final void visitDataNode(DataNode node) throws Exception
    {
        result.addChild(node);
        super.visitDataNode(node);
    }

    public final GraphicsState6 getResult()
    {
        return result;
    }

    public final GraphicsState6 applyTolerance(GraphicsState6 state, boolean smooth) throws Exception
    {
        if (smooth) {
            return setTolerances(state, 0.025F, 0.025F);
        } else {
            return setTolerances(state, 0.15F, 0.1F);
        }
    }

    @Override
    public final void exitGraphicsState(GraphicsState6 state) throws Exception
    {
        // The root has no owner, so result ends on it and setTolerances returns the root; nested
        // states hand result back to their parent.
        if (result.getOwner() != null) {
            result = (GraphicsState6) result.getOwner();
        }
        super.exitGraphicsState(state);
    }

    public final GraphicsState6 setTolerances(GraphicsState6 state, float newTolerance, float newSmoothness) throws Exception
    {
        // Both values pass through MathUtil.clamp with bounds 0.01 and 0.5, then smoothness is
        // capped at tolerance, so (0.1, 0.2) gives a smoothness of 0.1.
        tolerance = MathUtil.clamp(newTolerance, 0.01F, 0.5F);
        smoothness = MathUtil.clamp(newSmoothness, 0.01F, 0.5F);
        if (smoothness > tolerance) {
            smoothness = tolerance;
        }
        state.visitChildren(this);
        return result;
    }

    @Override
    public final void visitCubicBezier(CubicBezier curve) throws Exception
    {
        float limit = tolerance;
        float step = smoothness;
        if (curve != null) {
            Line chord = new Edge(curve.getControl0(), curve.getControl3());
            // A flat curve, with both inner control points on the chord, gets a step of 1, which
            // samples only t = 0 and t = 1.
            if (chord.passesThrough(curve.getControl1())
                    && chord.passesThrough(curve.getControl2())) {
                step = 1.0F;
            } else {
                // Step becomes the larger of smoothness and this value. For example, computeValue
                // 45 with tolerance 0.15 gives 0.15 / 5 = 0.03, so a smoothness of 0.1 wins.
                float segmentStep = limit / ((int) ((curve.computeValue() - 5.0D) / 10.0D) + 1);
                if (!(segmentStep < step)) {
                    step = segmentStep;
                }
            }

            float distance = limit;
            // Because distance starts at limit, t = 0 is always kept. The loop may run t past 1,
            // and such a sample is placed at 1.
            for (float t = 0.0F; t <= step / 2.0F + 1.0F; t += step) {
                double curvature = curve.curvatureAt(t);
                distance += step;
                // With tolerance 0.15 and step 0.1 on a flat stretch, the samples at t = 0, 0.2,
                // 0.4 and so on are kept, plus any sample whose curvature exceeds 0.003.
                if (curvature > 0.003D || distance >= limit || t >= 1.0F) {
                    if (t > 1.0F) {
                        t = 1.0F;
                    }

                    bezierBuilder.getPoints().add(curve.interpolateAt(t));
                    distance = 0.0F;
                }
            }
        }

        bezierBuilder.simplify();
        super.visitCubicBezier(curve);
    }

    @Override
    public final void exitPath2(Path2 path) throws Exception
    {
        inputPath.addChild(bezierBuilder);
        outputPath.addChild(inputPath);
        super.exitPath2(path);
    }

    @Override
    public final void exitPathNode(PathNode node)
    {
        outputPath.setShape(node.getShape());
        outputPath.setStyle(node.getStyle());
        result.addChild(outputPath);
    }

    @Override
    public final void enterGraphicsState(GraphicsState6 state) throws Exception
    {
        // The first state entered becomes the root. Each later state nests under the current state
        // and stays current until its exit.
        if (result == null) {
            result = new GraphicsState6();
        } else {
            GraphicsState6 child = new GraphicsState6();
            result.addChild(child);
            result = child;
        }

        result.setTransform(state.getTransform());
        super.enterGraphicsState(state);
    }

    @Override
    public final void visitSubpath(Subpath subpath) throws Exception
    {
        bezierBuilder.getPoints().addAll(subpath.getPoints());
        bezierBuilder.simplify();
        super.visitSubpath(subpath);
    }

    @Override
    public final void enterPath2(Path2 path) throws Exception
    {
        // A fresh path and builder are made for each Path2, so points from every curve and subpath
        // of one path gather in one builder and none carry over into the next.
        inputPath = new Path2();
        inputPath.setClosed(path.isClosed());
        bezierBuilder = new Subpath();
        super.enterPath2(path);
    }

    @Override
    public final void enterPathNode(PathNode node) throws Exception
    {
        outputPath = new PathNode();
        super.enterPathNode(node);
    }
}
