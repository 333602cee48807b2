/*
 * Turns chart geometry into styled PathNode shapes and adds them to the owner's current graphics
 * state, owner.peekTop(). Rectangles and packed points are mapped through one of two transforms
 * taken from a PlaybackEngine at construction. Each shape takes its style from the context child
 * at styleIdx through PointFactory.applyValueStyle. A plain colour style (getValue() == 0) is then
 * replaced by a shaded colour, a five-stop gradient or a tinted bitmap brush.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.PropertyStore;
import app.core.BitmapImage;
import app.core.ByteBlob;
import app.core.ByteEncoder;
import app.core.Color2;
import app.core.ColorMatrix;
import app.core.FloatBits;
import app.core.FontUtils2;
import app.core.GraphicsObject;
import app.core.GraphicsState6;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.MathUtil;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.IntMap;
import app.core.Rect2;
import app.core.RectangleElement;
import app.core.OutputPosition;
import app.core.Stop;
import app.core.StreamUtils2;
import app.core.UnitConverter2;
import app.core.ValueHolder4;

public final class ShapeTransformer2 {
        public ChartModel context;
        public LayoutContext4 owner;
        public AffineTransform forwardTransform;
        public AffineTransform inverseTransform;

        /**
         * forwardTransform comes from the engine cell at baseRow and index, and inverseTransform
         * from its item at index; the methods below use them independently.
         */
        public ShapeTransformer2(PlaybackEngine engine, ChartModel context, LayoutContext4 owner, int baseRow, int index) {
            this.context = context;
            this.owner = owner;
            this.forwardTransform = engine.getCell(baseRow, index);
            this.inverseTransform = engine.getItem(index);
        }

        public final Rect2 inverseTransformRect(Rect2 rect) {
            return this.inverseTransform.transformBounds(rect);
        }

        public final Rect2 transformRect(Rect2 rect) {
            return this.forwardTransform.transformBounds(rect);
        }

        /**
         * Both point-array methods copy first, because transformArray works in place; the caller's
         * array stays unchanged.
         */
        public final long[] inverseTransformPoints(long[] points) {
            long[] array = new long[points.length];
            System.arraycopy(points, 0, array, 0, points.length);
            this.inverseTransform.transformArray(array);
            return array;
        }

        public final long[] transformPoints(long[] points) {
            long[] array = new long[points.length];
            System.arraycopy(points, 0, array, 0, points.length);
            this.forwardTransform.transformArray(array);
            return array;
        }

        /**
         * Skips rectangles with zero width or height. The rectangle goes in as one PropertyStore
         * shape inside a Path2, and its plain colour is shaded at 50 percent.
         */
        public final void addBoundedShape(Rect2 rect, int styleIdx) throws Exception {
            if ((MathUtil.isZero(rect.getWidth()))
                    || (MathUtil.isZero(rect.getHeight())))
                return;
            PathNode shape = new PathNode();
            Path2 path = new Path2();
            PropertyStore arc = new PropertyStore(rect);
            path.addShape(arc);
            shape.addChild(path);
            PointFactory.applyValueStyle(shape, this.context.getChildren().getItem(styleIdx), this.getRenderTarget(), this.context.getIndex());
            shape.setStyle(scaleEffect(shape.getStyle(), 50.0F));
            this.owner.peekTop().add(shape);
        }

        public final void addPath(long[] points, boolean closed, int styleIdx, float alpha) throws Exception {
            addPathTo(points, closed, styleIdx, alpha, this.owner.peekTop());
        }

        public final void addPathTo(long[] points, boolean closed, int styleIdx, float alpha, GraphicsState6 node) throws Exception {
            node.add(buildPath(points, closed, styleIdx, alpha));
        }

        /**
         * Shades a plain colour by alpha as a percent, so alpha 100 gives ShadeFilter 1.0.
         * PointFactory.clearEmptyFill then handles the fill, and the node is returned without
         * being attached.
         */
        public final PathNode buildPath(long[] points, boolean closed, int styleIdx, float alpha) throws Exception {
            PathNode shape = PathNode.ofPoints(points, closed, true);
            PointFactory.applyValueStyle(shape, this.context.getChildren().getItem(styleIdx), this.getRenderTarget(), this.context.getIndex());
            shape.setStyle(scaleEffect(shape.getStyle(), alpha));
            PointFactory.clearEmptyFill(shape);
            return shape;
        }

        /**
         * Adds nothing if the union of both rects has zero width or height. If either rect is
         * degenerate, the connector is the union's rectangle; otherwise it is a capsule. Its fill
         * becomes a gradient that is horizontal unless vertical is set.
         */
        public final void addConnector(Rect2 leftRect, Rect2 rightRect, int styleIdx, boolean vertical) throws Exception {
            Rect2 bounds = Rect2.union(leftRect, rightRect);
            if (MathUtil.isZero(bounds.getWidth()))
                return;
            if (MathUtil.isZero(bounds.getHeight()))
                return;
            PathNode shape = new PathNode();
            if ((isDegenerate(leftRect))
                    || (isDegenerate(rightRect))) {
                Path2 path = Path2.fromRect(bounds);
                shape.addChild(path);
            } else {
                // Two half-arcs joined by a line and closed into a capsule
                float startAngle = vertical ? -90.0F : -180.0F;
                Path2 path = new Path2();
                PropertyStore arc1 = new PropertyStore(leftRect, startAngle, 180.0D);
                PropertyStore arc = new PropertyStore(rightRect, startAngle + 180.0F,
                        180.0D);
                // An arc whose end is zero is left out, and the joining line uses that arc's
                // centre instead of its end or start point.
                if (!FloatBits.isZero(arc1.getEnd()))
                    path.addShape(arc1);
                path.addLine(
                        FloatBits.isZero(arc1.getEnd()) ? arc1.getCenter() :
                                arc1.getEndPoint(), FloatBits
                                .isZero(arc.getEnd()) ? arc.getCenter() :
                                arc.getStartPoint());
                if (!FloatBits.isZero(arc.getEnd()))
                    path.addShape(arc);
                path.setClosed(true);
                shape.addChild(path);
            }
            PointFactory.applyValueStyle(shape, this.context.getChildren().getItem(styleIdx), this.getRenderTarget(), this.context.getIndex());
            shape.setStyle(createGradient(shape.getStyle(), !vertical, bounds));
            this.owner.peekTop().add(shape);
        }

        public final long inverseTransformPoint(long point) {
            return this.inverseTransform.transformPoint(point);
        }

        public final long transformPoint(long point) {
            return this.forwardTransform.transformPoint(point);
        }

        public final AxisStyle getRenderTarget() {
            return this.owner.getHelper().getCompressedWriter();
        }

        /**
         * A rect counts as degenerate only when getSizeBits is nonzero yet its width or height is
         * zero, so a 10 by 0 rect qualifies.
         */
        public static boolean isDegenerate(Rect2 rect) {
            return (!FloatBits.isZero(rect.getSizeBits()))
                    && ((MathUtil.isZero(rect.getWidth())) || (MathUtil.isZero(rect.getHeight())));
        }

        /**
         * Gives one value per segment, from 0 to 100, as (1 - sin) * 50 of the angle from the next
         * point back to this one. (0,10) to (0,0) gives 0, (0,0) to (0,10) gives 100, and any
         * horizontal segment gives 50. One point yields an empty array; an empty input throws
         * NegativeArraySizeException.
         */
        public static float[] computeAngles(long[] points) {
            int nSegments = points.length - 1;
            float[] angles = new float[nSegments];
            for (int i = 0; i < nSegments; i++) {
                float y0 = PointPacker.unpackY(points[i]);
                float y1 = PointPacker.unpackY(points[(i + 1)]);
                float x0 = Float.intBitsToFloat((int) points[i]);
                float x1 = Float.intBitsToFloat((int) points[(i + 1)]);
                double diffY = y0 - y1;
                double diffX = x0 - x1;
                double angle = Math.atan2(diffY, diffX);
                angles[i] = (1.0F - (float) Math.sin(angle)) * 50.0F;
            }
            return angles;
        }

        /**
         * factor is a percent: 50 builds ShadeFilter(0.5). Only a value-0 source is rebuilt, as a
         * ValueHolder4 of the resolved colour; null gives null, and other kinds pass through
         * unchanged.
         */
        public static GraphicsObject scaleEffect(GraphicsObject source, float factor) {
            if (source == null)
                return null;
            ShadeFilter filter = new ShadeFilter(factor / 100.0F);
            return source.getValue() == 0 ? new ValueHolder4(filter
                    .resolve(((ValueHolder4) source).getValue7())) : source;
        }

        /**
         * For a value-0 source, renders the tinted bitmap and wraps it as a brush. The image's
         * pixel rectangle is mapped onto the bounds' size via UnitConverter2.rectFromEmu, then
         * moved to the bounds' left/top. Other sources, including null, come back unchanged.
         */
        public static GraphicsObject applyShadow(GraphicsObject source, Rect2 bounds, IntMap<byte[]> cache) throws Exception {
            if ((source != null) && (source.getValue() == 0)) {
                byte[] imageBytes = renderShadowBitmap(((ValueHolder4) source).getValue7(), cache);
                LayoutRect info = ImageFormats.readInfo(imageBytes);
                ByteBlob brush = new ByteBlob(imageBytes, 4);
                AffineTransform styles = AffineTransform.rectMapping(new Rect2(0.0F, 0.0F, info.getWidth(), info.getHeight()), UnitConverter2
                        .rectFromEmu(new Rect2(0.0F, 0.0F, bounds.getWidth(), bounds.getHeight())));
                brush.setStyles(styles);
                brush.getStyles().translateWith(bounds.getLeft(), bounds.getTop(), 1);
                return brush;
            }
            return source;
        }

        /**
         * A value-0 source becomes a RectangleElement gradient over the bounds: dark at both
         * edges, lighter at 0.1 and 0.9, and the plain colour at 0.5. When not horizontal, the
         * bounds are first rotated 90 degrees about their centre, and the same matrix is stored as
         * the rectangle's styles.
         */
        public static GraphicsObject createGradient(GraphicsObject source, boolean horizontal, Rect2 bounds) {
            if (source == null)
                return null;
            if (source.getValue() == 0) {
                AffineTransform matrix = new AffineTransform();
                if (!horizontal) {
                    float cx = (bounds.getLeft() + bounds.getRight()) / 2.0F;
                    float cy = (bounds.getTop() + bounds.getBottom()) / 2.0F;
                    matrix.rotateAroundPoint(90.0F, PointPacker.packFloats(cx, cy));
                }
                bounds = matrix.transformBounds(bounds);
                RectangleElement rectangle = new RectangleElement(bounds);
                Color2 sourceColor = ((ValueHolder4) source).getValue7();
                ShadeFilter darkFilter = new ShadeFilter(0.25D);
                ShadeFilter lightFilter = new ShadeFilter(0.6D);
                Stop[] gradient = { new Stop(darkFilter
                        .resolve(sourceColor), 0.0F), new Stop(lightFilter
                        .resolve(sourceColor), 0.1F), new Stop(sourceColor, 0.5F),
                        new Stop(lightFilter
                                .resolve(sourceColor), 0.9F), new Stop(darkFilter
                        .resolve(sourceColor), 1.0F) };
                rectangle.setChildren(gradient);
                rectangle.setStyles(matrix);
                return rectangle;
            }
            return source;
        }

        // Tints the bubble image with the colour and caches the result by ARGB value
        public static byte[] renderShadowBitmap(Color2 color, IntMap<byte[]> cache) throws Exception {
            // On a cache hit, loading and filtering are skipped; both paths return the bytes held
            // in the cache.
            int argb = color.getArgb();
            if (cache.get(argb) == null) {
                OutputPosition stream = FontUtils2.loadResourceFont(
                        "Aspose.Words.Resources.3dBubble.jpg", Document2.class);
                byte[] imageBytes;
                // The resource stream and the bitmap are closed in finally blocks, even if reading
                // or encoding throws.
                try {
                    imageBytes = StreamUtils2
                            .toByteArray(stream);
                } finally {
                    stream.close();
                }
                BitmapImage src = new BitmapImage(imageBytes);
                try {
                    ByteEncoder encoder = new ByteEncoder(src);
                    // Each RGB channel is scaled by its value over 127, so 127 keeps the image's
                    // channel, 254 doubles it and 0 removes it; alpha is scaled by its value over
                    // 255.
                    float[][] matrix = { {
                            color.red() / 127.0F, 0.0F, 0.0F, 0.0F,
                            0.0F }, {
                            0.0F, color.green() / 127.0F, 0.0F, 0.0F,
                            0.0F }, {
                            0.0F, 0.0F, color.blue() / 127.0F, 0.0F,
                            0.0F }, {
                            0.0F, 0.0F, 0.0F, color.alpha() / 255.0F,
                            0.0F }, {
                            0.0F, 0.0F, 0.0F, 0.0F, 1.0F } };
                    encoder.colorFilter()
                            .concatColorMatrix(new ColorMatrix(matrix));
                    encoder.flush();
                    cache.put(argb, encoder.toByteArray());
                } finally {
                    src.close();
                }
            }
            return cache.get(argb);
        }
    }
