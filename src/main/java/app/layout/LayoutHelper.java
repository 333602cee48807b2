/*
 * Static layout arithmetic for line boxes, kept in static helpers with two shared mutable statics:
 * the defaultWidth fallback and the breakpoint table. layoutParagraph first gives each span a
 * preferred width by walking backwards from the explicit start. It then runs
 * LayoutEngine.layoutParagraph, then layoutChild, and may finally set a paragraph offset from the
 * chosen line rule. layoutChild fills the line metrics, using computeCollapsedMargin for the space
 * before and shouldSkipLayout for the margin after. Both of those rely on matchesSpacing and
 * haveSameGroup. layoutExtents separately sets the leading offset, preferred width and Y offset,
 * reusing computeGroupOffset and computeCollapsedMargin.
 */
package app.layout;

import app.core.LongBits;
import app.core.MathUtil;
import app.core.UnitConverter2;

public final class LayoutHelper {

	/**
	 * Fallback that clampToDefault returns for negative spacing values; as a mutable static,
	 * changing it affects every later layout call.
	 */
	public static int defaultWidth = UnitConverter2.toMilliUnits(14);

	// packed (value, offset) pairs used for interpolation
	public static long[] breakpointTable = { LongBits.pack(12000, 0), LongBits.pack(13000, -1000),
			LongBits.pack(14000, -1500), LongBits.pack(15000, -2000), LongBits.pack(16000, -3200),
			LongBits.pack(17000, -4200), LongBits.pack(18000, -5000), LongBits.pack(19000, -6000),
			LongBits.pack(20000, -6500), LongBits.pack(21000, -7300), LongBits.pack(22000, -8000),
			LongBits.pack(23000, -9000), LongBits.pack(30000, -14500), LongBits.pack(32000, -16000),
			LongBits.pack(34000, -19000), LongBits.pack(38000, -20500), LongBits.pack(40000, -22200),
			LongBits.pack(50000, -30500) };

	/**
	 * Framed pictures report getExtent2 and all other spans measureOffset; the left-to-right
	 * branch of layoutParagraph uses this to pass each span's width on to the span before it.
	 */
	public static int extentOf(Span2 e) throws Exception {
		return e.isPictureWithFrame() ? e.getExtent2() : e.measureOffset();
	}

	/**
	 * Negative values mean "unset" and fall back to defaultWidth, while zero and positive values
	 * pass through: -1 gives defaultWidth, 0 gives 0, 300 gives 300.
	 */
	public static int clampToDefault(int v) {
		return (v >= 0) ? v : defaultWidth;
	}

	/**
	 * True only when content follows the box, that content has type 21577, and it reports
	 * isLastInSection; the cast relies on type 21577 always being a BreakElement.
	 */
	public static boolean isSpecialInline(LayoutBox b) throws Exception {
		if (b.findFirstContentAfter() == null)
			return false;

		if (b.findFirstContentAfter().getType() == 21577)
			return ((BreakElement) b.findFirstContentAfter()).isLastInSection();
		else
			return false;
	}

	/**
	 * True means the box gets no trailing margin (layoutChild sets marginBottom to 0). The first
	 * rule that matches decides, so the order of the checks matters.
	 */
	public static boolean shouldSkipLayout(LayoutBox b) throws Exception {
		if (!b.isNextDifferentContainer())
			return true;

		EncoderSettings settings = (EncoderSettings) b.getOwnerNode().getShading();
		// A negative deblock mode turns isolation on; it is the same value that clampToDefault
		// would otherwise turn into a margin.
		boolean isIsolateEnabled = settings.getDeblockMode() < 0;

		// This runs before every later skip rule, so the last box of a chain in a container story,
		// or a story of kind 2, 3 or 5, always keeps its margin.
		if (b.isLastInChain() && (b.getStory().isContainer() || b.getStory().getKind() == 2
				|| b.getStory().getKind() == 3 || b.getStory().getKind() == 5))
			return false;

		LayoutNode4 parentNode = b.getOwnerNode().getParentNode();

		if (ElementTypes.isHideable(b.findFirstContentAfter().getType()) && b.findFirstContentAfter().isHidden()
				&& parentNode != null && parentNode instanceof DocObject)
			return true;

		if (matchesSpacing(b, false))
			return true;

		// Only a ContainerNode4 parent supplies settings; any other parent gives null, which makes
		// the haveSameGroup check below false.
		EncoderSettings parentSettings = (parentNode instanceof ContainerNode4)
				? (EncoderSettings) parentNode.getShading()
				: null;

		if (isIsolateEnabled && haveSameGroup(settings, parentSettings))
			return true;

		// With isolation on, a following element of type 21577 also drops the margin when this
		// paragraph has no rate parameters.
		if (isIsolateEnabled && b.findFirstContentAfter().getType() == 21577
				&& !settings.hasRateParams())
			return true;

		if (isSpecialInline(b))
			return true;

		return false;
	}

	/**
	 * Returns 0 when special spacing applies, or else the collapsed space before the box. Special
	 * spacing can only be switched off when the bottom of the chain is last in its chain, so every
	 * other box gets 0.
	 */
	public static int computeCollapsedMargin(LayoutBox b) throws Exception {
		boolean useSpecialSpacing = true;

		if (b.findBottomOfChain().isLastInChain()) {
			EncoderSettings settings = (EncoderSettings) b.getOwnerNode().getShading();
			// A negative lookahead allows merging; the else-if chain below takes the first branch
			// that matches, and its empty branches leave the result at 0.
			boolean allowMerge = settings.getLookahead() < 0;

			Span2 prevSpan = ((ContainerNode4) b.getOwnerNode()).getPrecedingSpan();
			EncoderSettings prevSettings = (prevSpan == null) ? null : (EncoderSettings) prevSpan.findLayout().getShading();

			if (b.isPrevDifferentContainer() && prevSpan == null && !b.isWrapper()) {
				useSpecialSpacing = allowMerge;
			} else if (matchesSpacing(b, true)) {
			} else if ((b.isWrapper() || b.getStory().getKind() == 5) && b.hasContent()) {
				if (!isSpecialInline(b))
					useSpecialSpacing = allowMerge;
			} else if (allowMerge && haveSameGroup(settings, prevSettings)) {
			} else if (b.getStory().getKind() == 1 && b.getParentContainer().getPartType() == 2) {
				if (b.hasContent()) {
					boolean notOwner = !b.getProperties().isFlowOwner();

					if (settings.isWeightEnabled() && notOwner) {
						useSpecialSpacing = false;
					} else {
						if (!b.isPrevDifferentContainer()) {
							// skip coded elements
							Span2 lastSpan;
							for (lastSpan = (Span2) ((LayoutBox) b.parent).getTail(); lastSpan != null
									&& (lastSpan instanceof CodedElement); lastSpan = lastSpan.getPreviousSpanCast())
								;

							// A column mark as the last non-coded span of the parent box cancels
							// the zero spacing for a box that does not own its flow.
							if (lastSpan != null && ElementTypes.isColumnMark(lastSpan.getType()) && notOwner)
								useSpecialSpacing = false;
						}

						if (useSpecialSpacing) {
							DocumentPart row = (DocumentPart) b.getParentContainer();
							// Because && binds tighter than ||, this reads as not first of row, or
							// first of group without merging.
							if (!row.isFirstOfRow() || row.isFirstOfGroup() && !allowMerge)
								useSpecialSpacing = false;
						}
					}
				} else {
					useSpecialSpacing = false;
				}
			} else if (!b.getStory().isContainer() || b.getParentContainer().getPartType() != 1024
					|| !b.hasContent() || !allowMerge) {
				// Reached only when no earlier branch matched, so the zero spacing survives here
				// just for a content-bearing container story in a part of type 1024 with merging
				// allowed.
				useSpecialSpacing = false;
			}
		}

		if (useSpecialSpacing)
			return 0;
		else {
			// Starts as the lookahead, or defaultWidth when it is negative, and is returned
			// unchanged when the owner has no outer node.
			int collapsed = clampToDefault(
					((EncoderSettings) b.getOwnerNode().getShading()).getLookahead());
			if (((ContainerNode4) b.getOwnerNode()).getOuterNode() == null)
				return collapsed;

			ContainerNode4 container = (ContainerNode4) b.getOwnerNode();
			GroupId groupId = ((EncoderSettings) container.getShading()).getGroupId();
			LayoutNode4 node = container.getOuterNode();
			ContainerNode4 spacingSource = null;

			// find the enclosing container whose spacing collapses with this one
			while (true) {
				// Outer nodes are exhausted. Only a block-level, first-of-line container not
				// directly under its story root borrows spacing from its link target's container.
				if (node == null) {
					if ((container.getBreakElement().isBlockLevel() || container.getBreakElement() instanceof BlockStyle)
							&& !(container.getParentNode() instanceof AbstractParser) && container.getFirstBox().isFirstChild()) {
						Span2 target = container.getPrecedingSpan();
						if (target != null)
							spacingSource = target.findLayout();
					}
					break;
				}

				// An outer node of type 4 ends the search without a spacing source.
				if (node.getNodeType() == 4)
					break;

				ContainerNode4 candidate = (ContainerNode4) node;
				GroupId candidateId = ((EncoderSettings) candidate.getShading()).getGroupId();

				// With a defined group id, only an immediately enclosing container with the same
				// id can be the source. With an undefined id, outer containers that have an id are
				// skipped and the first one without an id is taken.
				if (groupId.isDefined()) {
					if (!groupId.equals(candidateId))
						break;
				} else if (candidateId.isDefined()) {
					node = candidate.getOuterNode();
					continue;
				}

				spacingSource = candidate;
				break;
			}

			if (spacingSource == null)
				return collapsed;

			// When the source itself drops its trailing margin, no collapsing is done, unless the
			// source is block-adaptive and this owner is not.
			if (shouldSkipLayout(spacingSource.getLastBox()) && (!((EncoderSettings) spacingSource.getShading()).isBlockAdaptive()
					|| ((EncoderSettings) b.getOwnerNode().getShading()).isBlockAdaptive()))
				return collapsed;

			// The source's trailing margin is subtracted, floored at 0: collapsed 600 minus a
			// deblock of 200 gives 400, while a deblock of 800 gives 0.
			return Math.max(0, collapsed - clampToDefault(
					((EncoderSettings) spacingSource.getShading()).getDeblockMode()));
		}
	}

	/**
	 * Leading offset plus the top padding of the box resolved by resolveBox.
	 */
	public static int computeGroupOffset(LayoutBox b) throws Exception {
		return computeLeadingOffset(b) + resolveBox(b).getPaddingTop();
	}

	/**
	 * Starts from the left indent and adds the indent's magnitude only in one direction. With left
	 * 500 and indent -200, a box not last in its chain gets 700, but the last one gets 500; with
	 * indent +200 the last box gets 700. A reflow forces the indent to 0.
	 */
	public static int computeLeadingOffset(LayoutBox b) throws Exception {
		int left = ((ContainerNode4) b.getOwnerNode()).getLeftIndent();
		int right = LayoutBox.needsReflow(b) ? 0 : ((ContainerNode4) b.getOwnerNode()).getIndent();

		if (b.isLastInChain()) {
			if (right > 0)
				left += right;
		} else if (right < 0) {
			left += -right;
		}

		return left;
	}

	/**
	 * Stories of kind 4 measure against their enclosing part of type 4096; all other stories use
	 * the parent container.
	 */
	public static LayoutNode9 resolveBox(LayoutBox b) {
		return (b.getStory().getKind() == 4) ? (LayoutNode9) b.findPartOfType(4096)
				: b.getParentContainer();
	}

	/**
	 * Rounds paddingBottom up to a whole number of group sizes, for example 1300 with group 500
	 * gives 1500; a group size of 0 or less gives 0.
	 */
	public static int getRoundedHeight(LayoutBox b) {
		int h = b.computeGroupSize();

		if (h > 0)
			return roundUpToMultiple(b.getMetrics().paddingBottom, h);

		return 0;
	}

	/**
	 * Follows one of three paths: an empty box clears its results, a flagged box copies the next
	 * group, and any other box measures itself. The last path fills the metrics, index, offsetX
	 * (the total extent) and sortKey.
	 */
	public static void layoutChild(LayoutBox b) throws Exception {
		int groupSize = 0, trailing = 0;
		Parent parent = b.getParentContainer();

		if ((LayoutBox) parent != null)
			((LayoutBox) parent).getOwnerNode();

		if (b.isEmpty()) {
			b.setMetrics(null);
			b.setOffsetX(0);
			b.setIndex(0);
			b.setSortKey(0);
			return;
		} else if (b.isFlagged()) {
			LayoutBox next = b.getNextGroup();

			// A flagged box does not measure itself; it takes the next group's metrics through
			// copyLayout, along with its size, index and sort key.
			b.setMetrics(next.getMetrics().copyLayout());
			b.setOffsetX(next.measureSize());
			b.setIndex(next.getIndex());
			b.setSortKey(next.getSortKey());
			return;
		} else {
			b.setMetrics(new LineLayout2());
			b.getMetrics().layoutItems((Span2) b.getTail());
			b.getMetrics().spaceBefore = computeCollapsedMargin(b);

			// A collapsed owner zeroes four metric fields, offsetX and sortKey, but keeps
			// spaceBefore and leaves the index as it was.
			if (((ContainerNode4) b.getOwnerNode()).isCollapsed()) {
				b.getMetrics().marginBottom = 0;
				b.getMetrics().paddingTop = 0;
				b.getMetrics().borderTop = 0;
				b.getMetrics().paddingBottom = 0;
				b.setOffsetX(0);
				b.setSortKey(0);
				return;
			} else {
				b.getMetrics().marginBottom = shouldSkipLayout(b) ? 0
						: clampToDefault(((EncoderSettings) b.getOwnerNode().getShading()).getDeblockMode());
				b.getMetrics().paddingTop = b.getTracker().getTrailingBox().computeWidth();
				b.getMetrics().borderTop = b.getTracker().getSpacingBefore();

				EncoderSettings settings = (EncoderSettings) b.getOwnerNode().getShading();
				// The line starts as tall as the larger of content width plus content height and
				// the tallest item.
				b.getMetrics().paddingBottom = Math.max(b.getMetrics().contentWidth + b.getMetrics().contentHeight,
						b.getMetrics().maxItemHeight);

				// Case 0: the rounded group height is compared with the flags value. With
				// paddingBottom 1300, group 500 and flags 1200, the height 1500 grows past 1200
				// and is centred, giving a borderBottom of 100 and a spaceAfter of 100. Otherwise
				// the shortfall below the flags value becomes borderBottom.
				switch (settings.getKeyInterval()) {
				case 0:
					groupSize = getRoundedHeight(b);

					if (isGrowing(settings.getFlags(), groupSize)) {
						setCentered(b, groupSize);
						b.setIndex(b.getIndex() + b.getMetrics().leadingSpan());
					} else {
						b.getMetrics().borderBottom = Math.max(settings.getFlags() - b.getMetrics().paddingBottom, 0);
						b.setIndex(b.getMetrics().leadingSpan() + b.getMetrics().paddingBottom
								+ b.getMetrics().spaceAfter - b.getMetrics().contentHeight);
					}

					trailing = 0;
					break;
				case 1:
					// Case 1 uses 80% of the flags value. With flags 1500 and paddingBottom 1000,
					// trailing is 1200 and scaled is 800; a non-owner gets a borderBottom of 400
					// and a spaceAfter of 1500-1000-400=100. If paddingBottom exceeds the flags
					// value, it is clipped to that value instead.
					trailing = (int) (settings.getFlags() * 0.8f);
					b.setIndex(b.getMetrics().leadingSpan() + trailing);

					if (settings.getFlags() >= b.getMetrics().paddingBottom) {
						int scaled = (int) (b.getMetrics().paddingBottom * 0.8f);

						if (b.getProperties().isLayoutOwner())
							b.setIndex(b.getMetrics().leadingSpan() + scaled);
						else
							b.getMetrics().borderBottom = trailing - scaled;

						b.getMetrics().spaceAfter = settings.getFlags() - b.getMetrics().paddingBottom
								- b.getMetrics().borderBottom;
					} else
						b.getMetrics().paddingBottom = settings.getFlags();

					if (b.getProperties().isLayoutOwner() && b.getProperties().hasFixedHeight()) {
						trailing = 0;
					} else {
						trailing = b.getMetrics().spaceAfter;
					}
					break;
				case 2:
					// Case 2 scales by flags/12000, so flags of 18000 give 1.5. With no group
					// size, the difference scaled from maxItemHeight grows spaceAfter or shrinks
					// paddingBottom. With group 500 and paddingBottom 400, the rounded height 500
					// spans 1 group, which is less than 1.5, so the line is centred in 750.
					double scale = ((((EncoderSettings) b.getOwnerNode().getShading()).getFlags()) / 1000.0f) / 12.0f;
					groupSize = b.computeGroupSize();

					if (groupSize == 0) {
						int delta = (int) (b.getMetrics().maxItemHeight * (scale - 1.0));
						if (delta >= 0) {
							b.getMetrics().spaceAfter += delta;
							b.setIndex(b.getMetrics().paddingBottom - b.getMetrics().contentHeight);
						} else {
							b.getMetrics().paddingBottom += delta;
							b.setIndex((int) (b.getMetrics().paddingBottom - b.getMetrics().contentHeight * scale));
						}
					} else {
						int rounded = roundUpToMultiple(b.getMetrics().paddingBottom, groupSize);
						setCentered(b, ((rounded / groupSize) < scale) ? (int) (groupSize * scale) : rounded);
					}

					b.setIndex(b.getIndex() + b.getMetrics().leadingSpan());
					trailing = 0;
					break;
				default:
					b.setMetrics(null);
					trailing = 0;
				}

				b.getMetrics();

				// The total extent is the sum of all seven metric fields.
				b.setOffsetX(b.getMetrics().spaceBefore + b.getMetrics().paddingTop + b.getMetrics().borderBottom
						+ b.getMetrics().paddingBottom + b.getMetrics().spaceAfter + b.getMetrics().borderTop
						+ b.getMetrics().marginBottom);

				// In parts of type 256, flow owners sort by their measured size; all other boxes
				// use trailing plus leading span plus paddingBottom.
				boolean isInline = (b.getParentContainer().getPartType() == 256);

				if (isInline && b.getProperties().isFlowOwner())
					b.setSortKey(b.measureSize());
				else
					b.setSortKey(trailing + b.getMetrics().leadingSpan() + b.getMetrics().paddingBottom);

				groupSize = b.measureSize();
				trailing = b.getSortKey();

				// Redundant breaks end here with a zero sort key, so they never get the border
				// widths added below.
				if (b.isRedundantBreak()) {
					b.setSortKey(0);
					return;
				}

				// Boxes that are not inline add the wider of the borders at sides 0 and 4.
				if (!isInline)
					b.setSortKey(b.getSortKey() + Math.max(
							settings.getMatrixParams().getBorder(0).computeWidth(),
							settings.getMatrixParams().getBorder(4).computeWidth()));
			}
		}
	}

	/**
	 * Preferred widths must be set on the spans before LayoutEngine runs, and layoutChild must run
	 * after it, because the offset rules below read the fresh metrics.
	 */
	public static void layoutParagraph(LayoutBox b) throws Exception {
		if (b.isReversed()) {
			Span2 anchor = b.findFirstContentAfter();
			anchor = ElementTypes.isCommentMark(anchor.getType()) ? anchor : null;
			// The line ends short of its end position by the leading offset (the room left over).
			int targetOffset = b.getEndPosition() - b.getLeadingOffset();
			// The walk goes backwards through getPreviousSpan. Each span's width is what remains
			// up to the extent of the span processed just before it. A trailing comment mark takes
			// the target as its cached extent and a width of 0.
			Span2 current = b.getExplicitStart();

			while (current != null) {
				if (current == anchor) {
					current.setCachedExtent(targetOffset);
					current.setPreferredWidth(0);
				} else
					current.setPreferredWidth(targetOffset - current.measureOffset());

				targetOffset = (int) current.getExtent();
				current = current.getPreviousSpan();
			}

			LayoutEngine.layoutParagraph(b);

		} else {
			Span2 current = b.getExplicitStart();
			int offset = 0;

			// Left to right, the first span visited gets width 0, and each earlier span then gets
			// the extentOf value of the span visited before it.
			while (current != null) {
				current.setPreferredWidth(offset);
				offset = extentOf(current);
				current = current.getPreviousSpan();
			}

			Span2 anchor = b.findFirstContentAfter();

			// A comment mark's cached extent becomes the parent container's offset minus its own
			// extent.
			if (ElementTypes.isCommentMark(anchor.getType()))
				anchor.setCachedExtent(anchor.getParentContainer().measureOffset() - (int) anchor.getExtent());

			LayoutEngine.layoutParagraph(b);
		}

		layoutChild(b);
		EncoderSettings settings = (EncoderSettings) b.getOwnerNode().getShading();
		BorderSet3 borders = settings.getMatrixParams();

		// only applies when there are no borders at sides 1, 2 and 3
		if (b.getProperties().isParagraph() && b.hasContent() && b.getParentContainer().getPartType() == 2
				&& settings.hasRateParams() && !borders.getBorder(3).isValid()
				&& !borders.getBorder(1).isValid() && !borders.getBorder(2).isValid()) {
			// Rule 1 interpolates the offset from breakpointTable using the flags value. Rule 0
			// clamps the offset to at most 0: flags of 12000 that are exceeded give
			// 9500-12000=-2500. Otherwise paddingBottom 10000, flags 12000 and border 500 give
			// -1000. Any other rule leaves the offset alone.
			int rule = settings.getKeyInterval();

			if (rule != 0) {
				if (rule == 1) {
					b.setOffset(MathUtil.interpolate(settings.getFlags(), breakpointTable));
					return;
				}
			} else {
				if (isGrowing(settings.getFlags(), getRoundedHeight(b))) {
					b.setOffset(Math.min(0, 9500 - settings.getFlags()));
					return;
				}

				b.setOffset(Math.min(0, 9500 - Math.min(b.getMetrics().paddingBottom, settings.getFlags())
						- b.getMetrics().borderBottom));
			}
		}
	}

	/**
	 * Only a head part of type 32 whose measured size is above 1 is laid out again.
	 */
	public static void relayoutHead(LayoutNode9 g) throws Exception {
		if (!g.isEmpty() && g.getHead().getPartType() == 32
				&& g.getHead().measureSize() > 1)
			layoutChild((LayoutBox) g.getHead());
	}

	public static void layoutExtents(LayoutBox b) throws Exception {
		int offset = 0;

		if (b != null)
			b.resetFlags();
		b.resetFlags();

		Span2 first = b.findFirstContentAfter();
		boolean matched = false;

		if (first != null) {
			int i = first.getType();

			matched = (i == 21586 || i == 21595);
		}

		// Elements of types 21586 and 21595 take no leading offset and the parent's full left
		// padding as their width.
		if (matched) {
			b.setLeadingOffset(0);
			b.setPreferredWidth(b.getParentContainer().getPaddingLeft());
			b.setOffsetY(b.getParentContainer().measureOffset());
		} else {
			if (b.isFlagged()) {
				LayoutBox next = b.getNextGroup();

				// A flagged box continues from the next group: its leading offset is that group's
				// width plus its head's offset, and it starts at that group's end position.
				b.setLeadingOffset(next.getPreferredWidth() + ((Span2) next.getHead()).measureOffset());
				offset = next.getEndPosition();
			} else {
				b.setLeadingOffset(computeGroupOffset(b));
				// A floater sibling's wrap height takes priority. Without one, a wrapping box
				// keeps an offset of 0.
				Parent shape = FloaterHelper.findFloaterSibling(b);

				if (shape == null) {
					if (!b.shouldWrap()) {
						DocumentPart row = (b.getParentContainer() instanceof DocumentPart)
								? (DocumentPart) b.getParentContainer()
								: null;
						matched = (row != null && !row.isChainHead() && b.hasContent());

						// A first-of-row, non-chain-head box with content and a positive collapsed
						// margin starts at content width minus index. Any other non-wrapping box
						// starts at the parent's left padding.
						if (matched && row.isFirstOfRow() && computeCollapsedMargin(b) > 0)
							offset = b.getMetrics().contentWidth - b.getIndex();
						else
							offset = b.getParentContainer().getPaddingLeft();
					}
				} else
					offset = shape.getWrapHeight();
			}

			b.setPreferredWidth(offset);
			int base = b.getPreferredWidth();

			// The Y offset is the room left between the resolved box's offset and this box's
			// start, after the left padding and right indent.
			b.setOffsetY(trailingSpace(b, resolveBox(b).measureOffset(), base));
		}

		// Right-to-left boxes replace the leading offset last.
		if (b.isReversed())
			b.setLeadingOffset(RemainderCalculator.remaining(b));
	}

	/**
	 * Splits the surplus over paddingBottom, with the odd unit going after: a size of 1501 over
	 * 1300 gives a borderBottom of 100 and a spaceAfter of 101. A negative surplus splits the same
	 * way, truncated toward zero.
	 */
	public static void setCentered(LayoutBox b, int s) {
		int x = s - b.getMetrics().paddingBottom;

		b.getMetrics().borderBottom = x / 2;
		b.getMetrics().spaceAfter = x - b.getMetrics().borderBottom;
		b.setIndex(b.getMetrics().paddingBottom - b.getMetrics().contentHeight);
	}

	/**
	 * Inputs of 0 or less are treated as 1: (1300, 500) gives 1500, (1500, 500) gives 1500 and (0,
	 * 500) gives 500.
	 */
	public static int roundUpToMultiple(int h, int i) {
		h = (h <= 0) ? 1 : h;
		i = (i <= 0) ? 1 : i;

		int a = h / i + ((h % i <= 0) ? 0 : 1);

		return a * i;
	}

	/**
	 * Floored at 0, so a box that is wider than its limit gets no trailing space rather than a
	 * negative one.
	 */
	public static int trailingSpace(LayoutBox self, int limit, int base) throws Exception {
		return Math.max(0, limit - self.getParentContainer().getPaddingLeft()
				- ((ContainerNode4) self.getOwnerNode()).getRightIndent() - base);
	}

	/**
	 * False if either side is null. Otherwise both must be list paragraphs of the same list.
	 */
	public static boolean haveSameGroup(EncoderSettings a, EncoderSettings b) {
		return a != null && b != null && a.hasRateParams() && b.hasRateParams()
				&& a.getRateParams().getLeftSpacing() == b.getRateParams().getLeftSpacing();
	}

	/**
	 * Only fast mode can match, and root wrappers never match. The leading check compares the
	 * quality level with maxQpLimit, and the trailing check compares the max quality level with
	 * minQp. A limit of -1 means unset and falls back to the neighbouring span's opposite level,
	 * or to 0 when no usable neighbour exists.
	 */
	public static boolean matchesSpacing(LayoutBox self, boolean isLeading) {
		EncoderSettings settings = (EncoderSettings) self.getOwnerNode().getShading();

		if (!settings.isFastMode())
			return false;
		else if (self.isWrapper() && self.getProperties().isRoot())
			return false;

		int qp = isLeading ? settings.getQualityLevel() : settings.getMaxQualityLevel();

		if (isLeading && settings.getMaxQpLimit() != -1)
			return settings.getMaxQpLimit() == qp;
		else if (!isLeading && settings.getMinQp() != -1)
			return settings.getMinQp() == qp;
		else {
			Span2 nearby = isLeading ? ((ContainerNode4) self.getOwnerNode()).getPrecedingSpan()
					: ((ContainerNode4) self.getOwnerNode()).getFollowingSpan();

			if (nearby != null && (nearby.getAlignmentValue() <= 0
					|| !nearby.isInFitTextCell())) {
				EncoderSettings nearbySettings = (EncoderSettings) nearby.findLayout().getShading();

				return qp == (isLeading ? nearbySettings.getMaxQualityLevel() : nearbySettings.getQualityLevel());
			} else
				return qp == 0;
		}
	}

	/**
	 * A value of 0 or less never grows: (1200, 1500) is true, while (0, 1500) and (1200, 1200) are
	 * false.
	 */
	public static boolean isGrowing(int c, int d) {
		return c > 0 && d > c;
	}
}
