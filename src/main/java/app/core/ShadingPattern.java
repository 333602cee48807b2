/*
 * Represents a shading as a PDF pattern resource and decides whether it can be reused. The
 * constructor builds the function stream from the shading, writeExtra emits that stream, and write
 * emits the pattern dictionary that refers to it. matches compares the transform and every shading
 * property with another graphics object. That lets an existing pattern stand in for an equal one.
 */
package app.core;

public final class ShadingPattern extends FormElement implements MatchablePattern {
    public AffineTransform matrix;
    public FunctionBase shadingWriter;
    public RectangleElement shading;

    public ShadingPattern(FormFieldContext acroForm, RectangleElement shading2, AffineTransform matrix2) throws Exception {
        super(acroForm);
        this.shading = shading2;
        this.matrix = matrix2;
        // Built at construction so that write can already emit this function's reference.
        this.shadingWriter = SampledFunctionStream.fromStream(getContext(), this.shading);
    }

    @Override
    public final boolean matches(GraphicsObject other, AffineTransform transform) {
        // Any object that cannot be viewed as a RectangleElement never matches.
        RectangleElement instruction = ComponentLocator.asType(other, RectangleElement.class);
        if (instruction == null) return false;
        else if (!AffineTransform.sameTransform(transform, matrix)) return false;
        else if (!Color2.sameColor(shading.getFillStyle(), instruction.getFillStyle())) return false;
        else if (!Color2.sameColor(shading.getBorderStyle(), instruction.getBorderStyle())) return false;
        else if (!shading.getBounds().equals(instruction.getBounds())) return false;
        Stop[] stops = shading.getChildren();
        Stop[] otherStops = instruction.getChildren();
        // Identical arrays, including both being null, skip the element checks. Only one being
        // null, or different lengths, is a mismatch.
        if (stops != otherStops) {
            if (stops == null || otherStops == null || stops.length != otherStops.length) {
                return false;
            }
            int i = 0;
            while (i < stops.length) {
                if (!Stop.sameAs(stops[i], otherStops[i])) {
                    return false;
                }
                i++;
            }
        }
        // The stop arrays are compared element by element with Stop.sameAs, and these float arrays
        // with ArrayUtils.equalsFloats. The wrap mode is compared last.
        if (!ArrayUtils.equalsFloats(shading.getSecondary(), instruction.getSecondary())) return false;
        else if (!ArrayUtils.equalsFloats(shading.getPrimary(), instruction.getPrimary())) return false;
        else return shading.getWrapMode() == instruction.getWrapMode();
    }

    @Override
    public final void writeExtra(Processor processor) throws Exception {
        this.shadingWriter.write(processor);
    }

    @Override
    public final void write(PdfWriter out) throws Exception {
        out.beginDictionary();
        out.writeKeyValue("/Type", "/Pattern");
        // PatternType 2 and ShadingType 2 denote a shading pattern with an axial shading in PDF.
        out.writeIntKeyValue("/PatternType", 2);
        out.writeRaw("/Shading");
        out.beginDictionary();
        out.writeIntKeyValue("/ShadingType", 2);
        // Extending both ends makes the end colors continue past the start and end points of the
        // axis.
        out.writeBooleanArray("/Extend", new boolean[]{true, true});
        out.writeKeyValue("/ColorSpace", ColorType.getDefault().getColorSpaceName());
        long[] pair = GlyphUtil.computeBounds(this.shading);
        // computeBounds yields two packed points, the axis start and end. Each one is split into x
        // from its low 32 bits and y through unpackY, which gives [x0 y0 x1 y1].
        out.writeFloatArray("/Coords", new float[]{Float.intBitsToFloat((int) pair[0]), PointPacker.unpackY(pair[0]), Float.intBitsToFloat((int) pair[1]), PointPacker.unpackY(pair[1])});
        out.writeKeyValue("/Function", this.shadingWriter.getReference());
        out.endDictionary();
        // The matrix belongs to the outer pattern dictionary, so it is written after the inner
        // shading dictionary is closed.
        out.writeMatrix("/Matrix", this.matrix);
        out.endDictionary();
    }
}
