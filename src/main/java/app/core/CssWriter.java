/*
 * Builds CSS text in buffer one item at a time, and toString returns everything written so far.
 * Each item starts with beginItem. In pretty mode that adds a CRLF, unless the buffer is still
 * empty, then one tab per indent level. In compact mode it adds a single space. openBlock and
 * endBlock raise and lower indent around nested rules. The float, int, size, position, clip and
 * transform writers all funnel into writeProperty as "name:value;".
 */
package app.core;

/**
 * Writes objects as CSS: either formatted or in a compact form.
 */
public final class CssWriter {
    public StringBuilder buffer = new StringBuilder();
    public boolean pretty;
    public int indent;

    public CssWriter() {
        this(false);
    }

    public CssWriter(boolean pretty) {
        this.pretty = pretty;
    }

    /**
     * Formats a value with two decimals followed by the given unit.
     */
    public static String formatPoints(double y, String format) {
        return Text2.format("{0}{1}", CharUtil.formatDecimal(y, 2), format);
    }

    /**
     * Writes an entire rect as a CSS property.
     */
    public final void writeClip(Rect2 rect) {
        writeProperty("clip",
                Text2.format("rect({0}pt,{1}pt,{2}pt,{3}pt)",
                        CharUtil.formatDecimal(rect.getTop(), 2),
                        CharUtil.formatDecimal(rect.getRight(), 2),
                        CharUtil.formatDecimal(rect.getBottom(), 2),
                        CharUtil.formatDecimal(rect.getLeft(), 2)));
    }

    /**
     * Writes a matrix as left/top offsets and CSS transform properties.
     */
    public final void writeTransform(AffineTransform m) {
        // Write out translation as a top and left property
        double n = m.getTranslateX();

        if (MathUtil.isFinite(n)) {
            // A NaN or infinite translation is skipped, so no left or top is written for it.
            writeFloat("left", (float) n, "pt");
        }

        n = m.getTranslateY();

        if (MathUtil.isFinite(n)) {
            writeFloat("top", (float) n, "pt");
        }

        // The part without translation goes into the transform properties
        AffineTransform linear = new AffineTransform(m.getScaleX(), m.getShearY(), m.getShearX(), m.getScaleY(), 0.0F, 0.0F);
        // The translation is zeroed in linear, so a pure translation gives no transform properties
        // at all. Otherwise the same value is written under the four vendor-prefixed names and the
        // standard name.
        if (!linear.isIdentity()) {
            String value = MatrixFormatter.format(linear, 2);
            writeProperty("-webkit-transform", value);
            writeProperty("-moz-transform", value);
            writeProperty("-ms-transform", value);
            writeProperty("-o-transform", value);
            writeProperty("transform", value);
        }
    }

    /**
     * Creates pretty-print line break and indents; only inserts line feed if some content has already been entered
     */
    public final void beginItem() {
        // The separator depends on existing content, so the very first item never gets a leading
        // break or space.
        boolean appended = this.buffer.length() > 0;

        if (this.pretty) {
            if (appended) {
                this.buffer.append("\r\n");
            }
            // With pretty on, indent 2 and a non-empty buffer, this item starts with "\r\n\t\t".
            Formatter.appendRepeatedChar(this.buffer, '\t', this.indent);
        } else if (appended) {
            // In compact mode, writeProperty("a","1") then writeProperty("b","2") gives "a:1;
            // b:2;".
            this.buffer.append(' ');
        }
    }

    /**
     * Indent is lowered before beginItem, so the "}" lines up with the line that opened the block.
     * For example, openBlock("p") at indent 0 writes "p {", then a property at one tab, then "}"
     * back at column 0.
     */
    public final void endBlock() {
        setIndent(this.indent - 1);
        this.beginItem();

        Formatter.appendNonNull(buffer, "}");
    }

    public final void writeProperty(String name, String value) {
        this.beginItem();
        Formatter.appendNonNull(buffer, name);
        this.buffer.append(':');
        Formatter.appendNonNull(buffer, value);
        this.buffer.append(';');
    }

    /**
     * Clamps at 0, so an unmatched endBlock cannot make the indent negative.
     */
    public final void setIndent(int indent) {
        this.indent = indent;

        if (indent < 0) {
            this.indent = 0;
        }
    }

    public final void writeFloat(String prop, float value, String unit) {
        this.writeProperty(prop, formatPoints(value, unit));
    }

    public final void writeInt(String prop, int value, String unit) {
        this.writeProperty(prop, Text2.format("{0}{1}", CharUtil.formatInt(value), unit));
    }

    public final void openBlock(String name) {
        this.beginItem();

        Formatter.appendNonNull(buffer, name);
        Formatter.appendNonNull(buffer, " {");

        this.setIndent(this.indent + 1);
    }

    public final void writeSize(long size) {
        // The low 32 bits of size hold the raw bits of the width float, and the height comes from
        // the high part.
        this.writeFloat("width", Float.intBitsToFloat((int) size), "pt");
        this.writeFloat("height", FloatBits.unpackHighFloat(size), "pt");
    }

    public final void writePosition(long pos) {
        // As in writeSize, the low 32 bits of pos hold the raw bits of the left float, and top is
        // unpacked by PointPacker.
        this.writeFloat("left", Float.intBitsToFloat((int) pos), "pt");
        this.writeFloat("top", PointPacker.unpackY(pos), "pt");
    }

    @Override
    public final String toString() {
        return this.buffer.toString();
    }
}
