package app.layout;

import app.core.ComponentLocator;
import app.core.FloatBits;
import app.core.MathUtil;
import app.core.ArgChecks;
import app.core.Rect2;
import app.core.StringKeyMap;
import app.core.Text2;

/**
 * 表示一个轴.
 */
public class AxisOptions implements ExtensibleElement, TitledNode, Cloneable
{
    /**
     * The owner.
     */
    public ChartModel owner; // 拥有者

    /**
     * The style.
     */
    public LayoutContext2 style; // 样式

    /**
     * The formatter.
     */
    public AxisScale formatter;

    /**
     * The layout measure.
     */
    public Rect2 layout; // 轴文本测量

    public boolean crossing;

    public boolean deleted;

    public boolean smooth;

    /**
     * The cached text size.
     */
    public float cachedSize; // 缓存值

    /**
     * The properties.
     */
    public DocumentState properties; // 属性集合

    /**
     * The type.
     */
    public int type; // 轴的类型

    /**
     * If the axis is reversed.
     */
    public boolean reversed; // 是否反转轴

    /**
     * The context.
     */
    public LayoutContext4 context; // 子布局上下文

    /**
     * The parent axis.
     */
    public AxisOptions parent; // 父轴

    /**
     * The title.
     */
    public StyleProperties title;

    /**
     * The extensions.
     */
    public StringKeyMap<ObjectState> extensions;

    /**
     * The chart group the axis belongs to; the layout sets it to the group whose start axis this
     * is, and a deep copy of the plot points it at the copied group.
     */
    public Item2 host;

    /**
     * Initializes a new instance of the [AxisOptions] class.
     */
    public AxisOptions(int type, ChartModel owner) {
        // NaN means the text size has not been measured yet. measureText fills the cache on first
        // use and measures again only while the value is still NaN.
        this.cachedSize = Float.NaN;
        this.properties = new DocumentState();
        this.type = type;
        this.owner = owner;
    }

    /**
     * Gets a value indicating whether this instance is unset.
     */
    public final boolean isUnset() {
        // Slot 28 is the slot that setLabelAlignment writes and getLabelPosition reads. The axis
        // counts as unset until something stores a value there.
        return this.properties.get(28) == null;
    }

    /**
     * Gets a value indicating whether the axis is enabled.
     */
    public boolean isEnabled() {
        // The stored value is cast and unboxed. A null in slot 26 would throw NullPointerException
        // here rather than read as false.
        return (Boolean) this.properties.getRaw(26);
    }

    /**
     * Gets the minimum holder.
     */
    public final FlaggedValue getMinimumHolder() {
        return (FlaggedValue) this.properties.getRaw(14);
    }

    /**
     * Gets the position for labels of the axis
     */
    public int getLabelPosition() {
        // This reads the same slot 28 that setLabelAlignment writes and isUnset tests.
        return (Integer) this.properties.getRaw(28);
    }

    /**
     * Gets the maximum holder.
     */
    public final FlaggedValue getMaximumHolder() {
        return (FlaggedValue) this.properties.getRaw(12);
    }

    /**
     * Creates a shallow clone of this instance.
     */
    public Object cloneObject() {
        try {
            // Object.clone is shallow, so the clone shares properties, title, extensions and
            // formatter with this instance. copyDeep replaces those afterwards.
            return this.clone();
        } catch (CloneNotSupportedException ex1) {
            throw new IllegalStateException(ex1);
        }
    }

    /**
     * Gets the number format.
     */
    public final ParaContext getNumberFormat() {
        return (ParaContext) this.properties.getRaw(23);
    }

    /**
     * Gets the auto scaled.
     */
    public final boolean isAutoScaled() {
        return (Boolean) this.properties.getRaw(20);
    }

    /**
     * Sets the orientation of this instance.
     */
    public void setOrientation(int value) {
        this.properties.set(4, value);
    }

    /**
     * Gets the number format override.
     */
    public final Document4 getNumberFormatOverride() {
        final Object v = this.properties.getRaw(19);
        return (v != null) ? (Document4) v : null;
    }

    /**
     * Sets the series mode.
     */
    public void setSeriesMode(int value) {
        // Slot 1 wins over slot 2 when getSeriesMode decodes them. Mode 0 sets only slot 1 and
        // leaves slot 2 as it was, so each mode still reads back unchanged. Any value other than
        // 0, 1 or 2 throws before anything is written.
        switch (value) {
            case 1:
                this.properties.set(1, Boolean.FALSE);
                this.properties.set(2, Boolean.FALSE);
                break;
            case 2:
                this.properties.set(1, Boolean.FALSE);
                this.properties.set(2, Boolean.TRUE);
                break;
            case 0:
                this.properties.set(1, Boolean.TRUE);
                break;
            default:
                throw new IllegalArgumentException(
                    Text2.format("Wrong value is specified: {0}.", value));
        }
    }

    /**
     * Gets the linked format.
     */
    public final Document4 getLinkedFormat() {
        final Object v = this.properties.getRaw(18);
        return (v != null) ? (Document4) v : null;
    }

    /**
     * Sets the index of the group.
     */
    public void setGroupIndex(int value) {
        this.properties.set(5, value);
    }

    /**
     * Gets the major tick mark.
     */
    public final int getMajorTickMark() {
        return (Integer) this.properties.getRaw(8);
    }

    /**
     * Sets the radius of the radar.
     */
    public void setRadius(double value) {
        this.properties.set(6, value);
    }

    /**
     * Gets the axis index.
     */
    public final int getAxisIndex() {
        return (Integer) this.properties.getRaw(7);
    }

    /**
     * Sets a value indicating whether the plot with shadow.
     */
    public void setHasShadow(boolean value) {
        this.properties.set(32, value);
    }

    /**
     * Gets the side of the labels.
     */
    public final int getLabelSide() {
        return (Integer) this.properties.getRaw(3);
    }

    /**
     * Sets the spacing.
     */
    public void setSpacing(int value) {
        this.properties.set(16, value);
    }

    /**
     * Gets an index of the series.
     */
    public final int getSeriesIndex() {
        return (Integer) this.properties.getRaw(0);
    }

    /**
     * Sets the maximum value.
     */
    public void setMaximumValue(double value) {
        // The value is checked before the holder is touched, so a rejected value leaves the
        // current maximum in place.
        ArgChecks.checkPositive(value, "value");
        this.getMaximumHolder().setValue(value);
    }

    /**
     * Gets the cross position.
     */
    public final int getCrossesPos() {
        return (Integer) this.properties.getRaw(10);
    }

    /**
     * Sets a value indicating whether the maximum is auto.
     */
    public void setMaximumAuto(boolean value) {
        // The auto state is kept as the holder's dirty flag. isMaximumAuto reads it back through
        // isFixedOrDirty.
        this.getMaximumHolder().setDirty(value);
    }

    /**
     * Gets the properties.
     */
    public final DocumentState getProperties() {
        return this.properties;
    }

    /**
     * Sets the minor tick mark.
     */
    public void setMinorTickMark(int value) {
        this.properties.set(13, value);
    }

    /**
     * Gets a value indicating whether this instance is displayed as number.
     */
    public final boolean isDisplayedAsNumber() {
        // Because of short-circuiting, slot 2 is read only for type 0 axes.
        return this.isStandard() && (Boolean) this.properties.getRaw(2);
    }

    /**
     * Sets the width of the line.
     */
    public void setLineWidth(int value) {
        this.properties.set(17, value);
    }

    /**
     * Sets the minimum value.
     */
    public void setMinimumValue(double value) {
        // The value is checked before the holder is touched, so a rejected value leaves the
        // current minimum in place.
        ArgChecks.checkPositive(value, "value");
        this.getMinimumHolder().setValue(value);
    }

    /**
     * Gets the owner.
     */
    public final Item2 getHost() {
        return this.host;
    }

    public final void setHost(Item2 value) {
        this.host = value;
    }

    public final ChartModel getOwner() {
        return this.owner;
    }

    /**
     * Gets a value indicating whether the axis is reversed axis.
     */
    public final boolean isReversed() {
        return this.reversed;
    }

    /**
     * Gets a value indicating whether the plot is percent stacked.
     */
    public final boolean isPercentStacked() {
        return this.getFillProperties().getType() == 1;
    }

    /**
     * Sets the label offset.
     */
    public void setLabelOffset(int value) {
        this.properties.set(15, value);
    }

    /**
     * Computes the size of the label.
     */
    public final float computeLabelSize() throws Exception {
        // The first term is the measured size divided by 4, and the second scales it by the major
        // unit mode divided by 200. Example: size 16 and mode 100 give 4 + 8 = 12. The second
        // measureText call returns the cached value.
        return this.measureText() / 4.0f + this.measureText() *
                (this.getMajorUnitMode() / 200.0f);
    }

    /**
     * Sets the position for labels of the axis.
     */
    public void setTickLabelPosition(int value) {
        this.properties.set(24, value);
    }

    /**
     * Computes the half size.
     */
    public final float computeHalfSize() throws Exception {
        return this.measureText() / 4.0f;
    }

    /**
     * Sets the label placement.
     */
    public void setLabelPlacement(int value) {
        // The placement is checked before any write. Storing it also switches the enabled flag in
        // slot 26 off.
        ArgChecks.checkPositiveInt(value, "value");
        this.properties.set(25, value);
        this.setEnabled(false);
    }

    /**
     * Measures the text size and caches the result.
     */
    public final float measureText() throws Exception {
        if (Float.isNaN(this.cachedSize)) {
            // The result is cached for the life of the instance, and cloneObject copies the cached
            // value into clones. Both the renderer in slot 31 and the context must be available on
            // the first call.
            this.cachedSize = PointFactory.getStyleFloatA(this.getRenderer(), this.context);
        }
        return this.cachedSize;
    }

    /**
     * Sets a value indicating whether the plot is enabled.
     */
    public void setEnabled(boolean value) {
        this.properties.set(26, value);
    }

    /**
     * Gets a value indicating whether the axis is deleted.
     */
    public final boolean isDeleted() {
        return this.deleted;
    }

    /**
     * Sets the axis label alignment.
     */
    public void setLabelAlignment(int value) {
        // Slot 28 is shared with getLabelPosition, and writing it makes isUnset return false.
        ArgChecks.checkPositiveInt(value, "value");
        this.properties.set(28, value);
    }

    /**
     * Gets a value indicating whether the axis is crossing.
     */
    public final boolean isCrossing() {
        return this.crossing;
    }

    /**
     * Sets the type of this instance.
     */
    public final void setType(int value) {
        this.type = value;
    }

    /**
     * Gets the smooth flag.
     */
    public final boolean isSmooth() {
        return this.smooth;
    }

    /**
     * Gets a value indicating whether the axis is inverted.
     */
    public final boolean isInverted() {
        // Unlike the getRaw readers, this uses get and tolerates an empty slot. Slot 24 is also
        // written by setTickLabelPosition and read by getAxisKind, so setLabelMode(true) makes
        // this return true.
        final Object pos = this.properties.get(24);
        return pos != null && (Integer) pos == 2;
    }

    /**
     * Gets the actual side of the label of axis.
     */
    public final int computeEffectiveSide() {
        // && binds tighter than ||, so each condition pairs a group index with the parent's fill
        // flag. In the first pair of cases sides 1 and 0 become 2 and 3, and in the second pair
        // sides 2 and 3 become 1 and 0. Group 0 with side 2 and flag 1 gives 1. Every other
        // combination returns the stored side unchanged. The parent and its fill properties must
        // both be resolvable.
        if (this.getGroupIndex() == 1 && this.getParent().getFillProperties().getFlag() == 1 ||
            this.getGroupIndex() == 2 && this.getParent().getFillProperties().getFlag() == 0) {
            if (this.getLabelSide() == 1) {
                return 2;
            }
            if (this.getLabelSide() == 0) {
                return 3;
            }
        }
        if (this.getGroupIndex() == 2 && this.getParent().getFillProperties().getFlag() == 1 ||
            this.getGroupIndex() == 1 && this.getParent().getFillProperties().getFlag() == 0) {
            if (this.getLabelSide() == 2) {
                return 1;
            }
            if (this.getLabelSide() == 3) {
                return 0;
            }
        }
        return (this.getGroupIndex() == 0 && this.getLabelSide() == 2 &&
                this.getParent().getFillProperties().getFlag() == 1) ? 1 : this.getLabelSide();
    }

    /**
     * Sets the major tick mark value.
     */
    public final void setMajorTickMarkValue(int value) {
        this.properties.set(8, value);
    }

    /**
     * Gets a value indicating whether the label is outside.
     */
    public final boolean isLabelOutside() {
        // A side of 1 or 0 after mirroring counts as outside unless b2 vetoes it. b3 forces
        // outside whatever the side. The parent's default stacking (fill flag 0) swaps which axis
        // kind, 0 or 1, plays each role.
        final boolean b = this.computeEffectiveSide() == 1 || this.computeEffectiveSide() == 0;
        // 是否为默认堆积
        final boolean b2 = this.getParent().isDefaultStacking() ? (this.getAxisKind() == 1) :
            (this.getAxisKind() == 0);
        final boolean b3 = this.getParent().isDefaultStacking() ? (this.getAxisKind() == 0) :
            (this.getAxisKind() == 1);
        return (b && !b2) || b3;
    }

    /**
     * Sets the index of the axis.
     */
    public final void setAxisIndex(int value) {
        this.properties.set(7, value);
    }

    /**
     * Gets a value indicating whether this instance is category axis.
     */
    public final boolean isCategoryAxis() {
        return this.getAxisKind() == 3;
    }

    /**
     * Gets a value indicating whether the major tick mark value is zero.
     */
    public boolean hasNoOffset() {
        return this.getMajorTickMark() == 0;
    }

    /**
     * Sets the side of the labels.
     */
    public final void setLabelSide(final int value) {
        this.properties.set(3, value);
    }

    /**
     * Gets the gap width.
     */
    public int getGapWidth() {
        // This reads slot 4, the same slot setOrientation writes.
        return (Integer) this.properties.getRaw(4);
    }

    /**
     * Gets a value indicating whether this instance is fully visible.
     */
    public final boolean isFullyVisible() {
        // This is true only when the parent's major tick mark is 0 and this axis has type 0.
        return this.getParent().hasNoOffset() && this.isStandard();
    }

    /**
     * Gets the series mode.
     */
    public int getSeriesMode() {
        if ((Boolean) this.properties.getRaw(1)) {
            return 0;
        }
        if ((Boolean) this.properties.getRaw(2)) {
            return 2;
        }
        return 1;
    }

    /**
     * Sets the index of the series.
     */
    public final void setSeriesIndex(int value) {
        this.properties.set(0, value);
    }

    /**
     * Gets the parent axis, resolving it from the style on first use.
     */
    public final AxisOptions getParent() {
        if (this.parent == null) {
            // The parent is looked up once by the axis index in slot 7, and the style must be set
            // before the first call. A later setAxisIndex has no effect until setParent(null)
            // clears the cache.
            this.parent = this.style.itemAt(this.getAxisIndex());
        }
        return this.parent;
    }

    /**
     * Sets the cross position.
     */
    public final void setCrossesPos(final int value) {
        this.properties.set(10, value);
    }

    /**
     * Gets a value indicating whether this instance is standard.
     */
    public final boolean isStandard() {
        return this.getType() == 0;
    }

    /**
     * Sets the extension list.
     */
    public final void setExtensionList(StringKeyMap<ObjectState> value) {
        this.properties.set(27, value);
    }

    /**
     * Gets the index of the group.
     */
    public int getGroupIndex() {
        return (Integer) this.properties.getRaw(5);
    }

    /**
     * Gets a value indicating whether the axis is second mode.
     */
    public final boolean isSecondMode() {
        return this.getLabelSide() == 1 || this.getLabelSide() == 2;
    }

    /**
     * Gets the formatter.
     */
    public final AxisScale getFormatter() {
        // The implementation is picked from the type at the first call and kept. A later setType
        // does not replace it unless setFormatter(null) is called first. Type 2 picks between two
        // scales by percent stacking (fill type 1). Type 0 picks by isDisplayedAsNumber, and every
        // other type uses SegmentFilter.
        if (this.formatter == null) {
            final int type = this.getType();
            switch (type) {
                case 0:
                    if (this.isDisplayedAsNumber()) {
                        this.formatter = new AxisTicks(this);
                        break;
                    }
                    this.formatter = new SegmentFilter(this);
                    break;
                case 1:
                    this.formatter = new SegmentFilter(this);
                    break;
                case 2:
                    if (this.isPercentStacked()) {
                        this.formatter = new LogarithmicAxis(this);
                        break;
                    }
                    this.formatter = new AxisTickGenerator(this);
                    break;
                default:
                    this.formatter = new SegmentFilter(this);
                    break;
            }
        }
        return this.formatter;
    }

    /**
     * Gets the radius of the radar.
     */
    public double getRadius() {
        return (Double) this.properties.getRaw(6);
    }

    /**
     * Sets the parent axis.
     */
    public final void setParent(final AxisOptions value) {
        this.parent = value;
    }

    /**
     * Computes the height of the text of axis.
     */
    public final float computeTextSize() throws Exception {
        return PointFactory.getStyleFloatA(new CellStyle4(), this.context);
    }

    /**
     * Gets the details information of the axis.
     */
    public ChartAxis getDetails() {
        // The details object is created on first access, stored in slot 9 and given this axis as
        // its owner, so later calls return the same instance.
        ChartAxis details = (ChartAxis) this.properties.getRaw(9);
        if (details == null) {
            details = new ChartAxis();
            details.setOwner(this);
            this.properties.set(9, details);
        }
        return details;
    }

    /**
     * Sets the number format override value.
     */
    public final void setNumberFormatOverride(final Document4 value) {
        this.properties.set(19, value);
    }

    /**
     * Gets the context of the axis.
     */
    public final LayoutContext4 getContext() {
        return this.context;
    }

    /**
     * Computes the size of the text label.
     */
    public final long computeLabelWidth(TextBlock[] points, final int axisGroup)
        throws Exception {
        // region Local Var. Defs.
        float width = PointFactory.resolveStyleValue(this.getRenderer(), this.context).
            getFullHeight();
        float linkToChartStorage = width; // 计算轴文本宽度
        final ShapeProperties3 textProps = this.context.getHelper().getTextProps().getRunProps();
        final StyleProperties3 paraProps =
            this.context.getHelper().getTextProps().getParaProps();
        final float cellWidth = this.getLayout().getWidth();
        final StyleSelector selector = this.context.getHelper().getPathBuilder();
        boolean format = false;
        // endregion

        // region Initialize the format
        if (axisGroup <= 0 && this.getType() == 2 && !this.isSecondMode()) {
            final TextBlock first = points[0];
            final TextBlock last = points[points.length - 1];

            if (!first.isEmpty() && !last.isEmpty()) {
                if (!MathUtil.isFinite(first.getWeight()) ||
                    !MathUtil.areEqual(last.getWeight(), 10.0)) {
                    final FormattedNumber number = ComponentLocator.find(last, FormattedNumber.class);
                    if (number != null && !(number.getWeight() > 999999.0)) {
                        format = true;
                    }
                }
            }
        }
        // endregion

        // region Measure the cell width
        final int length = points.length;
        for (int i = 0; i < length; ++i) {
            final TextBlock point = points[i];
            if (point.isVisible()) {
                // The fixed sample stands in for every visible point only when format is true.
                // Otherwise each point's own text is measured. A font named "Arial Narrow" gets a
                // shorter sample.
                String format2 = "000.0\u00a0\u00a0\u00a0";
                final String value2 = this.getRenderer().getDataInfo().resolveFill()
                                          .getLabel();
                if ("Arial Narrow".equals(value2)) {
                    format2 = "0.0\u00a0";
                }
                if (!format) {
                    format2 = point.getText();
                }
                final FramedContent document = FramedContent.buildFramed(PointFactory.fromString(format2),
                    new GraphicsContext(this.getRenderer(), this.getNumberFormat(), textProps,
                        paraProps, selector, cellWidth), this.context, true);
                // Width and height start from the style's default, so the result is never smaller
                // than that value.
                width = Math.max(document.getBounds().getWidth(), width);
                linkToChartStorage = Math.max(document.getBounds().getHeight(),
                    linkToChartStorage);
            }
        }
        // endregion

        // region Create long value
        return FloatBits.packFloats(width, linkToChartStorage);
        // endregion
    }

    /**
     * Gets the layout.
     */
    public final Rect2 getLayout() {
        return this.layout;
    }

    /**
     * Gets a value indicating whether to show the shadow of the series.
     */
    public boolean isShowShadow() {
        return (Boolean) this.properties.getRaw(32);
    }

    /**
     * Gets the style.
     */
    public final LayoutContext2 getStyle() {
        return this.style;
    }

    /**
     * Gets the spacing.
     */
    public int getSpacing() {
        return (Integer) this.properties.getRaw(16);
    }

    /**
     * Sets the details information of the axis.
     */
    public final void setDetails(ChartAxis value) {
        if (value != null) {
            value.setOwner(this);
        }
        this.properties.set(9, value);
    }

    /**
     * Copies this AxisOptions.
     */
    public final AxisOptions copyDeep() {
        // The formatter is cleared so that the copy's getFormatter builds a new one instead of
        // returning the shared instance. Points are copied into it while the copy still shares
        // this instance's property values.
        final AxisOptions axisOptions = (AxisOptions) this.cloneObject();
        axisOptions.formatter = null;
        this.getFormatter().copyPointsTo(axisOptions.getFormatter());
        if (this.properties != null) {
            axisOptions.properties = this.properties.duplicate();
            // The duplicated details object would otherwise still name this instance as its owner.
            final ChartAxis chartAxis = (ChartAxis) axisOptions.properties.get(9);
            if (chartAxis != null) {
                chartAxis.setOwner(axisOptions);
            }
        }
        if (this.title != null) {
            axisOptions.title = this.title.duplicate();
            axisOptions.title.setContext(axisOptions);
        }
        // The parent is cleared so the copy resolves it again through its own style and axis
        // index.
        axisOptions.parent = null;
        if (this.extensions != null) {
            axisOptions.extensions = ExtendableElement.copyMap(this.extensions);
        }
        return axisOptions;
    }

    /**
     * Gets the maximum value.
     */
    public double getMaximumValue() {
        return this.getMaximumHolder().getValue();
    }

    /**
     * Sets the context of the axis.
     */
    public final void setContext(LayoutContext4 value) {
        this.context = value;
    }

    /**
     * Gets the primary extensions.
     */
    public final StringKeyMap<ObjectState> getPrimaryExtensions() {
        return (StringKeyMap<ObjectState>) this.properties.getRaw(30);
    }

    /**
     * Gets a value indicating whether the maximum is auto.
     */
    public boolean isMaximumAuto() {
        return this.getMaximumHolder().isFixedOrDirty();
    }

    /**
     * Sets the style.
     */
    public final void setStyle(LayoutContext2 value) {
        this.style = value;
    }

    /**
     * Gets the secondary extensions.
     */
    public final StringKeyMap<ObjectState> getSecondaryExtensions() {
        return (StringKeyMap<ObjectState>) this.properties.getRaw(29);
    }

    /**
     * Gets the minor tick mark.
     */
    public int getMinorTickMark() {
        return (Integer) this.properties.getRaw(13);
    }

    /**
     * Sets the text options.
     */
    public final void setTextOptions(NumberFormatSpec value) {
        this.properties.set(21, value);
    }

    /**
     * Gets the tertiary extensions.
     */
    public final StringKeyMap<ObjectState> getTertiaryExtensions() {
        // Slot 27 is the slot setExtensionList writes. It is separate from the extensions field.
        return (StringKeyMap<ObjectState>) this.properties.getRaw(27);
    }

    /**
     * Gets the width of the line.
     */
    public int getLineWidthValue() {
        return (Integer) this.properties.getRaw(17);
    }

    /**
     * Sets the linked format value.
     */
    public final void setLinkedFormatValue(Document4 value) {
        this.properties.set(18, value);
    }

    /**
     * Gets the minimum value.
     */
    public double getMinimumValue() {
        return this.getMinimumHolder().getValue();
    }

    /**
     * Sets the formatter.
     */
    public final void setFormatter(AxisScale value) {
        this.formatter = value;
    }

    /**
     * Gets a value indicating whether the minimum is auto.
     */
    public boolean isMinimumAuto() {
        return this.getMinimumHolder().isFixedOrDirty();
    }

    /**
     * Sets the owner.
     */
    public final void setOwner(ChartModel value) {
        this.owner = value;
    }

    /**
     * Gets the title text, or a default text when the title has none.
     */
    @Deprecated
    @Override
    public TextLabel createRow(LayoutContext4 layoutContext) {
        // This returns null when there is no title, and the default text "Axis Title" when the
        // title has no font.
        return (this.title != null) ?
            ((this.title.getFont() == null) ? PointFactory.fromString("Axis Title") :
        this.title.getFont()) : null;
    }

    @Deprecated
    @Override
    public boolean isHidden() {
        return false;
    }

    @Deprecated
    @Override
    public boolean isLocked() {
        return false;
    }

    /**
     * Sets the reversing.
     */
    public final void setReversed(boolean value) {
        this.reversed = value;
    }

    /**
     * Sets the extensions.
     */
    @Deprecated
    @Override
    public void setExtensions(StringKeyMap<ObjectState> extensions) {
        this.extensions = extensions;
    }

    /**
     * Sets the axis deleted.
     */
    public final void setDeleted(boolean value) {
        this.deleted = value;
    }

    /**
     * Gets the label offset.
     */
    public int getLabelOffset() {
        return (Integer) this.properties.getRaw(15);
    }

    /**
     * Sets the crossing.
     */
    public final void setCrossing(boolean value) {
        this.crossing = value;
    }

    /**
     * Gets the type of the axis.
     */
    public int getType() {
        return this.type;
    }

    /**
     * Gets a value indicating whether this instance is default stacking.
     */
    public boolean isDefaultStacking() {
        return this.getFillProperties().getFlag() == 0;
    }

    /**
     * Gets the extensions.
     */
    @Deprecated
    @Override
    public StringKeyMap<ObjectState> getExtensions() {
        return this.extensions;
    }

    /**
     * Sets the smooth flag.
     */
    public final void setSmooth(boolean value) {
        this.smooth = value;
    }

    /**
     * Sets the title.
     */
    @Deprecated
    @Override
    public void setTitle(StyleProperties value) {
        this.title = value;
    }

    /**
     * Sets the tick label position to 2 when true, otherwise to 3.
     */
    public final void setLabelMode(boolean value) {
        this.setTickLabelPosition(value ? 2 : 3);
    }

    /**
     * Gets the title of the axis.
     */
    @Deprecated
    @Override
    public StyleProperties getTitle() {
        return this.title;
    }

    /**
     * Gets the fill properties.
     */
    public FillProperties getFillProperties() {
        return (FillProperties) this.properties.getRaw(22);
    }

    /**
     * Sets a value indicating whether the auto scaled.
     */
    public final void setAutoScaled(final boolean value) {
        this.properties.set(20, value);
    }

    /**
     * Gets the major unit mode.
     */
    public int getMajorUnitMode() {
        return (Integer) this.properties.getRaw(11);
    }

    /**
     * Sets the layout value.
     */
    public final void setLayoutValue(final Rect2 value) {
        this.layout = value;
    }

    /**
     * Gets the axis kind.
     */
    public int getAxisKind() {
        return (Integer) this.properties.getRaw(24);
    }

    /**
     * Gets the renderer.
     */
    public final CellStyle4 getRenderer() {
        return (CellStyle4) this.properties.getRaw(31);
    }

    /**
     * Gets the tick mark size.
     */
    public int getTickMarkSize() {
        // This reads slot 25, the same slot setLabelPlacement writes.
        return (Integer) this.properties.getRaw(25);
    }

    /**
     * Gets the text properties of the axis.
     */
    public final NumberFormatSpec getTextOptions() {
        final Object value = this.properties.getRaw(21);
        return (value != null) ? (NumberFormatSpec) value : null;
    }

    @Deprecated
    @Override
    public int getDepth() {
        // Effective side 1 maps to depth 2, 0 maps to 1, and 2 maps to 3. Side 3 and any other
        // value map to 0.
        switch (this.computeEffectiveSide()) {
            case 1:
                return 2;
            case 0:
                return 1;
            case 2:
                return 3;
            default:
                return 0;
        }
    }
}
