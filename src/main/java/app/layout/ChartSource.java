package app.layout;

import java.util.ArrayList;

/**
 * The legend of a chart: where it stands (legendPos, or pos and align in extended charts),
 * whether it overlays the plot area, its manual layout, shape and text properties, and the entries
 * that override single legend items by index.
 */
public final class ChartSource extends ExtendableElement implements Cloneable {
    /**
     * Classic legend position: b=1, l=2, r=3, t=4, tr=5. Right is the default.
     */
    public int legendPos = 3;
    /**
     * Extended-chart position and alignment; 1 is the default for both.
     */
    public int positionSide = 1;
    public int align = 1;
    public boolean overlay;
    public CmapByteReader layout;
    public ParaContext shapeProperties;
    public CellStyle4 textProperties;
    public ArrayList<ListSettings> entries = new ArrayList<ListSettings>();

    public final int getLegendPos() {
        return this.legendPos;
    }

    public final void setLegendPos(int value) {
        this.legendPos = value;
    }

    public final int getPositionSide() {
        return this.positionSide;
    }

    public final void setPositionSide(int value) {
        this.positionSide = value;
    }

    public final int getAlign() {
        return this.align;
    }

    public final void setAlign(int value) {
        this.align = value;
    }

    public final boolean isOverlay() {
        return this.overlay;
    }

    public final void setOverlay(boolean value) {
        this.overlay = value;
    }

    public final CmapByteReader getLayout() {
        return this.layout;
    }

    public final void setLayout(CmapByteReader value) {
        this.layout = value;
    }

    /**
     * Created on first use, so the reader can fill it in place.
     */
    public final ParaContext getShapeProperties() {
        if (this.shapeProperties == null) {
            this.shapeProperties = new ParaContext();
        }
        return this.shapeProperties;
    }

    /**
     * Created on first use, so the reader can fill it in place.
     */
    public final CellStyle4 getTextProperties() {
        if (this.textProperties == null) {
            this.textProperties = new CellStyle4();
        }
        return this.textProperties;
    }

    public final ArrayList<ListSettings> getEntries() {
        return this.entries;
    }

    public final void addEntry(ListSettings entry) {
        this.entries.add(entry);
    }

    /**
     * The entry for the legend item at index, or null when that item has no entry of its own.
     */
    public final ListSettings getEntry(int index) {
        for (ListSettings entry : this.entries) {
            if (entry.getIndex() == index) {
                return entry;
            }
        }
        return null;
    }

    /**
     * A deep copy: layout, shape and text properties, entries and extensions are copied, so the
     * copy shares nothing with this legend.
     */
    public final ChartSource copy() {
        ChartSource result;
        try {
            result = (ChartSource) this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        if (this.layout != null) {
            result.layout = this.layout.copy();
        }
        if (this.shapeProperties != null) {
            result.shapeProperties = this.shapeProperties.copy();
        }
        if (this.textProperties != null) {
            result.textProperties = this.textProperties.copy();
        }
        result.entries = new ArrayList<ListSettings>();
        for (ListSettings entry : this.entries) {
            result.entries.add(entry.copy());
        }
        result.setExtensions(copyExtensions());
        return result;
    }
}
