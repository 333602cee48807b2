package app.layout;

/**
 * Description of text within the overall element.
 *
 */
public final class TextBodyProps extends ExtendableElement implements Cloneable {

    /**
     * A shared fallback store is appended to every new instance. The typed getters unbox their
     * result, so a null there throws NullPointerException.
     */
    public static ChainedItem DEFAULT_STORE = new CopyableHolder(DefaultSettings.getDefaults());

    // Simple properties are indexed.
    private static final int FIRST_PROP = 0;
    private static final int FIRST_IN_GROUP = 1;
    private static final int WRAPPED = 2;
    private static final int STYLE_LEVEL = 3;
    private static final int COLUMN_COUNT = 4;
    private static final int FLAG_5 = 5;
    private static final int FLAG_6 = 6;
    private static final int VISIBLE = 7;
    private static final int TEXT_SHAPE = 8;
    private static final int HEADER_ROW = 9;
    private static final int SPAN_WIDTH = 11;
    /**
     * The indexes are list positions and must stay unique; they need not follow declaration order.
     */
    private static final int TABLE_HORIZONTAL_SPACING = 10;
    private static final int PADDING_LEFT = 12;
    private static final int PADDING_RIGHT = 13;
    private static final int PADDING_TOP = 14;
    private static final int FLAG_15 = 15;

    public PropertySource properties;
    public ShapeFormat cellProps;
    public CloneableBase paragraphProps;
    public StyleProps columnProps;
    public CloneableDouble tableProps;
    public PresetTextWarp fillProps;
    public PageMargins borders;

    public TextBodyProps() {
        // DEFAULT_STORE is always the first fallback added.
        this.properties = new AttributeMap();
        this.properties.add(DEFAULT_STORE);
    }

    /**
     * Gets vertical padding in twips.
     *
     * @return
     */
    public final int getPaddingTop() {
        return (Integer) this.getProperty(PADDING_TOP);
    }

    /**
     * Gets left padding in twips.
     *
     * @return
     */
    public final int getPaddingLeft() {
        return (Integer) this.getProperty(PADDING_LEFT);
    }

    /**
     * Gets right padding in twips.
     *
     * @return
     */
    public final int getPaddingRight() {
        return (Integer) this.getProperty(PADDING_RIGHT);
    }

    public final boolean isVisible() {
        return (Boolean) this.getProperty(VISIBLE);
    }

    public final boolean isWrapped() {
        return (Boolean) this.getProperty(WRAPPED);
    }

    /**
     * Gets horizontal spacing in twips.
     *
     * @return
     */
    public final int getSpacing() {
        return (Integer) this.getProperty(TABLE_HORIZONTAL_SPACING);
    }

    public final int getColumnCount() {
        return (Integer) this.getProperty(COLUMN_COUNT);
    }

    /**
     * Sets header row flag as enabled.
     */
    public final void markEnabled() {
        this.setProperty(HEADER_ROW, true);
    }

    /**
     * Gets if header row flag is enabled.
     *
     * @return
     */
    public final boolean isHeaderRow() {
        return (Boolean) this.getProperty(HEADER_ROW);
    }

    public final int getSpanWidth() {
        return (Integer) this.getProperty(SPAN_WIDTH);
    }

    public final boolean isFirstInGroup() {
        return (Boolean) this.getProperty(FIRST_IN_GROUP);
    }

    public final int getLevel() {
        return (Integer) this.getProperty(STYLE_LEVEL);
    }

    public final PageMargins getBorders() {
        // Created on first access, so unused sub-properties stay null and deepCopy skips them.
        if (this.borders == null) {
            this.borders = new PageMargins();
        }
        return this.borders;
    }

    /**
     * Shallow clone: sub-property objects and the property list stay shared until deepCopy
     * replaces them.
     */
    public final Object copy() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Created on first access, as an ElementReader.
     */
    public final CloneableBase getParagraphProps() {
        if (this.paragraphProps == null) {
            this.paragraphProps = new ElementReader();
        }
        return this.paragraphProps;
    }

    /**
     * Sets style level; values below 1 become 1.
     * 
     * @param level
     */
    public final void setLevel(int level) {
        // Example: 0 or -3 stores 1; 2 stores 2.
        this.setProperty(STYLE_LEVEL, (level <= 0 ? 1 : level));
    }

    public final PresetTextWarp getFillProps() {
        if (this.fillProps == null) {
            this.fillProps = new PresetTextWarp();
        }
        return this.fillProps;
    }

    public final TimeSpan getTextShape() {
        return (TimeSpan) this.getProperty(TEXT_SHAPE);
    }

    public final void clearTextShape() {
        // Removes the local entry rather than storing null.
        this.properties.remove(TEXT_SHAPE);
    }

    /**
     * Removes the local vertical text type (key 13, written as the vert attribute), so the
     * inherited one applies again.
     */
    public final void clearVerticalText() {
        this.properties.remove(PADDING_RIGHT);
    }

    /**
     * Creates a copy with copied sub-properties.
     *
     * @return
     */
    public final TextBodyProps deepCopy() {
        // copy shares every reference. Each non-null sub-property is replaced with its own copy,
        // so edits to the clone do not reach this instance.
        TextBodyProps clone = (TextBodyProps) this.copy();
        if (this.tableProps != null) {
            clone.tableProps = this.tableProps.copy();
        }
        if (this.fillProps != null) {
            clone.fillProps = this.fillProps.copy();
        }
        if (this.paragraphProps != null) {
            clone.paragraphProps = this.paragraphProps.copy();
        }
        if (this.columnProps != null) {
            clone.columnProps = this.columnProps.copy();
        }
        if (this.cellProps != null) {
            clone.cellProps = this.cellProps.deepCopy();
        }
        if (this.borders != null) {
            clone.borders = this.borders.copy();
        }
        clone.properties = this.properties.getNext();
        if (this.hasExtensions()) {
            clone.setExtensions(this.copyExtensions());
        }
        return clone;
    }

    public final void setProperty(int i, Object value) {
        this.properties.setAt(i, value);
    }

    public final void setFirstProp(int value) {
        this.setProperty(FIRST_PROP, value);
    }

    public final ShapeFormat getCellPropsRef() {
        return this.cellProps;
    }

    public final StyleProps getColumnStyle() {
        return this.columnProps;
    }

    /**
     * Sets vertical padding in twips.
     *
     * @param value
     */
    public final void setWidthValue(int value) {
        this.setProperty(PADDING_TOP, value);
    }

    /**
     * Goes through get, while the typed getters use getAt.
     */
    public final Object getRawProperty(int i) {
        return this.properties.get(i);
    }

    public final Object getProperty(int i) {
        return this.properties.getAt(i);
    }

    /**
     * Sets padding in twips.
     *
     * @param value
     */
    public final void setPaddingTop(int value) {
        this.setProperty(PADDING_LEFT, value);
    }

    /**
     * Sets padding in twips.
     *
     * @param value
     */
    public final void setPaddingLeft(int value) {
        this.setProperty(PADDING_RIGHT, value);
    }

    public final int getFirstProp() {
        return (Integer) this.getProperty(FIRST_PROP);
    }

    /**
     * Adds the properties of another instance as a fallback store.
     *
     * @param parent
     */
    public final void mergeFrom(TextBodyProps parent) {
        // The parent is appended after DEFAULT_STORE, which the constructor added first. Each call
        // adds another fallback.
        this.properties.add(new CopyableHolder(parent.properties));
    }

    public final void setTextShape(TimeSpan value) {
        this.setProperty(TEXT_SHAPE, value);
    }

    public final void setVisible(boolean value) {
        this.setProperty(VISIBLE, value);
    }

    public final void setWrapped(boolean setting) {
        this.setProperty(WRAPPED, setting);
    }

    public final void setSpacing(int spacing) {
        this.setProperty(TABLE_HORIZONTAL_SPACING, spacing);
    }

    public final void setColumnCount(int value) {
        this.setProperty(COLUMN_COUNT, value);
    }

    public final void setFlag6(boolean setting) {
        this.setProperty(FLAG_6, setting);
    }

    public final void setFlag5(boolean setting) {
        this.setProperty(FLAG_5, setting);
    }

    public final void setSpanWidth(int value) {
        this.setProperty(SPAN_WIDTH, value);
    }

    public final void setFlag15(boolean setting) {
        this.setProperty(FLAG_15, setting);
    }

    public final void setFlag1(boolean setting) {
        this.setProperty(FIRST_IN_GROUP, setting);
    }

    public final void setCellProps(ShapeFormat a) {
        this.cellProps = a;
    }

    public final void setColumnProps(StyleProps value) {
        this.columnProps = value;
    }

    public final void setFillProps(PresetTextWarp value) {
        this.fillProps = value;
    }

    public final void setParagraphProps(CloneableBase value) {
        this.paragraphProps = value;
    }

    /**
     * The autofit kind, as setAutoFit takes it: 0 noAutofit, 1 normAutofit, 2 spAutoFit. A shape
     * whose size follows its text (2) is not sized from its parent's raw bounds (FrameRenderer).
     */
    public final int getDisplayMode() {
        CloneableBase fit = this.getParagraphProps();
        if (fit instanceof NoAutoFitMarker) {
            return 2;
        }
        return fit instanceof ViewTransform ? 1 : 0;
    }

    /**
     * Makes every simple property that has a value, inherited or default, a local one of this
     * instance, so the body properties are complete on their own (a converted chart label's text
     * style keeps them when it is written).
     */
    public final void update() {
        for (int i = FIRST_PROP; i <= FLAG_15; i++) {
            Object value = this.getProperty(i);
            if (value != null) {
                this.setProperty(i, value);
            }
        }
    }

    /**
     * Sets the autofit kind, in the order TextBodyParser reads bodyPr's children: 0 noAutofit,
     * 1 normAutofit (no font scale, no line spacing reduction), 2 spAutoFit. Any other value
     * throws.
     */
    public final void setAutoFit(int kind) {
        switch (kind) {
            case 0:
                setParagraphProps(new ElementReader());
                break;
            case 1:
                setParagraphProps(new ViewTransform());
                break;
            case 2:
                setParagraphProps(new NoAutoFitMarker());
                break;
            default:
                throw new IllegalArgumentException("Unexpected autofit kind.");
        }
    }

}
