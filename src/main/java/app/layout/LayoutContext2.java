/*
 * Holds the plot-level layout state of a chart. It keeps an ordered list of chart groups (Item2)
 * and a map of AxisOptions items keyed by series index, along with optional measure, style,
 * path-cache, state and rules objects. addChild and addItem link each child or item back to this
 * context. layoutChildren is the main pass: it gives every item the settings, sizes each
 * data-label child with computeSize, and fills the start and end items' formatters from series
 * data. With two or more children, fixOrder then folds shadow items into a main item through
 * mergeItem. copy builds a deep copy that has no host and points copied items at the copied
 * children.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.IntMap;
import app.core.Rect2;
import app.core.StringKeyMap;
import java.util.ArrayList;
import java.util.Iterator;

public final class LayoutContext2 extends ExtendableElement implements Cloneable {
    /**
     * Replaced as a whole by setRules; copy passes it through copyMap instead of sharing it.
     */
    public StringKeyMap<ObjectState> rules;
    public TextStyle2 measure;
    public CloneableStyle state;
    public ChartDocument host;
    /**
     * Keyed by each item's series index at insertion, so adding a second item with the same series
     * index replaces the first.
     */
    public IntMap<AxisOptions> items;
    public ParaContext pathCache;
    public CmapByteReader parentStyle;
    /**
     * Order is significant: firstChild reads index 0, and copy matches items to children by
     * position.
     */
    public ArrayList<Item2> children;

    public LayoutContext2(ChartDocument host) {
        this.children = new ArrayList<>();
        this.items = new IntMap<>();
        this.host = host;
    }

    /**
     * Writes the item's text-options code into the source's format code, or an empty string when
     * the item has no text options. This happens only when the item is standard, the source exists
     * and is of kind 2, and the item is either not displayed as a number or the data is not
     * first-flagged. It returns without writing for series mode 0 when the data is first-flagged
     * and the item's host is not a pie.
     */
    public static void updateLabel(PercentCalculator seriesLocalData, AxisOptions mode) {
        if (mode.isStandard()
                && (!mode.isDisplayedAsNumber() || !seriesLocalData.isFirstFlagged())
                && seriesLocalData.getSource() != null
                && seriesLocalData.getSource().getKind() == 2) {
            if (mode.getSeriesMode() == 0 && seriesLocalData.isFirstFlagged() && !mode.getHost().isPie()) {
                return;
            }

            String text;
            if (mode.getTextOptions() != null) {
                text = mode.getTextOptions().getCode();
            } else {
                text = "";
            }

            seriesLocalData.getSource().setFormatCode(text);
        }

    }

    /**
     * Created lazily on first request, so copy duplicates it only once something has asked for it.
     */
    public final ParaContext getPathCache() {
        if (this.pathCache == null) {
            this.pathCache = new ParaContext();
        }

        return this.pathCache;
    }

    /**
     * Field-by-field shallow clone; the checked exception is wrapped so callers need no throws
     * clause.
     */
    public final Object cloneSelf() {
        Object obj;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }

        return obj;
    }

    public final StringKeyMap<ObjectState> getRules() {
        return this.rules;
    }

    public final CloneableStyle getState() {
        return this.state;
    }

    /**
     * False when there are no children; otherwise it depends only on the first child's chart type.
     */
    public final boolean isTypeFourteen() {
        boolean result;
        if (this.firstChild() != null && this.firstChild().getChartType() == 14) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public final TextStyle2 getMeasure() {
        return this.measure;
    }

    public final IntMap<AxisOptions> getItems() {
        return this.items;
    }

    public final ChartDocument getHost() {
        return this.host;
    }

    /**
     * Returns null rather than throwing when the list is empty.
     */
    public final Item2 firstChild() {
        Item2 obj;
        if (this.children.size() > 0) {
            obj = this.children.get(0);
        } else {
            obj = null;
        }

        return obj;
    }

    public final ArrayList<Item2> getChildren() {
        return this.children;
    }

    /**
     * Starts from a shallow clone, so every field at first shares references with this object,
     * then replaces each mutable part with its own copy. host is cleared, so setText on the result
     * needs setHost first.
     */
    public final LayoutContext2 copy() {
        LayoutContext2 result = (LayoutContext2) this.cloneSelf();
        result.host = null;
        if (this.measure != null) {
            result.measure = this.measure.copy();
        }

        if (this.parentStyle != null) {
            result.parentStyle = this.parentStyle.copy();
        }

        if (this.pathCache != null) {
            result.pathCache = this.pathCache.copy();
        }

        if (this.children != null) {
            // Each deep-copied child is re-owned by the copy through setChart before being added,
            // keeping the original order.
            ArrayList arr = new ArrayList();
            Iterator childIterator = this.children.iterator();

            while (childIterator.hasNext()) {
                Item2 next = (Item2) childIterator.next();
                Item2 childCopy = next.deepCopy();
                childCopy.setChart(result);
                ListUtils.addAndGetIndex(arr, childCopy);
            }

            result.children = arr;
        }

        if (this.state != null) {
            result.state = this.state.copy();
        }

        result.rules = copyMap(this.rules);
        // A fresh map is needed because the clone still shares this.items; addItem also points
        // each copied item's style at the copy.
        result.items = new IntMap<>();
        Iterator itemIterator = this.items.values().iterator();

        while (itemIterator.hasNext()) {
            AxisOptions next = (AxisOptions) itemIterator.next();
            AxisOptions itemCopy = next.copyDeep();
            result.addItem(itemCopy);
            // Point the copied item at the copied child that matches the original owner.
            int index = this.children.indexOf(next.getHost());
            Item2 owner;
            // Example: an item hosted by the original's children[1] gets result.children[1]; an
            // item whose host is not among the children gets a null host.
            if (index < 0) {
                owner = null;
            } else {
                owner = result.children.get(index);
            }

            itemCopy.setHost(owner);
        }

        // Extension data is copied as well, so the result does not share it.
        result.setExtensions(this.copyExtensions());
        return result;
    }

    public final AxisOptions itemAt(int index) {
        return this.items.get(index);
    }

    public final void setRules(StringKeyMap<ObjectState> rules) {
        this.rules = rules;
    }

    /**
     * Forwards to the host, so it requires a non-null host; a fresh copy does not have one.
     */
    public final void setText(int code, String message) {
        this.host.reportError(code, message);
    }

    /**
     * The back-reference is set before insertion; a duplicate series index overwrites the earlier
     * item.
     */
    public final void addItem(AxisOptions item) {
        item.setStyle(this);
        this.items.put(item.getSeriesIndex(), item);
    }

    public final void setState(CloneableStyle state) {
        this.state = state;
    }

    /**
     * Sets the owning chart before appending, the same linking that copy performs for copied
     * children.
     */
    public final void addChild(Item2 child) {
        child.setChart(this);
        ListUtils.addAndGetIndex(this.children, child);
    }

    /**
     * Collects the items whose second mode equals the flag. Shadow items go into a list, and the
     * last non-shadow item met in map iteration order becomes main. Each shadow item is then
     * merged into main with mergeItem.
     */
    public final void fixOrder(boolean secondary) {
        ArrayList shadowItems = new ArrayList();
        AxisOptions main = null;
        Iterator iterator = this.items.values().iterator();

        while (iterator.hasNext()) {
            AxisOptions next = (AxisOptions) iterator.next();
            if (next.isSecondMode() == secondary) {
                if (next.isShowShadow()) {
                    ListUtils.addAndGetIndex(shadowItems, next);
                } else {
                    main = next;
                }
            }
        }

        // Only the secondary group falls back to its first shadow item; a primary group without a
        // non-shadow item is left unmerged.
        if (main == null && secondary && !shadowItems.isEmpty()) {
            main = (AxisOptions) shadowItems.get(0);
        }

        if (main != null) {
            iterator = shadowItems.iterator();

            while (iterator.hasNext()) {
                AxisOptions next = (AxisOptions) iterator.next();
                this.mergeItem(main, next);
            }
        }

    }

    /**
     * A pie gets a square at the same origin with a side of two thirds of the smaller bound, e.g.
     * 300x120 gives 80x80. A linear chart is shrunk to leave room for the 3-D depth offsets. Any
     * other chart returns bounds unchanged.
     */
    public final Rect2 computeSize(Item2 item, Rect2 bounds, LayoutContext4 settings, boolean horizontal) {
        if (item.isPie()) {
            float heightMin = Math.min(bounds.getWidth(), bounds.getHeight()) * 2.0F / 3.0F;
            return new Rect2(bounds.getX(), bounds.getY(), heightMin, heightMin);
        }
        if (item.isLinear()) {
            // The slot passed in is the width (horizontal) or height divided by the point count,
            // plus twice the default spacing.
            float barWidth = PointFactory.computeBarWidth(item,
                    (horizontal ? bounds.getWidth() : bounds.getHeight()) / item.getPointCount()
                            + settings.getHelper().defaultSpacing * 2.0F,
                    this.host.getEffect().getWidth());
            // Depth offsets: x is sin(angle) times the bar width and y is sin(tilt) times the bar
            // width, using the host effect's angles.
            float x = (float) Math.sin(MathUtil.toRadians(this.host.getEffect().getAngle())) * barWidth;
            float y = barWidth * (float) Math.sin(MathUtil.toRadians(this.host.getEffect().getTilt()));
            int grouping = (Integer) item.getProperties().getRaw(12);
            boolean special = PointFactory.isSpecialChartType(item);
            int maxValues = 0;
            // Offsets are multiplied by the series count unless the chart is special or is type 11
            // with grouping 0. Types 13 and 14 count one series fewer.
            if (!special && (item.getChartType() != 11 || grouping != 0)) {
                float seriesCount;
                if (item.getChartType() == 13 || item.getChartType() == 14) {
                    seriesCount = item.getSeries().size() - 1;
                } else {
                    seriesCount = item.getSeries().size();
                }

                x *= seriesCount;
                y *= seriesCount;
            }

            // Example: height 200 with y = 50 gives ratio 0.8 and scaledHeight 160.
            float ratio = bounds.getHeight() / (bounds.getHeight() + Math.abs(y));
            float scaledHeight = bounds.getHeight() * ratio;
            if (item.getSeries().size() > 0) {
                for (ChartModel series : item.getSeries()) {
                    if (series.hasData() && maxValues < series.getValueCount()) {
                        maxValues = series.getValueCount();
                    }
                }
            }

            // With a single value per series, factor is 1/(2*ratio), e.g. ratio 0.8 gives 0.625.
            // Otherwise it changes only when the child has a target and is not type 14. Type 1, or
            // any tilted effect, then picks a fixed factor by series count and a ratio threshold.
            float factor = 1.0F;
            if (maxValues == 1) {
                factor = 1.0F / (ratio * 2.0F);
            } else if (((TargetHolder) item).getTarget() != null && item.getChartType() != 14) {
                if (item.getChartType() == 1) {
                    if (item.getSeries().size() != 1) {
                        if (ratio < 0.83) {
                            factor = 0.85F;
                        } else {
                            factor = 0.55F;
                        }
                    } else if (!(ratio < 0.85)) {
                        factor = 0.45F;
                    } else {
                        factor = 0.67F;
                    }
                } else if (this.host.getEffect().getTilt() != 0) {
                    if (item.getSeries().size() != 1) {
                        if (ratio < 0.84) {
                            factor = 0.86F;
                        } else {
                            factor = 0.55F;
                        }
                    } else if (!(ratio < 0.85)) {
                        factor = 0.49F;
                    } else {
                        factor = 0.67F;
                    }
                }
            }

            float height = scaledHeight * factor;
            // Width shrinks by w/(w+|x|), e.g. width 300 with x = 100 gives 225.
            float width = bounds.getWidth() * (bounds.getWidth() / (bounds.getWidth() + Math.abs(x)));
            return new Rect2(bounds.getX(), bounds.getY(), width, height);
        }
        return bounds;
    }

    /**
     * Acts only when the existing item is type 2 and not in second mode, or when both items have
     * the same type. The merged copy takes over the existing item's map slot.
     */
    public final void mergeItem(AxisOptions incomingItem, AxisOptions existingItem) {
        boolean typeIsTwo;
        if (existingItem.getType() == 2) {
            typeIsTwo = true;
        } else {
            typeIsTwo = false;
        }

        // Returns early when the incoming host is a pie. It also returns when the existing item is
        // not type 2 and the incoming one is standard and shown as a number while the existing one
        // is not.
        if (typeIsTwo && !existingItem.isSecondMode() || incomingItem.getType() == existingItem.getType()) {
            if (!typeIsTwo && incomingItem.isStandard() && incomingItem.isDisplayedAsNumber()
                    && !existingItem.isDisplayedAsNumber()
                    || incomingItem.getHost().isPie()) {
                return;
            }

            if (typeIsTwo
                    && !incomingItem.isPercentStacked()
                    && incomingItem.getType() == existingItem.getType()) {
                // Widen the incoming range with the existing item's first and last points.
                TextBlock firstTarget = incomingItem.getFormatter().getPoints().get(0);
                // Mutates the incoming item's own points before it is copied, so the caller's
                // incoming item is also changed.
                TextBlock firstSource = existingItem.getFormatter().getPoints().get(0);
                if (firstTarget.getHeight() > firstSource.getHeight()) {
                    incomingItem.getFormatter().getPoints().set(0, existingItem.getFormatter().getPoints().get(0));
                }

                int lastTargetIndex = incomingItem.getFormatter().getPoints().size() - 1;
                int lastSourceIndex = existingItem.getFormatter().getPoints().size() - 1;
                TextBlock lastTarget = incomingItem.getFormatter().getPoints().get(lastTargetIndex);
                TextBlock lastSource = existingItem.getFormatter().getPoints().get(lastSourceIndex);
                if (lastTarget.getHeight() < lastSource.getHeight()) {
                    incomingItem.getFormatter().getPoints().set(lastTargetIndex,
                            existingItem.getFormatter().getPoints().get(lastSourceIndex));
                }
            }

            // Taking the existing item's series index makes the put below replace the existing
            // item in the map. The axis index is also taken from the existing item, while the
            // major tick mark comes from the incoming item's parent.
            AxisOptions merged = incomingItem.copyDeep();
            merged.setSeriesIndex(existingItem.getSeriesIndex());
            merged.setAxisIndex(existingItem.getAxisIndex());
            merged.getParent().setMajorTickMarkValue(incomingItem.getParent().getMajorTickMark());
            merged.setLinkedFormatValue(null);
            merged.setNumberFormatOverride(null);
            // The merged item is marked as having a shadow, and its linked format and
            // number-format override are cleared.
            merged.setHasShadow(true);
            this.items.put(merged.getSeriesIndex(), merged);
            // Relabels every series of the existing item's host against the merged item.
            if (existingItem.isStandard()) {
                for (ChartModel series : existingItem.getHost().getSeries()) {
                    updateLabel(series.getLocalData(), merged);
                }
            }
        }
    }

    public final void setStyle(CmapByteReader style) {
        this.parentStyle = style;
    }

    public final void setHost(ChartDocument host) {
        this.host = host;
    }

    public final void setMeasure(TextStyle2 measure) {
        this.measure = measure;
    }

    /**
     * Settings are pushed onto every item before any child is sized, since computeSize and the
     * formatters run after this.
     */
    public final void layoutChildren(Rect2 bounds, LayoutContext4 settings) {
        Iterator iterator = this.items.values().iterator();

        while (iterator.hasNext()) {
            AxisOptions next = (AxisOptions) iterator.next();
            next.setContext(settings);
        }

        int sharedCount = 0;

        for (Item2 child : this.children) {
            // Only children that support data labels are processed; they must be Endpoints2
            // instances for the cast to hold.
            if (child.supportsDataLabels()) {
                Endpoints2 endpoints = (Endpoints2) child;
                endpoints.getStart().setHost(child);
                // The end item's second-mode flag selects the horizontal axis for sizing, and both
                // endpoints receive the same rectangle.
                Rect2 size = this.computeSize(child, bounds, settings, endpoints.getEnd().isSecondMode());
                endpoints.getStart().setLayoutValue(size);
                endpoints.getEnd().setLayoutValue(size);
                int maxCount = 0;

                for (ChartModel series : child.getSeries()) {
                    if (series.hasData()) {
                        int count = series.getValueCount();
                        // When both local and source data have points and the local data is
                        // first-flagged, the count is the smaller point count, e.g. source 6 and
                        // local 8 gives 6 rather than the value count.
                        if (series.getLocalData().getSource() != null
                                && series.getLocalData().getSource().getPointCount() > 0
                                && series.getLocalData().isFirstFlagged()
                                && series.getSourceData().getSource() != null
                                && series.getSourceData().getSource().getPointCount() > 0) {
                            count = Math.min(series.getSourceData().getSource().getPointCount(),
                                    series.getLocalData().getSource().getPointCount());
                        }

                        maxCount = Math.max(maxCount, count);
                    }
                }

                // The first child with a non-shadow start item and a nonzero maxCount sets the
                // shared count; a child whose maxCount is 0 leaves it open for the next child.
                if (sharedCount == 0 && !endpoints.getStart().isShowShadow()) {
                    sharedCount = maxCount;
                }

                for (ChartModel series : child.getSeries()) {
                    updateLabel(series.getLocalData(), endpoints.getStart());
                    if (!series.getLocalData().isEmptyOrLocked() || endpoints.getStart().getFormatter().hasPoints()) {
                        int count;
                        // A shadow start item uses the source point count capped by the shared
                        // count, e.g. source 12 with shared 8 gives 8; a zero shared count leaves
                        // it uncapped.
                        if (endpoints.getStart().isShowShadow()) {
                            count = series.getSourceData().getSource().getPointCount();
                            if (sharedCount != 0) {
                                count = Math.min(sharedCount, count);
                            }
                        } else {
                            count = maxCount;
                        }

                        // Replaces the formatter with a new SegmentFilter, then sets placement to
                        // the maximum and alignment to the minimum value, each truncated and
                        // floored at 1.
                        if (endpoints.getStart().isDisplayedAsNumber()
                                && endpoints.getStart().getFormatter().hasPoints()
                                && !series.getLocalData().isEmptyOrLocked()
                                && !series.getLocalData().isFirstFlagged()) {
                            endpoints.getStart().setFormatter(new SegmentFilter(endpoints.getStart()));
                            endpoints.getStart().setLabelPlacement(
                                    Math.max(1, (int) endpoints.getStart().getMaximumValue()));
                            endpoints.getStart().setLabelAlignment(
                                    Math.max(1, (int) endpoints.getStart().getMinimumValue()));
                        }

                        endpoints.getStart().getFormatter().addAllPoints(series.getLocalData(),
                                series.getPrimaryRenderer(), count);
                        endpoints.getStart().getFormatter().addEndpointLabels(series.getStyleData(), child);
                    }

                    // Unlike the start item, the end formatter always receives all values,
                    // whatever the guard above decided.
                    endpoints.getEnd().getFormatter().addAllPoints(series.getSourceData(),
                            series.getSecondaryRenderer(), series.getValueCount());
                    endpoints.getEnd().getFormatter().addEndpointLabels(series.getStyleData(), child);
                    // With display units set, the end item's scale is pushed onto every display value
                    // that is a FormattedNumber.
                    if (endpoints.getEnd().getDetails().getUnitType() != 0) {
                        for (int i = 0; i < series.getValueCount(); ++i) {
                            FormattedNumber number = ComponentLocator.find(series.getDisplayData().getValue(i),
                                    FormattedNumber.class);
                            if (number != null) {
                                number.setScale(endpoints.getEnd().getDetails().getUnitValue());
                            }
                        }
                    }

                    // Trendline output goes to both formatters: the fitted points to the start
                    // item and the fitted curve to the end item.
                    for (Trendline elem : series.getElements()) {
                        endpoints.getStart().getFormatter().addAllPoints(elem.getFittedPoints(), null,
                                elem.getFittedPoints().getSource().getPointCount());
                        endpoints.getEnd().getFormatter().addAllPoints(elem.getFittedCurve(), null,
                                elem.getFittedCurve().getSource().getPointCount());
                    }
                }

                // Property 12 value 1 sets smooth and value 2 sets reversed; any other value
                // clears both.
                endpoints.getEnd().setSmooth((Integer) child.getProperties().getRaw(12) == 1);
                endpoints.getEnd().setReversed((Integer) child.getProperties().getRaw(12) == 2);
                // Crossing and deleted are only ever OR-ed here: linear children set crossing and
                // type 13 sets deleted, and neither is cleared.
                endpoints.getEnd().setCrossing(endpoints.getEnd().isCrossing() | child.isLinear());
                AxisOptions end = endpoints.getEnd();
                boolean multiLevel = endpoints.getEnd().isDeleted();
                boolean typeThirteen;
                if (child.getChartType() == 13) {
                    typeThirteen = true;
                } else {
                    typeThirteen = false;
                }

                end.setDeleted(multiLevel | typeThirteen);
            }
        }

        // Merging runs only with two or more children and at least one item, primary group first,
        // then secondary.
        if (this.children.size() >= 2 && this.items.size() != 0) {
            this.fixOrder(false);
            this.fixOrder(true);
        }

    }

    /**
     * Prefers the item stored at seriesIndex. If its axis differs, it takes the first item in map
     * order with a matching axis. If none matches, it still returns the seriesIndex item, which
     * must exist.
     */
    public final AxisOptions findItem(int axisIndex, int seriesIndex) {
        AxisOptions found = itemAt(seriesIndex);
        if (found.getAxisIndex() == axisIndex) {
            return found;
        } else {
            Iterator iterator = this.items.values().iterator();

            while (iterator.hasNext()) {
                AxisOptions next = (AxisOptions) iterator.next();
                if (next.getAxisIndex() == axisIndex) {
                    found = next;
                    break;
                }
            }

            return found;
        }
    }

    /**
     * True only when a style is set and its layout target is 0.
     */
    public final boolean hasFixedStyle() {
        boolean result;
        if (this.parentStyle != null && this.parentStyle.getLayoutTarget() == 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public final CmapByteReader getStyle() {
        return this.parentStyle;
    }
}
