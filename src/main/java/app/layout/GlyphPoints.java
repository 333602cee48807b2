/*
 * Reads and writes a section's page settings through the integer-keyed props accessor. Lengths are
 * stored as integers in twentieths: setters convert with UnitConverter2.toTwentieths, and getters
 * cast the stored Integer and divide by 20.0. Derived page metrics come from a PageLayout2 that is
 * built fresh on each call from props, settings and the column count the document accessor holds
 * under 2210. Border and chart helpers are created on first request and then reused, and every
 * instance returns the same static code map.
 */
package app.layout;

import app.core.SortedArrayMap;
import app.core.UnitConverter2;

public class GlyphPoints implements IndexedStore {
    public app.layout.IndexedAccessor props;
    public app.layout.DocumentSettings2 settings;
    public app.layout.StyleCollection styles;
    public app.layout.IndexedAccessor document;

    /**
     * Static and filled once by the block below, so every instance's getBounds returns this same
     * map, and a change made through it is seen by all of them.
     */
    public static SortedArrayMap<Integer, Integer> codeMap;

    static {
        codeMap = new SortedArrayMap<>();
        codeMap.addUnique(3, 2130);
        codeMap.addUnique(1, 2140);
        codeMap.addUnique(0, 2150);
        codeMap.addUnique(2, 2160);
    }

    /**
     * Stores the four references as given. All typed getters and setters go through props;
     * document is read only by getColumnLayout.
     */
    public GlyphPoints(app.layout.IndexedAccessor props, app.layout.DocumentSettings2 settings, app.layout.StyleCollection styles, app.layout.IndexedAccessor document) {
        this.props = props;
        this.settings = settings;
        this.styles = styles;
        this.document = document;
    }

    /**
     * Some setters call props.writeValue directly and others go through setProperty, but both
     * reach the same writeValue with the converted value.
     */
    public void setLeftMargin(double margin) {
        this.props.writeValue(2270, UnitConverter2.toTwentieths(margin));
    }

    public void setTopMargin(double margin) {
        this.setProperty(2260, UnitConverter2.toTwentieths(margin));
    }

    public void setBottomMargin(double margin) {
        this.setProperty(2290, UnitConverter2.toTwentieths(margin));
    }

    public void setOrientation(int orientation) {
        this.props.writeValue(2030, orientation);
    }

    public void setRightMargin(double margin) {
        this.props.writeValue(2300, UnitConverter2.toTwentieths(margin));
    }

    public final void setPageNumberStart(int start) {
        this.props.writeValue(2440, start);
    }

    /**
     * Every typed getter below reads through getProperty and casts the Object it returns. A stored
     * value of another type throws ClassCastException, and a null throws NullPointerException when
     * it is unboxed.
     */
    public final void setProperty(int id, Object val) {
        this.props.writeValue(id, val);
    }

    public final Object getProperty(int id) {
        return this.props.readObject(id);
    }

    public final app.layout.IndexedAccessor getProps() {
        return this.props;
    }

    /**
     * Both terms are already divided by 20, so the sum is in the same unit as the margin getters.
     */
    public final float getHorizontalSpan() {
        return this.getLeftGutter() + this.getContentWidth();
    }

    public final float getLeftGutter() {
        // The offset comes back in twentieths, so an offset of 360 gives 18.0.
        int left_width = this.getColumnLayout().getSideOffset(1, true);
        return (float)((double)left_width / 20.0);
    }

    public final float getVerticalSpan() {
        return this.getTopGutter() + this.getContentHeight();
    }

    public final float getTopGutter() {
        int top_height = this.getColumnLayout().getSideOffset(0, true);
        return (float)((double)top_height / 20.0);
    }

    public final app.layout.PageLayout2 getColumnLayout() {
        // A new layout is built on every call, so getHorizontalSpan builds two. The column count
        // comes from document under 2210, not from the count getColumnCount reads from props under
        // the same id.
        return new app.layout.PageLayout2(this.props, this.settings, ((Integer) this.document.readObject(2210)).intValue());
    }

    public final int getPaperCode() {
        return (Integer)this.getProperty(2090);
    }

    public final int getPageNumberStart() {
        return (Integer)this.getProperty(2440);
    }

    /** Where the section's endnotes go (2600, SettingsReader: endnote keys are the footnote keys + 100); 3 is the document end. */
    public final int getEndnotePosition() {
        return (Integer)this.getProperty(2600);
    }

    public final float getContentWidth() {
        app.layout.PageLayout2 layout = this.getColumnLayout();
        int sectionLeft = layout.getSideOffset(1, true);
        int sectionRight = layout.getSideOffset(3, true);
        // The two int offsets are added before the division. With 12240 stored under 2270 and
        // offsets of 1440 and 1440: 612.0 − 2880 / 20.0 = 612.0 − 144.0 = 468.0.
        return (float)(this.getLeftMargin() - (double)(sectionLeft + sectionRight) / 20.0);
    }

    public final float getContentHeight() {
        app.layout.PageLayout2 layout = this.getColumnLayout();
        int sectionTop = layout.getSideOffset(0, true);
        int sectionBottom = layout.getSideOffset(2, true);
        // Same arithmetic as getContentWidth, using offsets 0 and 2 and the value under 2260.
        return (float)(this.getTopMargin() - (double)(sectionTop + sectionBottom) / 20.0);
    }

    @Override
    @Deprecated
    public Object getValue(int key) {
        // The deprecated IndexedStore methods delegate to three different reads: readSlot here,
        // readValue in getDirectValue, and readObject through getProperty.
        return this.props.readSlot(key);
    }

    public double getGutter() {
        return (double)(Integer)this.getProperty(2310) / 20.0;
    }

    @Override
    @Deprecated
    public void setValue(int key, Object value) {
        this.props.writeValue(key, value);
    }

    @Override
    @Deprecated
    public Object getDirectValue(int key) {
        return this.props.readValue(key);
    }

    @Override
    @Deprecated
    public SortedArrayMap<Integer, Integer> getBounds() {
        return codeMap;
    }

    public boolean isTitlePage() {
        return (Boolean)this.getProperty(2040);
    }

    public boolean isRightToLeft() {
        return (Boolean)this.getProperty(2450);
    }

    public app.layout.PropertyAccessor3 borders;
    /**
     * Built on the first call and reused afterwards. The field is public, so setting it back to
     * null makes the next call build a new accessor over props.
     */
    public app.layout.PropertyAccessor3 getBorders() {
        if (this.borders == null) {
            this.borders = new app.layout.PropertyAccessor3(this.props);
        }
        return this.borders;
    }

    public double getHeaderMargin() {
        return (double)(Integer)this.getProperty(2280) / 20.0;
    }

    public double getFooterMargin() {
        // Stored in twentieths of a point under 2330, where setFooterMargin writes it.
        return (double)(Integer)this.getProperty(2330) / 20.0;
    }

    public boolean isRtlGutter() {
        // 2410 is the key the section readers store rtlGutter under.
        return (Boolean)this.getProperty(2410);
    }

    public int getTextDirection() {
        return (Integer)this.getProperty(2440);
    }

    public int getSectionType() {
        return (Integer)this.getProperty(2030);
    }

    public int getColumnCount() {
        return (Integer)this.getProperty(2210);
    }

    public int getGutterPosition() {
        return (Integer)this.getProperty(2080);
    }

    public double getLeftMargin() {
        return (double)(Integer)this.getProperty(2270) / 20.0;
    }

    public int getPageWidth() {
        return (Integer)this.getProperty(2010);
    }

    public boolean isFacingPages() {
        return (Boolean)this.getProperty(2100);
    }

    public app.layout.ChartHolder cache;
    /**
     * Built lazily around this instance in the same way as the borders accessor.
     */
    public app.layout.ChartHolder getCache() {
        if (this.cache == null) {
            this.cache = new app.layout.ChartHolder(this);
        }
        return this.cache;
    }

    public double getTopMargin() {
        return (double)(Integer)this.getProperty(2260) / 20.0;
    }

    public double getBottomMargin() {
        return (double)(Integer)this.getProperty(2290) / 20.0;
    }

    public int getOrientation() {
        return (Integer)this.getProperty(2030);
    }

    public double getRightMargin() {
        return (double)(Integer)this.getProperty(2300) / 20.0;
    }

    public void setGutter(double margin) {
        this.props.writeValue(2310, UnitConverter2.toTwentieths(margin));
    }

    public void setFooterMargin(double margin) {
        this.props.writeValue(2330, UnitConverter2.toTwentieths(margin));
    }

    public void setGutterPosition(double position) {
        this.props.writeValue(2320, UnitConverter2.toTwentieths(position));
    }

    public void setHeaderMargin(double margin) {
        this.setProperty(2280, UnitConverter2.toTwentieths(margin));
    }

    public void setColumnCount(int count) {
        // When the count is unchanged nothing is written, so repeating the current value leaves
        // every property as it was.
        if (this.getColumnCount() != count) {
            this.props.writeValue(2210, count);
            // The old top value is saved before setTopMargin overwrites 2260, so that it can still
            // be written under 2270 afterwards.
            double top = this.getTopMargin();
            this.setTopMargin(this.getLeftMargin());
            this.setLeftMargin(top);
        }
    }
}
