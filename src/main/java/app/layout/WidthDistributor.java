/*
 * Spreads a target width over a run of adjacent spans. distribute finds the run's ends with
 * findEdge, sums the spans' widths, picks a scale percent, splits the leftover width into per-slot
 * and remainder amounts, may restyle the spans after the first, and stores the distributor on each
 * span. Iteration goes from first towards last through previousPart, skipping type-0 spans.
 */
package app.layout;

import java.util.Iterator;

/**
 * A run of adjacent elements over which the available width is distributed.
 */
public final class WidthDistributor implements Iterable<Span2> {
	public Span2 first;

	public Span2 last;

	public int totalWidth;

	public int perSlot;

	public int remainder;

	public int scalePercent;

	public int getTotalWidth() {
		return totalWidth;
	}

	public CellStyle3 getDefaultStyle() {
		return first.getFormatRef().getFontStyleValue();
	}

	public boolean isUnbounded() {
		// Integer.MIN_VALUE is the marker distribute sets when the spans fit at their base sizes.
		return scalePercent == Integer.MIN_VALUE;
	}

	public int getRemainder() {
		return remainder;
	}

	public int getPerSlot() {
		return perSlot;
	}

	public Span2 getFirst() {
		return first;
	}

	public Span2 getLast() {
		return last;
	}

	public int getScalePercent() {
		return scalePercent;
	}

	public WidthDistributor(Span2 first, Span2 last, int totalWidth) {
		this.totalWidth = totalWidth;
		this.first = first;
		this.last = last;
	}

	@Override
	public Iterator<Span2> iterator() {
		return new SpanIterator(first, last);
	}

	public static final class SpanIterator implements Iterator {
		public Span2 current;

		public Span2 start;

		public Span2 end;

		public SpanIterator(Span2 start, Span2 end) {
			this.start = start;
			this.end = end;
		}

		/**
		 * hasNext does the advancing and next only returns current, so each hasNext call must be
		 * followed by exactly one next; the first call yields start, and later ones step through
		 * previousPart until end.
		 */
		@Override
		public boolean hasNext() {
			try {
				if (current == null) {
					current = start;
					return true;
				}
				if (current == end) {
					return false;
				}
				current = (Span2) current.previousPart;
				// elements of type 0 are skipped
				while (current.getType() == 0) {
					current = (Span2) current.previousPart;
				}
				return true;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public Object next() {
			return current;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

	}

	public static boolean isSpaceCode(int type) {
		return ElementTypes.isInlineMark(type) || type == 10754;
	}

	public static int widthOf(Span2 e, int scalePercent) throws Exception {
		return IntegerFactors.scaleByFactor(e.measureText(), scalePercent);
	}

	/**
	 * Finds the run around the given element, computes the scale, the width
	 * per slot and the remainder, applies the run's default style to all
	 * elements after the first and attaches the result to every element.
	 */
	public static void distribute(Span2 element) throws Exception {
		element.findLayout().invalidateLayout();
		isSpaceCode(element.getType());
		if (!element.hasNonEmptyContent()) {
			element.isInFitTextCell();
		}
		Span2 first = null;
		Span2 last;
		first = findEdge(element, false);
		last = findEdge(element, true);

		// When the last span carries more than one weight unit and the run has a single span,
		// first moves to the sibling at weight minus one.
		if (last.getWeight() > 1) {
			Span2 ref = last.getSiblingAt(last.getWeight() - 1);
			if (first == last) {
				first = ref;
			}
		}

		// In a fit-text cell the width is the parent's offset less 1000, not below zero (5400
		// gives 4400, 700 gives 0); otherwise it is the Y of the first span's aspect ratio.
		int totalWidth = first.isInFitTextCell() ? Math.max(((LayoutBox) first.getParentContainer()).measureOffset() - 1000, 0)
				: first.getFormatRef().getAspectRatio().getY();

		WidthDistributor width = new WidthDistributor(first, last, totalWidth);

		int scale = 0;
		int contentW = 0;
		int nestedW = 0;
		int totalWeight = 0;
		boolean naturalWidth = true;
		for (final Span2 e : width) {
			scale += e.measureText();
			nestedW += widthOf(e, e.getBaseSize());
			totalWeight += e.getWeight();
		}

		contentW = nestedW;
		// There are three cases: spans that fit at base sizes give MIN_VALUE; spans that fit
		// unscaled give 100; otherwise the percent is width*100 over the unscaled total, at least
		// 1, so 3000 over 4000 gives 75.
		if (nestedW <= width.totalWidth) {
			width.scalePercent = Integer.MIN_VALUE;
		} else {
			if (scale <= width.totalWidth) {
				width.scalePercent = 100;
				contentW = scale;
				naturalWidth = false;
			}
			if (naturalWidth) {
				width.scalePercent = Math.max((int) (width.totalWidth * 100f / scale), 1);
				int newWidth = 0;
				for (final Span2 e : width) {
					newWidth += widthOf(e, width.scalePercent);
				}
				contentW = newWidth;
			}
		}

		int remainder = width.totalWidth - contentW;
		// The leftover is split over totalWeight-1 gaps: a leftover of 1000 with weight 4 gives
		// 333 per slot and 1 remaining; with weight 0 or 1, perSlot stays 0.
		if (totalWeight > 1) {
			width.perSlot = remainder / (totalWeight - 1);
			width.remainder = remainder % (totalWeight - 1);
		} else {
			width.remainder = remainder;
		}

		// give every element after the first a copy of its format with the run's default style
		if (!width.getDefaultStyle().equals(CellStyle3.noneStyle)) {
			for (final Span2 e : width) {
				if (e != width.first) {
					SvgStyle fs = SvgStyle.copyStyle(e.getFormatRef());
					fs.setFontStyleValue(width.getDefaultStyle());
					e.applyNewFormat(SvgStyle.resolveStyle(fs));
				}
			}
		}

		// mark all elements with the prepared refs
		for (final Span2 e : width) {
			e.setRef(width);
		}

	}

	public static Span2 findEdge(Span2 element, boolean backward) throws Exception {
		final int align = element.getFormatRef().getAspectRatio().getX();
		Span2 edge = null;
		Span2 current = element;
		while (current != null) {
			// Type-0 spans are passed over. The walk stops at the first other span that is not a
			// space code, or that is one outside a fit-text cell with an X differing from the
			// start span's; it returns the last span passed, or null if the start span stops it.
			if (current.getType() != 0) {
				boolean accept = !isSpaceCode(current.getType()) || (!current.isInFitTextCell()
						&& current.getFormatRef().getAspectRatio().getX() != align);
				if (accept) {
					break;
				}
				edge = current;
			}
			current = backward ? (Span2) current.previousPart : (Span2) current.nextPart;
		}
		return edge;
	}
}
