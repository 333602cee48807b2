/*
 * Turns index pairs read from a font data stream into rectangle nodes. render reads glyphCount
 * start and end index pairs, and build needs render to have run first. For each pair, build looks
 * up two packed points and colours, forms a normalized box and adds a rectangle with a
 * subclass-supplied style and transform to a new GraphicsState6.
 */
package app.core;

public abstract class IndexedAnnotationFactory extends GlyphBuilder {
    public int[] startIndexes;
    public int[] endIndexes;

    @Override
    public final GraphicsState6 build(long[] points, Color2[] colors) {
        GraphicsState6 annotation = new GraphicsState6();

        for (int cnt = 0; cnt < startIndexes.length; ++cnt) {
            long p1 = points[startIndexes[cnt]];
            Color2 c1 = colors[startIndexes[cnt]];
            long p2 = points[endIndexes[cnt]];
            Color2 c2 = colors[endIndexes[cnt]];

            // Each long packs a point. The low 32 bits, kept by the int cast, are the float bits
            // of x, and PointPacker.unpackY recovers y.
            Rect2 box = Rect2.fromCorners(Float.intBitsToFloat((int) p1),
                    PointPacker.unpackY(p1), Float.intBitsToFloat((int) p2), PointPacker.unpackY(p2));
            box = MathUtil.normalize(box);

            PathNode rect = PathNode.ofRect(box);
            RectangleElement style = createStyle(p1, p2, c1, c2);
            rect.setStyle(style);
            rect.setMatrix(createPath(box));
            annotation.addChild(rect);
        }

        return annotation;
    }


    @Override
    public final void render(FontDataReader p, int glyphCount) throws Exception {
        // The arrays are replaced, so the indexes from an earlier render are dropped. Each pair is
        // read start first, then end.
        startIndexes = new int[glyphCount];
        endIndexes = new int[glyphCount];

        for (int cnt = 0; cnt < glyphCount; ++cnt) {
            startIndexes[cnt] = p.readInt();
            endIndexes[cnt] = p.readInt();
        }
    }


    public abstract RectangleElement createStyle(long p1, long p2, Color2 c1, Color2 c2);

    public abstract AffineTransform createPath(Rect2 box);

}
