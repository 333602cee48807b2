package app.core;

/**
 * Where and how thick the lines under, over and through a font's text lie, in points: single,
 * medium and thick lines with their offsets, double and thin double lines with the offsets of
 * both strokes.
 */
public final class Decorations {
    public float lineThickness;
    public float lineOffset;
    public float mediumLineThickness;
    public float mediumLineOffset;
    public float thickLineThickness;
    public float thickLineOffset;
    public float doubleLineThickness;
    public float[] doubleLineOffsets;
    public float thinDoubleLineThickness;
    public float[] thinDoubleLineOffsets;
}
