package app.core;

/**
 * A GDI pen of a metafile, as defined by an EmfCreatePen or EmfExtCreatePen record. The pen style
 * packs the line style in bits 0-3, the end cap in bits 8-11 and the line join in bits 12-15.
 */
public final class PenObject implements GdiObject {
    public static final int PS_NULL = 5;

    public int handle;
    public int style;
    public float width = 1.0f;
    public Color2 color = new Color2(0, 0, 0);
    public float[] styleEntries;

    public PenObject() {
    }

    /**
     * Pens are object type 2 of the object table.
     */
    public int getType() {
        return 2;
    }

    /**
     * EmfCreatePen: the handle, then a LogPen of style, width as a point whose x alone counts,
     * and a COLORREF.
     */
    public final void readFrom(FontDataReader reader) throws Exception {
        handle = reader.readInt();
        style = reader.readInt();
        width = reader.readInt();
        reader.readInt();
        color = reader.readRgb();
    }

    /**
     * EmfExtCreatePen: the handle and the offsets and sizes of an unused brush bitmap, then a
     * LogPenEx of style, width, brush style, COLORREF, hatch and the user dash entries.
     */
    public final void readExtendedFrom(FontDataReader reader) throws Exception {
        handle = reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        style = reader.readInt();
        width = reader.readInt();
        reader.readInt();
        color = reader.readRgb();
        reader.readInt();
        int count = reader.readInt();
        if (count > 0) {
            styleEntries = new float[count];
            for (int i = 0; i < count; i++) {
                styleEntries[i] = reader.readInt();
            }
        }
    }

    /**
     * Builds the stroke for this pen. A null pen strokes with a fully transparent color. The
     * background color fills no dash gaps, since a stroke has no gap color; the dashes stay open.
     * GDI caps (round 0, square 1, flat 2) and joins (round 0, bevel 1, miter 2) are mapped to the
     * stroke's order (flat, square, round) and (miter, bevel, round).
     */
    public final StrokeStyle createStroke(Color2 background) {
        int lineStyle = style & 0xF;
        Color2 strokeColor = lineStyle == PS_NULL ? new Color2(0, color) : color;
        StrokeStyle stroke = new StrokeStyle(strokeColor, Math.max(width, 1.0f));
        if (lineStyle >= 1 && lineStyle <= 4) {
            stroke.setDashStyle(lineStyle);
        } else if (lineStyle == 7 && styleEntries != null) {
            stroke.setDashStyle(5);
            stroke.setActiveDashes(styleEntries);
        }
        int cap = (style >> 8) & 0xF;
        stroke.setCap(cap == 0 ? 2 : cap == 2 ? 0 : cap);
        int join = (style >> 12) & 0xF;
        stroke.setJoin(join == 0 ? 2 : join == 2 ? 0 : join);
        return stroke;
    }
}
