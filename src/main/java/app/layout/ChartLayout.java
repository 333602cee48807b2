/*
 * Builds a chart key block and positions it inside its bounds. The constructor fills items through
 * orderItems and addItem. distribute splits them, in the display order held by order, into
 * MeasureState row groups, and layoutGroups stacks those groups under root. The constructor then
 * adds background and border rectangles sized from maxWidth and height. positionAnchor moves root
 * into place once, guarded by laidOut; commit and computeAnchor both call it, so whichever runs
 * first fixes the placement.
 */
package app.layout;

import java.util.ArrayList;
import app.core.ContentRenderer;
import app.core.FloatBits;
import app.core.GraphicsObject;
import app.core.GraphicsState6;
import app.core.ListUtils;
import app.core.PathNode;
import app.core.Rect2;
import app.core.StrokeStyle;
import app.core.UnitConverter2;
import app.core.AffineTransform;

/**
 * Lays out chart entries into rows and columns and positions the result inside its bounds.
 */
public final class ChartLayout {

    /**
     * Null leaves the constructor with an empty root; getMode, getOwner and getOrigin fall back to
     * defaults when it is null.
     */
    public ChartSource source;

    public ContentRenderer layoutEngine;
    public GraphicsState6 root;
    /**
     * Items are kept in the order they were appended; order maps a display position to an index
     * here, and itemAt reads through it.
     */
    public ArrayList<ItemLayout> items;
	public int[] order;
    /**
     * One group per row, built by distribute and stacked by layoutGroups.
     */
    public ArrayList<MeasureState> groups;
    public Rect2 bounds;

    /**
     * Largest getLastValue seen across addItem calls; orderItems passes the final value to every
     * item's layout.
     */
    public float lastItemWidth;
    public float totalWidth;
	
    public float height;
	
    public float minHeight;
    /**
     * Set in the constructor to at least minHeight; it scales scores, column padding, gaps and
     * item heights.
     */
    public float maxHeight;
	
    public float maxWidth;
    public boolean laidOut;
	
    public boolean singleLine;
    /**
     * Items per row, starting at 1; distribute lowers it from the item count for horizontal
     * layouts.
     */
    public int columns;
	
    /**
     * Index of the next source entry read by addItem; it advances even for skipped entries.
     */
    public int counter;
    public LayoutContext4 frame;

    /**
     * Builds the layout, arranges the items into groups and adds background and border shapes.
     *
     * @param ple    the owning part
     * @param rc     the render settings
     * @param bounds1 the requested layout area
     * @throws Exception from the graphics-model layout methods
     */
    public ChartLayout(ShapeNode5 ple, LayoutContext4 rc, Rect2 bounds1) throws Exception {
        lastItemWidth = 0;
        
        laidOut = false;
        columns = 1;
		
        items = new ArrayList<>();
        groups = new ArrayList<>();
        layoutEngine = new ContentRenderer();
		
        source = ple.getOwner().getLegend();
        frame = rc;
		
        root = new GraphicsState6();
		
        // Bounds are resolved first because getStyleFloatD comparisons and all later sizing read
        // them.
        bounds = PointFactory.computeBounds(bounds1, getOwner(), frame);
		
		LayoutContext2 elle = ple.getOwner().getLayoutContext();
		
        // Single-line mode requires exactly one style child, and that child must vary its colours by point.
        singleLine = elle.getChildren().size() == 1 ? elle.firstChild().isVaryColors() : false;
		
        float bb = PointFactory.getStyleFloatD(new CellStyle4(), frame);
		
        maxHeight = PointFactory.getStyleFloatD(getOrigin(), frame);
		
        // bb starts as the default-style value and maxHeight as the origin-style value. When the
        // bounds are shorter than bb, bb is capped at maxHeight, and maxHeight is then raised to
        // at least bb. Example: bb 20, origin 14, bounds height 10 gives a min and max of 14 each;
        // with a bounds height of 30 both become 20.
        if (bounds.getHeight() < bb) {
            bb = Math.min(bb, maxHeight);
        }
        minHeight = bb;
        maxHeight = Math.max(bb, maxHeight);

        // The order matters: distribute needs items and order, and layoutGroups needs the groups
        // distribute creates.
        if (source != null) {
			orderItems(ple);
			
            distribute();
			
            layoutGroups();
			
            Rect2 inline_extents = layoutEngine.renderContent(root);
            // Shifts left by half the difference between maxWidth and the rendered width, so the
            // background centres on the content. Example: extents x 10 and width 80 with maxWidth
            // 100 give x 0.
            float x = inline_extents.getX() - ((maxWidth - inline_extents.getWidth()) / 2f);
            float y = 0f;
			
            // With an owner, y stays 0.
            if (!hasOwner()) {
                y = inline_extents.getY() - ((height - inline_extents.getHeight()) / 2f);
            }
			
            // Background

            Rect2 bs = new Rect2(x, y, maxWidth, height);
			
            PathNode be = PathNode.ofRect(bs);
			
            be.setStyle(PointFactory.resolveFormatFromCell(source.getShapeProperties(), frame.getHelper().getDecoder(), 0, be));
            be.setShape(new StrokeStyle(GraphicsObject.createDefault()));

            PathNode border = PathNode.ofRect(bs);
			
            border.setShape(PointFactory.resolveValueFromCell(source.getShapeProperties(), frame.getHelper().getDecoder(), 0));
            border.setStyle(GraphicsObject.createDefault());
			
            // The background is inserted at index 0 so it sits beneath the groups, and the border
            // is appended last so it lies over them.
            root.insertChild(0, be);
            root.add(border);
        }
    }

    /**
     * @return whether there is a source and it reports itself active
     */
    public boolean isActive() {
        return source != null && source.isOverlay();
    }

    /**
     * Gets the placement mode of the source, or 0 without a source.
     */
    public int getMode() {
		return source == null ? 0 : source.getLegendPos();
    }
	
    /**
     * Width of the laid out block.
     */
    public float getMaxWidth() {
        return maxWidth;
    }

    public ItemLayout itemAt(int order) {
        return items.get(this.order[order]);
    }
	
    /**
     * Sum of the column widths minus maxHeight times a factor. The factor is 1 when every item has
     * its own column; otherwise it is picked from the band containing the bounds size value.
     * distribute compares the result with that same size value.
     */
    public float score(float[] widths) {
        float width = 0.00f;
			
        for (float w : widths) {
            width += w;
        }
		float afactor = 0.00f;
		
        float hwidth = Float.intBitsToFloat((int)bounds.getSizeBits());
		
		if (columns == items.size()) {
			afactor = 1.00f;
		} else  {
			if (hwidth > 6000000.00f) {
				afactor = -0.066f;
			} else if (hwidth > 5000000.00f) {
				afactor = -1.70f;
			} else if (hwidth > 4500000.00f) {
				afactor = -2.909f;
			} else if (hwidth > 4000000.00f) {
				afactor = -1.17f;
			} else if (hwidth > 2500000.00f) {
				afactor = 1.577f;
			} else if (hwidth > 2210000.00f) {
				afactor = 2.30f;
			} else if (hwidth > 1800000.00f) {
				afactor = 0.26f;
			} else if (hwidth > 1500000.00f) {
				afactor = 0.83f;
			} else if (hwidth > 1300000.00f) {
				afactor = 2.223f;
			} else if (hwidth > 1000000.00f) {
				afactor = 1.114f;
			} else if (hwidth > 370000.00f) {
				afactor = 0.62f;
			} else {
				afactor = 2.81f;
			}
		}
        return width - (maxHeight * afactor);
    }

    /**
     * Each layout child's renderSeries receives this object; the item layouts must exist before
     * the loop below sizes them.
     */
    public void orderItems(ShapeNode5 ple) throws Exception {

        for (Item2 le : ple.getOwner().getLayoutContext().getChildren()) {
            le.renderSeries(this, frame);
        }

        float hiX = 0;

        // order starts as the identity permutation.
        order = new int[items.size()];

        for (int j = 0; j < items.size(); j++) {
            items.get(j).layout(lastItemWidth);
            // hiX is the widest item, read as a float from the low 32 bits of its key.
            hiX = Math.max(hiX, Float.intBitsToFloat((int)items.get(j).getKey()));

            order[j] = j;
        }

        // An empty list returns here, before itemAt(0) would fail.
        if (items.size() == 0) {
            return;
        }

        // Reordering happens only in mode 4 or 1 when hiX is at least 0.47 times the frame-flags
        // float; otherwise order stays the identity.
        if (!((getMode() == 4 || getMode()  == 1) && !(hiX < Float.intBitsToFloat((int)frame.getFlags()) * .47f))) {
            return;
        }
		
        // currentType is seeded with the first frame so that the first iteration never flushes a
        // run.
        Item2 currentType = itemAt(0).getFrame();

        int typeStart = -1;
        int typeEnd = -1;

        // Reverse each run of consecutive special items that share a frame.
        for (int j = 0; j < items.size(); j++) {

            Item2 itemType = itemAt(j).getFrame();

            // Only special items open or extend a run, so other items never move. Example: frames
            // A, A, B with A special reverses positions 0 to 1, giving order [1, 0, 2].
            if (itemType != currentType && typeStart != -1) {
                reverseRange(typeStart, typeEnd);

                typeStart = -1;
                typeEnd = -1;
            }

            if (itemType != null && PointFactory.isSpecialChartType(itemType)) {

                if (typeStart == -1) {
                    typeStart = j;
                }

                typeEnd = j;
            }

            // Flushes a run that reaches the last item, since no later frame change would.
            if (j == items.size() - 1 && typeStart != -1) {
                reverseRange(typeStart, typeEnd);
            }

            currentType = itemType;
        }

    }

    /**
     * Appends an entry without an item type.
     */
    public void animate(ValueAnimator animator, String label) throws Exception {
        addItem(animator, label, null);
    }

    /**
     * Creates an item layout for the next entry of the source and appends it, unless the
     * entry is hidden.
     */
    public void addItem(ValueAnimator animator, String label, Item2 item_type) throws Exception {
		
        ListSettings list_settings = source.getEntry(counter);
		
        counter++;

        // When an entry has settings that report enabled, it is skipped; with null settings,
        // getOrigin supplies the style.
        if (list_settings != null && list_settings.isEnabled()) {
            return;
        }

        CellStyle4 origin = list_settings != null ? list_settings.getSettings() : getOrigin();

        ParaContext texts = source.getShapeProperties();
		
        ShapeProperties3 lineStyle = frame.getHelper().getDefaults().getRunProps();
        StyleProperties3 effects = frame.getHelper().getDefaults().getParaProps();
		
        DefaultStyleSheet css = frame.getHelper().getDecoder();
        
		float rawWidth = 0;
		
		// With an owner the width is the bounds width plus 0.85 spacing; a horizontal key takes
		// the bounds width; a vertical key takes a third of the frame-flags float plus two
		// spacings.
		if (hasOwner()) {
			rawWidth = (bounds.getWidth() + (frame.getHelper().defaultSpacing * 0.85f));
		} else {
			if (!isVertical()) {
				rawWidth = bounds.getWidth();
			} else {
				rawWidth = (Float.intBitsToFloat((int)frame.getFlags()) / 3.00f) + (frame.getHelper().defaultSpacing * 2.00f);
			}
		} 
		
        // The height argument is a third of maxHeight for an owned horizontal key, otherwise half.
        ItemLayout item = ItemLayout.create(label, new GraphicsContext(
				origin, texts, lineStyle, effects, css, 
					rawWidth), 
						animator, maxHeight, (hasOwner() && !isVertical() ? maxHeight / 3.00f : maxHeight / 2.00f), frame, item_type);

        ListUtils.addAndGetIndex(items, item);

        lastItemWidth = Math.max(lastItemWidth, animator.getLastValue());
    }

    /**
     * Swaps inclusive ends moving inward; start >= end changes nothing. Example: [0,1,2,3] with
     * (1,3) becomes [0,3,2,1].
     */
    public void reverseRange(int start, int end) {
        int l = end;
        for (; start < l; start++) {
            int r = order[start];
            order[start] = order[l];
            order[l] = r;
            l--;
        }
    }
	
    public boolean hasOwner() {
        return getOwner() != null;
    }

    public CmapByteReader getOwner() {
        return source != null ? source.getLayout() : null;
    }

    public CellStyle4 getOrigin() {
        return source != null ? source.getTextProperties() : new CellStyle4();
    }

    public Rect2 getBounds() {
        return bounds;
    }


    public boolean isSingleLine() {
        return singleLine;
    }

    public float getMinHeight() {
        return minHeight;
    }

    public float getTotalWidth() {
        return totalWidth;
    }

    public void layoutGroups() throws Exception {

        float maxHeight_a = PointFactory.getStyleFloatB(getOrigin(), frame);

        // Two-thirds of the gap between maxHeight and style value B; only owned keys subtract it
        // from the row height.
        float rawHeight = (maxHeight - maxHeight_a) * 2.00f / 3.00f;
        float adjHeight = 0;

        // maxWidth becomes the widest group, read from the low bits, and adjHeight the tallest
        // group, read from the high half.
        for (MeasureState group : groups) {
            maxWidth = Math.max(maxWidth, Float.intBitsToFloat((int)group.getMaxBits()));
            adjHeight = Math.max(adjHeight, FloatBits.unpackHighFloat(group.getMaxBits()));
        }

        float rowHeight;
		if (isVertical()) {
			rowHeight = maxHeight * 0.75f + adjHeight;
		} else {
			rowHeight = adjHeight;
		}
		
        if (hasOwner()) {
            rowHeight -= rawHeight;
        }
		
        // Available height is a third of the frame's high float for an unowned horizontal key,
        // otherwise the bounds height.
        float sh = (!hasOwner() && !isVertical() ? 
			FloatBits.unpackHighFloat(frame.getFlags()) / 3.00f : bounds.getHeight());
		
        // At least one row fits. Groups beyond mxGroups are never added to root. Example: sh 100
        // and rowHeight 30 give 3.
        int gpl = Math.max((int)(sh / rowHeight), 1);

        int mxGroups = Math.min(groups.size(), gpl);

        height = rowHeight * mxGroups;
		
        maxHeight_a = PointFactory.getStyleFloatA(getOrigin(), frame);
		
        float mxfl = (float)Math.ceil(adjHeight / Math.max(maxHeight_a, maxHeight));

        float len1 = UnitConverter2.rawToEmuTenth(240);
        float len2 = UnitConverter2.rawToEmuTenth(90);
        float lenn = UnitConverter2.rawToEmuTenth(120);

		float len3 = 0;
		
		// The first row adds 240 raw units, the second 90 and each later one 120; three rows give
		// 450 before conversion.
		for (int i = 0; i < mxGroups; i++) {

			if (i  != 0) {
				if (i == 1) {
					len3 += len2;
				} else {
					len3 += lenn;
				}
			} else {
				len3 += len1;
			}
		}

        totalWidth = ((mxfl * mxGroups * 0.99f) * maxHeight_a) + len3;

		// An owned key fills its bounds, with rawHeight becoming the spare height per row.
		// Otherwise height shrinks to the stacked content when that is smaller than the bounds,
		// and rawHeight becomes the inter-row gap.
		if (hasOwner()) {
			rawHeight = (bounds.getHeight() - (adjHeight * mxGroups)) / mxGroups;
			maxWidth = bounds.getWidth();
			height = bounds.getHeight();
		} else if (isVertical()) {
			rawHeight = maxHeight * .75f; 
			float mxHeight_a = (adjHeight + rawHeight) * mxGroups;
			
			if (mxHeight_a < bounds.getHeight()) {
				height = mxHeight_a;
			}
		} else {
			rawHeight = maxHeight * .65f;
			float mxHeight_a = (adjHeight + rawHeight) * mxGroups;
			
			if (mxHeight_a < bounds.getHeight()) {
				height = mxHeight_a;
			}
		}
		
		float ly = 0.00f;
		float a = 0.00f;
		
        // Each group is placed after the previous group's half gap, the first after its own.
        for (int i = 0; i < mxGroups; i++) {
            MeasureState group = groups.get(i);
			
            // hg is half of this row's shortfall from the tallest row plus the gap. Example:
            // adjHeight 20, rawHeight 10 and rows 20 and 16 give hg 5 and 7, placing the rows at 5
            // and 35.
            float hg = ((adjHeight - FloatBits.unpackHighFloat(group.getMaxBits())) + rawHeight) / 2.00f;

            if (i == 0) {
                a = hg;
            }

			ly += a;
			
            // A fresh transform per group keeps translations from accumulating across calls.
            AffineTransform lag = new AffineTransform();

            group.getBuilder().setTransform(lag);
			group.getBuilder().getTransform().translate(0,ly);

            root.add(group.getBuilder());

            ly = ly + FloatBits.unpackHighFloat(group.getMaxBits()) + hg;
            a = hg;
        }

    }

    public float[] computeWidths() {
        float[] cw = new float[columns];
		
        // With one item per column, each column takes its own item's width in display order;
        // otherwise every column takes the widest item.
        if (columns == items.size()) {
            for (int j = 0; j < items.size(); j++) {
                cw[j] = Float.intBitsToFloat((int)itemAt(j).getKey());
            }
        } else {
            float w = 0.00f;

            for (int j = 0; j < items.size(); j++) {
                w = Math.max(w, Float.intBitsToFloat((int)itemAt(j).getKey()));
            }
			
            for (int loop = 0; loop < columns; loop++) {
                cw[loop] = w;
            }
        }

        // A single column gets half maxHeight of padding.
        if (columns == 1) {
            cw[0] += maxHeight / 2.00f;
        }

        return cw;
    }

    public void distribute() {

        float[] lastWidths = null;

        // A vertical layout keeps columns at its constructor value of 1.
        if (isVertical()) {
            lastWidths = computeWidths();
        } else {
            columns = items.size();

            float lastScore = score(lastWidths = computeWidths());

            // Starting from one row holding every item, columns drop until the score fits the size
            // value or reach 1.
            while (lastScore > Float.intBitsToFloat((int)bounds.getSizeBits())) {
                if (columns <= 1) {
                    break;
                }
				
                columns--;

                lastScore = score(lastWidths = computeWidths());
            }

            // Rebalances rows. Example: 7 items at 5 columns need 2 rows, so columns become 4,
            // giving rows of 4 and 3.
            int rpt = (int)Math.ceil((double) items.size() / (double) columns);

            columns = (int)Math.ceil((double) items.size() / (double) rpt);

            lastWidths = computeWidths();
			
            lastScore = score(lastWidths);

            if (hasOwner()) {
                // An owned key splits its leftover width into columns + 2 shares and adds one
                // share to each column.
                float dx = (bounds.getWidth() - lastScore) / (columns + 2);

                for (int j = 0; j < lastWidths.length; j++) {
                    lastWidths[j] += dx;
                }
            }

        }

        // Each group takes the next lastWidths.length items in display order; the last group may
        // be short.
        for (int gp = 0; gp < items.size(); gp += lastWidths.length) {
            MeasureState us = new MeasureState();
            ListUtils.addAndGetIndex(groups, us);
			
            for (int j = 0; j < lastWidths.length; j++) {
                if (gp + j >= items.size()) {
                    break;
                }
				
                ItemLayout item = itemAt(gp + j);

                // Packs the column width with the item's high-half value, which layoutGroups later
                // reads back from getMaxBits.
                us.advance(item.getGroup(), FloatBits.packFloats(lastWidths[j], FloatBits.unpackHighFloat(item.getKey())));
            }
        }
    }

    public int computeAnchor() throws Exception {
		
        float ax1 = 0;
        float ax2 = 0;
		
        float ax3 = 0;
        float ax4 = 0;

        // Unowned or active keys report their own mode unchanged.
        if (!hasOwner() || isActive()) {
            return getMode();
        } else {
            positionAnchor();

            Rect2 dest = new Rect2(0, 0, Float.intBitsToFloat((int)frame.getFlags()), FloatBits.unpackHighFloat(frame.getFlags()));

            Rect2 inline_extents = layoutEngine.renderContent(root);

            // These are the fractions of the frame covered from the top edge down to the content's
            // bottom, from the content's top to the bottom edge, and likewise across the width.
            ax1 = (inline_extents.getBottom() - dest.getTop()) / dest.getHeight();
            ax2 = (dest.getBottom() - inline_extents.getTop()) / dest.getHeight();
            ax3 = (inline_extents.getRight() - dest.getLeft()) / dest.getWidth();
            ax4 = (dest.getRight() - inline_extents.getLeft()) / dest.getWidth();

            switch (getMode() ) {
                case 1 -> {
                    ax2 = Math.max(inline_extents.getHeight() / dest.getHeight(), ax2);
                }
                case 2 -> {
                    ax3 = Math.min(inline_extents.getWidth() / dest.getWidth(), ax3);
                }
                case 3 -> {
                    ax4 = Math.max(inline_extents.getWidth() / dest.getWidth(), ax4);
                }
                case 4 -> {
                    ax1 = Math.min(inline_extents.getHeight() / dest.getHeight(), ax1);
                }
                case 5 -> {
                    ax4 = Math.max(inline_extents.getWidth() / dest.getWidth(), ax4);
                }
                default -> {
                }
            }


            // Returns 4 or 1 for the vertical axis and 2 or 3 for the horizontal axis, whichever
            // axis has the smaller minimum. Example: 0.2, 0.9, 0.5, 0.6 gives 4.
            int ax1j = ax1 < ax2 ? 4 : 1;
            int ax3j = ax3 < ax4 ? 2 : 3;

            return Math.min(ax1, ax2) < Math.min(ax3, ax4) ? ax1j : ax3j;
        }
    }
	
    /**
     * Moves the laid out block to its place inside the bounds; runs only once.
     */
    public void positionAnchor() throws Exception {
		// Because of this guard, bounds changed after the first call do not reposition root.
		if (laidOut) return;
		
		root.setTransform(new AffineTransform());
		
		Rect2 inline_extents = layoutEngine.renderContent(root);

        // Moves the content's top-left corner to the origin before the mode translation.
        root.getTransform().translate(-inline_extents.getX(), -inline_extents.getY());
		
		if (!hasOwner()) {
			// Mode 1 centres the block at the bottom; 2 and 3 centre it vertically at the left and
			// right; 4 centres it at the top; 5 places it top right. Other modes leave it at the
			// origin.
			switch (getMode() ) {
				case 1 -> root.getTransform().translate(bounds.getX() + ((bounds.getWidth() - maxWidth) / 2.00f), bounds.getY() + bounds.getHeight() - height);
				case 2 -> root.getTransform().translate(bounds.getX(), bounds.getY() + ((bounds.getHeight() - height) / 2.00f));
				case 3 -> root.getTransform().translate(bounds.getX() + bounds.getWidth() - maxWidth,  bounds.getY() + (bounds.getHeight() - height) / 2.00f);
				case 4 -> root.getTransform().translate(bounds.getX() + (bounds.getWidth() - maxWidth) / 2.00f, bounds.getY());
				case 5 -> root.getTransform().translate(bounds.getX() + bounds.getWidth() - maxWidth, bounds.getY());
            }
		} else {
			root.getTransform().translate(bounds.getX(), bounds.getY());
		}
		
		laidOut = true;
	}

    /**
     * Positions the laid out block and hands it to the frame when it has content.
     */
    public void commit() throws Exception {
		positionAnchor();
		
		// An empty root is not handed to the frame.
		if (root.childCount() > 0) {
			frame.peekTop().addChild(root);
		}
    }

    /**
     * Owned keys and modes 1 and 4 are horizontal; every other mode is vertical.
     */
    public boolean isVertical() {
        if (hasOwner()) {
            return false;
        } else {
			int mode = source.getLegendPos();
			
            if (mode == 1 ||  mode == 4) {
                return false;
            }
        }
        return true;
    }


}
