package app.core;

import java.util.Objects;

/**
 * Text content with a packed position and size, where x and width sit in the low 32 bits. fill and
 * transform stay null until set, so their getters can return null.
 */
public class TextItem extends CloneableContent implements Shaped {
    /**
     * This {@link CloneableContent} object contains the text, font, color,
     *
     * @param font         The font for formatting the text
     * @param color        The color of the text
     * @param outlineColor The color of the text border if any
     * @param position     The position of the text.
     * @param spacing      the spacing
     * @param rawText      The text
     */
    public TextItem(final Layout font,
                    final Color2 color,
                    final Color2 outlineColor,
                    final long position,
                    final String rawText,
                    final float spacing) {
        // The size is measured from the raw text with this layout, before the text is prepared.
        this(font, color, outlineColor, position, rawText, font.getStringSize(rawText), spacing);
    }

    /**
     * This {@link CloneableContent} object contains the text, font, color,
     *
     * @param font         The font for formatting the text
     * @param color        The color of the text
     * @param outlineColor The color of the text border if any
     * @param position     The position of the text.
     * @param rawText      The text
     */
    public TextItem(final Layout font,
                    final Color2 color,
                    final Color2 outlineColor,
                    final long position,
                    final String rawText,
                    final long size,
                    final float spacing) {
        this(font, color, outlineColor, position, rawText, size, spacing, false);
    }


    /**
     * This {@link CloneableContent} object contains the text, font, color,
     *
     * @param font         The font for formatting the text
     * @param color        The color of the text
     * @param outlineColor The color of the text border if any
     * @param position     The position of the text.
     * @param rawText      The text
     */
    public TextItem(final Layout font,
                    final Color2 color,
                    final Color2 outlineColor,
                    final long position,
                    final String rawText,
                    final long size,
                    final float spacing,
                    final boolean shapeText) {

        Objects.requireNonNull(font, "font");
        Objects.requireNonNull(color, "color");
        Objects.requireNonNull(outlineColor, "outlineColor");
        Objects.requireNonNull(rawText, "text");

        this.font = font;
        this.color = color;
        this.outlineColor = outlineColor;
        this.position = position;
        this.size = size;
        this.spacing = spacing;
        this.shapeText = shapeText;
        // The stored text is the prepared form rather than rawText, and getText and getDisplayText
        // return that form.
        this.text = this.font.getFont().mapCodePoints(rawText);
    }

    public TextItem(final Layout font,
                    final GraphicsObject brush,
                    final long position,
                    final String rawText
    ) {
        // Any brush other than a solid ValueHolder4, including null, gives the default text
        // color. Spacing is 0 and the size is measured from the text.
        this(font,
                brush instanceof ValueHolder4 ?
                        ((ValueHolder4) brush).getValue7() : Color2.DEFAULT_TEXT, Color2.DEFAULT_OUTLINE, position, rawText, 0);
    }


    //region Public query functions
    public final Rect2 getBounds() {
        return new Rect2(getX(), getY(), Float.intBitsToFloat((int) size), FloatBits.unpackHighFloat(size));
    }

    public final float getSpacing() {
        return spacing;
    }

    public final float getX() {
        return Float.intBitsToFloat((int) position);
    }

    public final float getY() {
        // getBounds and getOrigin use this y, so they sit one ascent away from the stored
        // position.
        return PointPacker.unpackY(position) - font.getAscent();
    }

    public final String getDisplayText() {
        // Shaping applies only when shapeText is set and the first character is right-to-left. In
        // every other case, including empty text, the stored text is returned unchanged.
        if (shapeText && this.text.length() > 0) {
            String text = this.text;
            int i = 0;
            if (CharTypes.isRtl(text.charAt(0))) {
                // shape the code points and rebuild the text from the result
                CodePointBuffer buffer = new CodePointBuffer();
                CodePointIterator codePoints = new CodePointIterator(this.text);
                for (Integer codePoint : codePoints) {
                    int value = codePoint;
                    buffer.add(value);
                    if (CharTypes.isMapped(value)) {
                        CharMapper.map((char) value);
                    }
                }
                buffer.shape();
                StringBuilder builder = new StringBuilder();
                for (; i < buffer.size(); i++) {
                    builder.append(CodePoints.toChars(buffer.get(i)));
                }
                return builder.toString();
            }
        }
        return this.text;
    }

    public final Color2 getOutlineColor() {
        return outlineColor;
    }

    public final Color2 getColor() {
        return color;
    }

    @Override
    public final PathNode getFill() {
        return fill;
    }

    @Override
    public final AffineTransform getTransform() {
        return transform;
    }

    //endregion

    @Override
    public final void accept(final DocumentVisitor2 v) throws Exception {
        v.visitTextItem(this);
    }

    @Override
    public final CloneableContent copy() {
        // transform, fill and layout are replaced so that edits to the copy leave this item alone.
        // The new Layout still shares the same font object.
        TextItem item = (TextItem) super.copy();

        if (transform != null) {
            item.transform = transform.copy();
        }

        if (fill != null) {
            item.fill = (PathNode) fill.copy();
        }

        if (font != null) {
            item.font = new Layout(font.getFontSize(), font.getFlags(), font.getFont());
        }

        return item;
    }

    public final long getSize() {
        return size;
    }


    public final String getText() {
        return text;
    }

    //region Edit functions

    public final void setSize(long size2) {
        this.size = size2;
    }

    public final void setPosition(long position) {
        this.position = position;
    }

    public final void setTransform(AffineTransform affineTransform) {
        this.transform = affineTransform;
    }

    public final void setOutlineColor(Color2 outlineColor) {
        this.outlineColor = outlineColor;
    }

    public final void setFill(PathNode drawContext) {
        this.fill = drawContext;
    }

    public final void setColor(Color2 color) {
        this.color = color;
    }

    public final void setBrush(TypedName brush) {
        this.brush = brush;
    }

    /**
     * This field specifies the Layout for formatting the text
     */
    public Layout font;
    public Color2 color;
    public Color2 outlineColor;
    public long position = 0;
    public long size = 0;
    /**
     * This field holds the text for this object
     */
    public String text;
    public PathNode fill;
    public AffineTransform transform;
    public float spacing;
    public TypedName brush;
    public boolean shapeText;

    //endregion


    /**
     * Public access to the current {@link #font}
     */
    public final Layout getFont() {
        return font;
    }

    /**
     * Returns a new {@link AffineTransform} that skews the x-axis by 20 degrees
     * around the text position
     *
     * @return the new {@link AffineTransform}
     */
    public final AffineTransform createTransform() {
        final AffineTransform affineTransform = new AffineTransform();
        // skew 20 degrees
        affineTransform.translate(Float.intBitsToFloat((int) position), PointPacker.unpackY(position));
        // The shear entry is -0.349, which is twenty degrees in radians. The translations on each
        // side keep the text position fixed under the skew.
        affineTransform.copyFrom(new AffineTransform(1, 0, (float) -Math.toRadians(20), 1, 0, 0));
        affineTransform.translate(-Float.intBitsToFloat((int) position), -PointPacker.unpackY(position));
        return affineTransform;
    }

    public final boolean isShapeText() {
        return shapeText;
    }

    public final long getOrigin() {
        return PointPacker.packFloats(Float.intBitsToFloat((int) position), getY());
    }

    public final TypedName getBrush() {
        return brush;
    }

    public final long getPosition() {
        return position;
    }

    public final void applyLayout() {

        // x is shifted by the ascent and y by half the descent, before the rotation around the
        // position.
        final float
                xOffset = font.getAscent(),
                yOffset = font.getDescent() / 2;
        // An existing transform is kept, so each call applies the shift and the 270-degree
        // rotation again.
        if (transform == null) {
            transform = new AffineTransform();
        }
        transform.translate(xOffset, yOffset);
        transform.rotateAroundPoint(270, position);

    }
}
