/*
 * Holds one chart's settings: the title, the wall, floor and side-wall styles, the legend, an item
 * list, a layout context and several flags, plus a link to the shape part that embeds the chart.
 * copy gives an independent chart by shallow-cloning through cloneObject and then replacing every
 * non-null reference field except chartPart with its own copy. It also points the copied title's
 * context and the copied layout context's host at the new chart. createRow works out the title
 * text to show, and reportError sends warnings through the hosting document when the chart sits in
 * a shape.
 */
package app.layout;

public final class ChartDocument extends ExtendableElement implements TitledNode, Cloneable {
    /**
     * The back wall (c:backWall); areaStyle holds the floor (c:floor) and borderStyle the side
     * wall (c:sideWall).
     */
    public CloneableStyle wallStyle;
    public StyleOptions2 effect;
    public CloneableStyle areaStyle;
    public StyleProperties title;
    /**
     * How blank cells are plotted (c:dispBlanksAs): 0 gap, 1 span, 2 zero, the schema default.
     */
    public int version = 2;
    /**
     * Its children are read by createRow for a default title, and copy moves its copy onto the new
     * chart as host.
     */
    public LayoutContext2 layoutContext;
    /**
     * The shape part holding the chart; reportError and getParentHost reach the document and group
     * through it, and copy leaves it shared between original and copy.
     */
    public ShapeNode5 chartPart;
    public CloneableStyle borderStyle;
    /**
     * c:plotVisOnly; manualLayout holds c:showDLblsOverMax and locked c:autoTitleDeleted.
     */
    public boolean autoScale;
    public ChartSource legend;
    public boolean manualLayout;
    public ItemList6 itemList;
    public boolean locked;

    public ChartDocument() {
    }

    public final ChartSource getLegend() {
        return this.legend;
    }

    /**
     * A plain Object.clone, so every field is shared at first; the class implements Cloneable, so
     * the caught exception is only wrapped as an unchecked error.
     */
    public final Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void setVersion(int i) {
        this.version = i;
    }

    /**
     * The warning is dropped when the chart has no shape part or the document gives no visitor;
     * otherwise a WarningInfo with the code i, the fixed value 2 and the message is passed on.
     */
    public final void reportError(int i, String s) {
        ShapeNode5 chartPart = this.chartPart;
        if (chartPart != null) {
            ItemVisitor it = chartPart.getHost().getDocument().getFontSettings();
            if (it != null) {
                it.visitItem(new WarningInfo(i, 2, s));
            }

        }
    }

    public final void setWallStyle(CloneableStyle style) {
        this.wallStyle = style;
    }

    public final void setBorderStyle(CloneableStyle style) {
        this.borderStyle = style;
    }

    public final void setManualLayout(boolean flag) {
        this.manualLayout = flag;
    }

    public final void setAutoScale(boolean flag) {
        this.autoScale = flag;
    }

    public final void setLocked(boolean flag) {
        this.locked = flag;
    }

    public final void setLegend(ChartSource legend) {
        this.legend = legend;
    }

    public final void setEffect(StyleOptions2 effect) {
        this.effect = effect;
    }

    public final void setAreaStyle(CloneableStyle style) {
        this.areaStyle = style;
    }

    @Override
    public final boolean isLocked() {
        return this.locked;
    }

    @Override
    public final StyleProperties getTitle() {
        return this.title;
    }

    public final void setChartPart(ShapeNode5 chartPart) {
        this.chartPart = chartPart;
    }

    public final void setLayoutContext(LayoutContext2 layoutContext2) {
        this.layoutContext = layoutContext2;
    }

    public final void setItemList(ItemList6 itemList) {
        this.itemList = itemList;
    }

    public final StyleOptions2 getEffect() {
        return this.effect;
    }

    public final ItemList6 getItemList() {
        return this.itemList;
    }

    public final int getVersion() {
        return this.version;
    }

    public final CloneableStyle getWallStyle() {
        return this.wallStyle;
    }

    /**
     * Null when there is no title, the title's own text when getFont gives one, and otherwise a
     * generated label, so only a titled chart without explicit text reads the layout context.
     */
    @Override
    public final TextLabel createRow(LayoutContext4 settings) {
        if (this.getTitle() == null) {
            return null;
        } else if (this.getTitle().getFont() != null) {
            return this.getTitle().getFont();
        } else {
            // The default stays unless the layout context has exactly one child holding exactly
            // one series that carries series info; with two children, or one child with two
            // series, the result is "Chart Title".
            String s = "Chart Title";
            if (this.layoutContext.getChildren().size() == 1) {
                Item2 model = this.layoutContext.firstChild();
                if (model.getSeries().size() == 1) {
                    ChartModel series = model.getSeries().get(0);
                    if (series.getSeriesInfo() != null) {
                        s = series.getDisplayName();
                    }
                }
            }

            return PointFactory.fromString(s);
        }
    }

    public final CloneableStyle getBorderStyle() {
        return this.borderStyle;
    }

    public final CloneableStyle getAreaStyle() {
        return this.areaStyle;
    }

    public final boolean isManualLayout() {
        return this.manualLayout;
    }

    public final boolean isAutoScale() {
        return this.autoScale;
    }

    @Override
    public final void setTitle(StyleProperties type) {
        this.title = type;
    }

    public final boolean isLockedState() {
        return this.locked;
    }

    public final ShapeNode5 getChartPart() {
        return this.chartPart;
    }

    public final ChartDocument copy() {
        // The clone still shares every reference with this chart, so each non-null one is swapped
        // for a copy below; extensions are copied last.
        ChartDocument result = (ChartDocument)this.cloneObject();
        if (this.title != null) {
            StyleProperties titleCopy = this.title.duplicate();
            result.setTitle(titleCopy);
            // The duplicated title's context is set to the copy, not to this chart.
            titleCopy.setContext(result);
        }

        if (this.areaStyle != null) {
            result.setAreaStyle(this.areaStyle.copy());
        }

        if (this.borderStyle != null) {
            result.setBorderStyle(this.borderStyle.copy());
        }

        if (this.wallStyle != null) {
            result.setWallStyle(this.wallStyle.copy());
        }

        if (this.legend != null) {
            result.setLegend(this.legend.copy());
        }

        if (this.itemList != null) {
            result.setItemList(this.itemList.copy());
        }

        if (this.layoutContext != null) {
            LayoutContext2 chart = this.layoutContext.copy();
            // The copied layout context gets the new chart as host before it is stored.
            chart.setHost(result);
            result.setLayoutContext(chart);
        }

        if (this.effect != null) {
            result.setEffect(this.effect.duplicate());
        }

        result.setExtensions(this.copyExtensions());
        return result;
    }

    public final LayoutContext2 getLayoutContext() {
        return this.layoutContext;
    }

    /**
     * The group the chart's shape lies in, null for a chart at the top level: an embedded chart
     * fills its whole content area (BlockLayout).
     */
    public final Node5 getParentHost() {
        // A missing shape part or host gives null, the same as a top-level host.
        if (this.chartPart == null || this.chartPart.getHost() == null || this.chartPart.getHost().isTopLevel()) {
            return null;
        }
        return this.chartPart.getHost().getParent();
    }

    @Override
    public final boolean isHidden() {
        return true;
    }

    @Override
    public final int getDepth() {
        return 0;
    }
}
