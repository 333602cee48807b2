/*
 * Shades the elements of a shape from their normals and two light entries. visitEnd captures the
 * fill and derives the light and dark base colors; transform is then called for each element and
 * gives it a stroke or a fill. Solid results come from computeShadeColor, which sums an ambient
 * term, a diffuse term for each light and a specular highlight. Texture fills on types 1 and 2 are
 * instead fitted, warped onto a four-point path or moved by the element's transform. visitEnd must
 * run before transform, and targetRect and textureFitted carry state between transform calls.
 */
package app.layout;

import app.core.*;
import app.core.Rect2;
import java.util.HashMap;

public final class ShapeShadingRenderer implements StreamVisitor {

    public HsvColor lightColor;
    public HsvColor darkColor;

    public GraphicsState lightSettings;

    public boolean hasFill;

    public boolean useFullRender;
    /**
     * Direction vectors keyed by light entry, built from the glyph's x, y and z the first time
     * computeShadeColor meets that entry and reused after that.
     */
    public HashMap<PlacedGlyph, Vector3> cacheMap = new HashMap<PlacedGlyph, Vector3>();
    public boolean textureFitted;
    /**
     * The two light entries copied in the constructor; computeShadeColor loops over every entry.
     */
    public PlacedGlyph[] refData;
    public int textRendered;

    /**
     * Set from the graphics state in the constructor: ambient from the font size, specular from
     * originX, and intensityScale as originY squared, so 0.8 becomes 0.64.
     */
    public float ambient;
    public float specular;
    public float intensityScale;
    public boolean keepGradientDetached;
    public boolean multiplyHighlight;
    public GraphicsObject baseFill;
    public Rect2 targetRect;

    public ShapeShadingRenderer(PlacedGlyph[] refe, GraphicsState graphicsState, boolean useFullQuality, int textRendered) {
        refData = new PlacedGlyph[2];

        // Only the first two entries are copied; arraycopy throws IndexOutOfBoundsException when
        // refe holds fewer than two.
        System.arraycopy(refe, 0, refData, 0, 2);

        ambient = graphicsState.getFontSize();
        specular = graphicsState.getOriginX();
        intensityScale = (float)Math.pow(graphicsState.getOriginY(), 2);

        // These flags decide whether Graphic fills stay without a parent and whether highlights
        // multiply the color rather than add to it.
        keepGradientDetached = graphicsState.isUnderline();
        multiplyHighlight = graphicsState.isEnabled();
        lightSettings = graphicsState;

        this.useFullRender = useFullQuality;
        this.textRendered = textRendered;

    }

    /**
     * Each channel is the integer mean, truncated, so red values of 255 and 0 give 127.
     */
    public static Color2 average(Color2 first,  Color2 second) {
        return new Color2((first.alpha() + second.alpha()) / 2, (first.red() + second.red()) / 2,
                (first.green() + second.green()) / 2, (first.blue() + second.blue()) / 2);
    }

    /**
     * Encodes the bitmap in format s2 into an in-memory buffer and returns the bytes; the finally
     * block closes the buffer even when saving throws.
     */
    public static byte[] toArray(BitmapImage ap, int s2) throws java.lang.Exception {


        ByteBuffer2 stream = new ByteBuffer2();
        try {
            ap.saveFormat(stream, s2);

            return StreamUtils2.toByteArray(stream);
        } finally {
            stream.close();
        }

    }

    @Override
    public final PathNode transform(PathNode shape, ChartElement element, Transform3D txfShape,
                              Rect2 tr) throws java.lang.Exception {

        // The element origin serves as the face normal for shading.
        Vector3 normal = element.getOrigin();
        int elementType = element.getType();
        // Working copy of the fill that visitEnd captured; baseFill is null until visitEnd runs,
        // so calling transform first throws here.
        GraphicsObject sh2 = baseFill.copy();

        // A new target rectangle makes the texture be fitted again.
        if (!Rect2.areEqual(targetRect,tr)) {
            targetRect = tr;
            textureFitted = false;
        }
        // Types 5 and 6 receive only a stroke: the shaded color when the fill is a solid with
        // alpha 255, and DEFAULT_COLOR otherwise.
        if (elementType == 5 || elementType == 6) {
            if (sh2 instanceof ValueHolder4 && ((ValueHolder4)sh2).getValue7().alpha() == 255) {
                shape.setShape(new StrokeStyle(computeShadeColor(normal, elementType)));


            } else {
                shape.setShape(new StrokeStyle(Color2.DEFAULT_COLOR));
            }

        } else if (!hasFill && ElementKinds.isFillKind(elementType)) {

            // When no fill was captured, fill-kind elements keep their own painter, or a solid of
            // Color2(0) if they have none, and their own stroke style.
            shape.setStyle(element.getPainter() != null ? element.getPainter() : new ValueHolder4(new Color2(0)));
            shape.setShape(element.getStyle());

        } else {

            // Every type other than 1 and 2, and types 1 and 2 with an opaque solid fill, are
            // filled with the computed shade. Only translucent or non-solid fills on types 1 and 2
            // reach the gradient and texture handling below.
            if ((elementType != 1 && elementType != 2) || (sh2 instanceof ValueHolder4 && ((ValueHolder4)sh2).getValue7().alpha() == 255)) {
                sh2 = new ValueHolder4(computeShadeColor(normal, elementType));
            } else {

                // Graphic fills get this shape as their parent unless keepGradientDetached is set.
                if (sh2 instanceof Graphic && !keepGradientDetached) {
                    ((Graphic)sh2).setParent(shape);
                }

                if (sh2 instanceof ByteBlob) {
                    ByteBlob e2 = (ByteBlob)sh2;

                    if (e2.isFlagged()) {
                        //Flagged textures are left as they are

                    } else if (!useFullRender && !textureFitted) {
                        // Without full render the blob is fitted to targetRect once. The fitted
                        // transform is also written to baseFill, so later copies of baseFill start
                        // from it, and this branch is skipped until the rectangle changes.
                        textureFitted = true;
                        sh2 = (ByteBlob)GeometryUtil.fitTransform(sh2, targetRect, textRendered);
                        ((ByteBlob)(baseFill)).setTransform(((ByteBlob)(sh2)).getTransform());

                    } else {

                        e2.setTransform(e2.getTransform().copy());
                        Subpath fc = null;

                        // A warp is tried only for alignment 1 when the shape has a single Path2
                        // child that itself has a single child containing a Subpath.
                        if ((lightSettings.getAlignment() == 1) && (shape.childCount() == 1)) {
                            Path2 we = (Path2)shape.getChild(0);
                            if (we.childCount() == 1) {
                                fc = ComponentLocator.findComponent(we.getChild(0), Subpath.class);
                            }
                        }

                        if (fc != null) {
                            // Path points are made relative to the top-left of the rendered bounds
                            // and divided by 12700. The x value is held as float bits in the low
                            // 32 bits of each packed point.
                            Rect2 sz2 = new ContentRenderer().renderContent(fc);
                            LongList3 fb = new LongList3();
                            for (int i = 0; i < fc.getPoints().getSize(); i++) {
                                fb.add(PointPacker.packFloats((float)((Float.intBitsToFloat((int)fc.getPoints().get(i)) - sz2.getX()) / 12700.0), (float)((PointPacker.unpackY(fc.getPoints().get(i)) - sz2.getY()) / 12700.0)));
                            }

                            // Only a path with exactly four points is warped, and a, b, c and d
                            // follow the path order.
                            if (fb.getSize() == 4) {
                                //Warp the texture so that its corners follow the four points of the path
                                BitmapImage dsc = new BitmapImage(((ByteBlob)sh2).getData());

                                long srcSize = LongPacker.packLongs(dsc.getWidth3(), dsc.getHeight3());

                                // The destination size is the largest truncated x and y among the
                                // points, with 1 used in place of 0; points reaching (40.6, 30.2)
                                // give a 40 by 30 bitmap.
                                int maxX = Integer.MIN_VALUE;
                                int maxY = Integer.MIN_VALUE;
                                for (int i3 = 0; i3 < fb.getSize(); i3++) {
                                    long pt = fb.get(i3);
                                    maxX = Math.max(maxX, (int)Float.intBitsToFloat((int)(pt)));
                                    maxY = Math.max(maxY, (int)PointPacker.unpackY(pt));
                                }

                                long dstSize = (LongPacker.packLongs(maxX != 0 ? maxX : 1, maxY != 0 ? maxY : 1));
                                int dstWidth = (int)(dstSize);
                                int dstHeight = (int)(dstSize >>> 32);
                                BitmapImage warped = new BitmapImage(dstWidth, dstHeight);

                                // Line ab joins a and b, bc joins a and d, cd joins b and c, and
                                // da joins c and d. q is where ab meets da and tv is where bc
                                // meets cd; u or u2 is set when a pair does not intersect.
                                long a = (fb.get(0)), b = (fb.get(1)), c = (fb.get(2)), d = (fb.get(3));
                                var ab = (new Line(a, b));
                                var bc = (new Line(a, d));
                                var cd = (new Line(b, c));
                                var da = (new Line(c, d));
                                long[] e = new long[1];
                                boolean u = !Line.intersectPoint(ab, da, e, true);
                                var q = (e[0]);
                                boolean u2 = !Line.intersectPoint(bc, cd, e, true);
                                var tv = (e[0]);
                                int srcWidth = (int)(srcSize);
                                int srcHeight = (int)(srcSize >>> 32);
                                // Source pixels are read once into a width-by-height array, so the
                                // loop below indexes colors directly.
                                Color2[][] pix = new Color2[srcWidth][srcHeight];
                                for (int x = 0; x < srcWidth; x++) {
                                    for (int y = 0; y < srcHeight; y++) {

                                        pix[x][y] = new Color2(dsc.getPixel2(x, y));
                                    }
                                }

                                // For each destination pixel, one line through the pixel runs
                                // toward q (parallel to ab when u is set) and another toward tv
                                // (parallel to cd when u2 is set). Where these meet the edges they
                                // give the start and end points, and the corner a, b, c or d takes
                                // their place when an intersection fails.
                                for (int i = 0; i < dstHeight; i++) {
                                    for (int j = 0; j < dstWidth; j++) {

                                        long point = PointPacker.packFloats(j, i);

                                        var am = (u ? ab : new Line(point, q));
                                        var am2 = (u2 ? cd : new Line(tv, point));
                                        var premod = (am.parallelThrough(point));
                                        var premod2 = (am2.parallelThrough(point));

                                        long hStart;
                                        if (Line.intersectPoint(premod, bc, e, true)) {
                                            hStart = (e[0]);
                                        } else {
                                            hStart = (a);
                                        }
                                        long vStart;
                                        if (Line.intersectPoint(premod2, ab, e, true)) {
                                            vStart = (e[0]);
                                        } else {
                                            vStart = (b);
                                        }
                                        long hEnd;
                                        if (Line.intersectPoint(premod, cd, e, true)) {
                                            hEnd = (e[0]);
                                        } else {
                                            hEnd = (c);
                                        }
                                        long vEnd;
                                        if (Line.intersectPoint(premod2, da, e, true)) {
                                            vEnd = (e[0]);
                                        } else {
                                            vEnd = (d);
                                        }
                                        // The source position is the pixel's fractional distance
                                        // along each span times the source size: a pixel a quarter
                                        // of the way from hStart to hEnd on a source 200 pixels
                                        // wide maps to x 50.
                                        long srcPoint = (LongBits.pack((int)((double)srcWidth * (BoundsEncoder.distanceBetween(hStart, point) / BoundsEncoder.distanceBetween(hStart, hEnd))), (int)((double)srcHeight * (BoundsEncoder.distanceBetween(vStart, point) / BoundsEncoder.distanceBetween(vStart, vEnd)))));
                                        int srcX = (int)(srcPoint);
                                        int srcY = (int)(srcPoint >> 32);

                                        // srcX can equal srcWidth. Lookups past the edge fall back
                                        // to DEFAULT_COLOR instead of indexing out of range.
                                        if (srcX <= srcWidth && srcY <= srcHeight) {

                                            //Copy the 2x2 block of source pixels
                                            Color2[][] section = new Color2[2][2];
                                            for (int x = 0; x < 2; x++) {
                                                for (int y = 0; y < 2; y++) {
                                                    section[x][y] = srcX + x < srcWidth && srcY + y < srcHeight ? pix[srcX + x][srcY + y] : Color2.DEFAULT_COLOR;
                                                }
                                            }

                                            //find the average of these 4 pixels
                                            for (int x = 0; x < 2; x++) {

                                                // Each column pair is averaged into row 0 and then
                                                // the two results are averaged, so the pixel is the
                                                // pairwise, truncated mean of the 2x2 block.
                                                section[0][x] = average(section[0][x], section[1][x]);

                                            }

                                            var averaged = (average(section[0][0], section[0][1]));

                                            // A fully transparent average leaves the destination
                                            // pixel as the new bitmap created it.
                                            if (averaged.alpha() != 0) {
                                                warped.setPixelColor(j, i, averaged);
                                            }
                                        }

                                    }


                                }

                                ((ByteBlob)sh2).setData(toArray(warped, dsc.getImageFormat()));

                            }
                            ((ByteBlob)sh2).setTransform(new AffineTransform());
                            ((ByteBlob)sh2).getTransform().translate(sz2.getX(), sz2.getY());
                            ((ByteBlob)sh2).getTransform().translateWith(-(sz2.getWidth() / 2), -(sz2.getHeight() / 2), 1);
                            ((ByteBlob)sh2).getTransform().scaleWith(1.01f, 1.01f, 1);
                            ((ByteBlob)sh2).getTransform().translateWith(sz2.getWidth() / 2, sz2.getHeight() / 2, 1);

                        } else {
                            // Without a subpath, the blob is moved along z before the element
                            // transform: by the state's width for type 1, and by minus width minus
                            // height otherwise. Only the 2D part of the result (m00, m01, m10,
                            // m11, tx, ty) is concatenated onto the texture transform.
                            float f = (elementType == 1 ? lightSettings.getWidth() : (-lightSettings.getWidth() - lightSettings.getHeight()));
                            Transform3D m = new Transform3D();
                            m.translate(0.0, 0.0, f);
                            m.concatenate(txfShape);
                            ((ByteBlob)sh2).getTransform().concatenate(new AffineTransform((float)m.getM00(), (float)m.getM01(), (float)m.getM10(), (float)m.getM11(), (float)m.getTx(), (float)m.getTy()), 1);
                        }
                    }
                }
            }

            // Every element that reaches this branch gets sh2 as its style, whether that is a new
            // solid or the adjusted copy of the fill.
            shape.setStyle(sh2);
        }

        return shape;

    }

    /**
     * Computes a shaded color from the normal of the face and the light sources in refData.
     * Types 1 and 2 are shaded from the light color, other types from the dark color.
     */
    public final Color2 computeShadeColor(Vector3 txf, int elementType) {
        // Both base colors are set by visitEnd; computeShadeColor reads them but does not set
        // them.
        HsvColor baseColor;
        if (elementType != 1 && elementType != 2) {
            baseColor = darkColor;
        } else {
            baseColor = lightColor;
        }
        // This ambient term is also the floor of the final value: with ambient 0.3 and value 200
        // it is 60.
        float ambientShade = ambient * baseColor.getValue();
        int f = 0;
        float diffuse = 0;
        float opp = 0;

        while (f < refData.length) {

            // The direction vector of each light is computed once and then read from cacheMap.
            if (!cacheMap.containsKey(refData[f])) {
                Vector3 vref = new Vector3(refData[f].getGlyph().getX(), refData[f].getGlyph().getY(), refData[f].getGlyph().getZ());
                DictionaryUtil.addUnique(cacheMap, refData[f], vref);
            }

            Vector3 vref = cacheMap.get(refData[f]);
            // Cosine of the angle between the face normal and the light.
            float slope = txf.cosineTo(vref);

            if (refData[f].isVisible()) {
                float brightness = baseColor.getValue();
                float width = refData[f].getWidth();
                // A light behind the face, with a cosine of 0 or less or NaN, adds no diffuse
                // term.
                if (!(slope > 0)) slope = 0;
                // With ambient 0.3, brightness 200, width 0.5, slope 1 and intensityScale 1, this
                // adds 0.7 * 200 * 0.8 = 112.
                diffuse += (1 - ambient) * brightness * (ambient + width) * slope * intensityScale;

                //project the light vector onto the plane of the normal and the z axis
                Vector3 offAxis = new Vector3(0, 0, 1);
                Vector3 ortho = txf.cross(offAxis);
                // A normal parallel to z makes ortho zero, which skips the projection and leaves
                // the light vector as it is.
                if (ortho.getLength() != 0) {
                    float len = (float)(vref.getX() * ortho.getX() + vref.getY() * ortho.getY() + vref.getZ() * ortho.getZ());
                    double scale = len / (ortho.getLength() * ortho.getLength());
                    vref = vref.subtract(new Vector3(ortho.getX() * scale, ortho.getY() * scale, scale * ortho.getZ()));
                }

                float thetha = (float)Math.acos(txf.cosineTo(vref));
                float alpha = (float)Math.acos(txf.cosineTo(offAxis));

                // side is 1 when normal × light points the same way as ortho and -1 otherwise, so
                // hr adds the normal's tilt from z to the light angle or subtracts it.
                int side = ortho.isSameSide(txf.cross(vref)) ? 1 : -1;

                // The highlight adds cos(hr) * specular / 2 only when |hr| is below 0.5235988;
                // with hr 0 and specular 0.5 it adds 0.25.
                float hr = thetha + side * alpha;
                //highlight only within 30 degrees
                opp += Math.abs(hr) >= 0.5235988F ? 0.0F : (float)Math.cos(hr) * specular / 2.0F;
            } else {
                // A light that is not visible shines from all sides: slope -1 adds nothing, slope
                // 0 adds half and slope 1 adds the full value * width * intensityScale. With value
                // 200 and width 0.5, slope 0 adds 50 times intensityScale.
                diffuse += baseColor.getValue() * refData[f].getWidth() / 2.0F * (slope + 1.0F) * intensityScale;
            }

            f++;
        }

        // Diffuse light can only raise the value, and the value is capped at 255: an ambient term
        // of 60 plus a diffuse sum of 300 gives 255.
        float value = MathUtil.clamp(diffuse + ambientShade, ambientShade, 255.0F);

        Color2 shade = new HsvColor(baseColor.getAlpha(), baseColor.getHue(), baseColor.getSaturation(), value).toRgb();
        int r = shade.red();
        int g = shade.green();
        int b = shade.blue();

        if (multiplyHighlight) {


            // Multiplied highlight: opp 0.25 gives a factor of 1.3, so red 100 becomes 130.
            float fs = opp * 1.2f + 1;
            r = (int)MathUtil.clamp(r * fs, 0, 255);
            g = (int)MathUtil.clamp(g * fs, 0, 255);
            b = (int)MathUtil.clamp(b * fs, 0, 255);

        } else {

            // Added highlight: opp 0.25 adds 63.75 to each channel, so red 100 becomes 163 after
            // truncation.
            r = (int)MathUtil.clamp(r + opp * 255, 0, 255);
            g = (int)MathUtil.clamp(g + opp * 255, 0, 255);
            b = (int)MathUtil.clamp(b + opp * 255, 0, 255);

        }

        // Alpha comes from the base color's HSV conversion, and the highlight never changes it.
        Color2 shownColor = (new Color2(shade.alpha(), r, g, b));

        return shownColor;
    }

    @Override
    public final void visitStart(StrokeStyle shape) {
    }

    @Override
    public final void visitEnd(GraphicsObject sh) {

        boolean quote2 = (sh instanceof ValueHolder4);
        // A solid fill supplies the light color; in every other case the state's fill color does.
        Color2 linen = (quote2 ? ((ValueHolder4)sh).getValue7() : lightSettings.getFillColor());

        lightColor = new HsvColor(linen);
        Color2 kx = (!Color2.sameColor(lightSettings.getStrokeColor(), Color2.DEFAULT_COLOR) ? lightSettings.getStrokeColor() : lightSettings.getFillColor());

        darkColor = new HsvColor(kx);


        //Store the fill shade
        baseFill = (sh != null ? sh : new ValueHolder4(darkColor.toRgb()));
        // lightColor is rebuilt the same way. darkColor is rebuilt to use the stroke color when it
        // differs from DEFAULT_COLOR and lightColor otherwise, so the darkColor built above only
        // feeds the fallback baseFill.
        lightColor = new HsvColor(quote2 ? ((ValueHolder4)sh).getValue7() : lightSettings.getFillColor());
        darkColor = !Color2.sameColor(lightSettings.getStrokeColor(), Color2.DEFAULT_COLOR) ? new HsvColor(lightSettings.getStrokeColor()) : lightColor;


        // transform reads hasFill and leaves fill-kind elements with their own painter when no
        // fill was captured.
        hasFill = sh != null;



    }

}
