/*
 * Scans the spans of one LayoutBox from its head, adding up their widths until the content no
 * longer fits, and returns the chosen break as a PositionMarker. breakLine resets the scan state
 * and calls findBreakCandidates, which returns a primary marker and, sometimes, a second one. When
 * that scan recorded a hanging node with measurable extra spacing, breakLine scans again with a
 * wider line and picks among the candidates by leftover-width ratios. Inside the scan, StepResult
 * codes drive the loop, KinsokuState handles punctuation hanging and compression, and LineFlags
 * tracks the candidate and alternate flags. When the scan leaves reuseCursor false, the break is
 * walked back to the nearest allowed break point.
 */
package app.layout;
import app.core.IntHolder;
import app.core.CharUtil;

import app.core.ComponentLocator;
import app.core.FontUtils;
import app.core.UnitConverter2;
import app.layout.MutableBool;
import app.core.NodeCursor;

/**
 * Holds the scan state for one line box. The avWidth given at construction is used only for tab
 * layout; the overflow tests use the box's own measured width, widened by the extra width passed
 * to findBreakCandidates.
 */
public final class LineBreaker {
	
	/** Outcome of one scanning step: a nonzero code restarts the scan loop, a positive one then ends it. */
	public static final class StepResult {
		/**
		 * These three shared instances are compared by their code, never by identity. ADVANCE (1)
		 * ends the scan when it comes back to the loop top. RETRY (-1) and HALT (0) both let the
		 * next pass scan.
		 */
		public static StepResult ADVANCE = new StepResult(1);
		public static StepResult RETRY = new StepResult(-1);
		public static StepResult HALT = new StepResult(0);
		
		public int code;
		
		public StepResult(int code) {
			this.code = code;
		}
		
		/**
		 * Both ADVANCE and RETRY count as continue, so a step that returns either skips the
		 * remaining stages of the current pass.
		 */
		public static boolean isContinue(StepResult result) {
			return result.code != 0;
		}
		
		/**
		 * Checked at the loop top. RETRY and HALT let the scan body run, while ADVANCE skips it,
		 * so the loop exits with no early marker.
		 */
		public final boolean isStop() {
			return code <= 0;
		}
	}
	
	/**
	 * Used by LineFlags to decide whether a renderable marker node starts a candidate run rather
	 * than an alternate one.
	 */
	public static boolean usesLegacyBreak(ShapeProperties4 props) {
		return isLegacyCompatible(props);
	}
	
	/**
	 * This is the same condition KinsokuState uses to decide whether to build its LineBreakRules2
	 * filter. The walk-back uses it to stop renderable nodes with markers from counting as break
	 * points.
	 */
	public static boolean isLegacyCompatible(ShapeProperties4 props) {
		return props.isSmall() || props.getLevel() >= 14;
	}
	
	/**
	 * Gates the type 11284 break point, and the type 9217 break point followed by '-', during the
	 * walk-back.
	 */
	public static boolean allowsBreakOpportunity(ShapeProperties4 props) {
        return props.hasHighLevel() || !props.isSmall() || props.getOrder() == 0;
    }
	
	/**
	 * Decides whether the current node may have punctuation hung after it in tryHangPunctuation.
	 * Only inline marks that are not SizedNode qualify. A known font family with flag 128 rejects
	 * the node when the level is nonzero outside high-level mode. A nonzero order outside
	 * high-level mode rejects it when the next non-renderable node has type 21537.
	 */
	public static boolean canBreakBefore(Span2 node) throws Exception {
		
		if (!ElementTypes.isInlineMark(node.getType())) {
			return false;
		}
		
		if (node instanceof SizedNode) {
			return false;
		}
		
		ShapeProperties4 props = node.getProperties();
		
		if (node.getFormatRef().hasFlag128()) {
			if (FontUtils.isKnownFontName(node.getFormatRef().getFontFamily())) {
				if (!props.hasHighLevel() && props.getLevel() != 0) {
					return false;
				}
			}
		}
		
		if (!props.hasHighLevel()) {
			if (props.getOrder() != 0) {
				// Only the node returned by skipIgnorable matters here; the skipped width it
				// collects is read and thrown away.
				IntHolder mutableInt = new IntHolder(0);
				Span2 node2 = skipIgnorable(node, mutableInt);
				mutableInt.get();
				
				if (node2.getType() == 21537) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Marks the node where an overflowing line may later be widened. It must be an excluded run,
	 * and type 12803 is refused even when it is excluded.
	 */
	public static boolean isSafeBreak(Span2 node) throws Exception {
		return LayoutEngine.isExcludedRun(node) && node.getType() != 12803;
	}
	
	/**
	 * True for selectable space-code nodes that either have content or sit in a fit-text cell. The
	 * scan places such nodes as a whole WidthDistributor group instead of one by one.
	 */
	public static boolean isSpanBreak(Span2 node) throws Exception {
		return node.getProperties().isSelectable() && WidthDistributor.isSpaceCode(node.getType()) && (node.hasNonEmptyContent() || node.isInFitTextCell());
	}
	
	/**
	 * Follows previousPart links, which run forward from the line head, until it reaches a node
	 * that is not renderable. The cursor is left on that node, and the method returns the node it
	 * stood on just before.
	 */
	public static Span2 skipToNext(TextCursor cursor) throws Exception {
		Span2 node;
		do {
			node = cursor.getCurrentNode();
			cursor.addCurrent((Span2)node.previousPart);
		} while(cursor.getCurrentNode().isRenderable());
		
		return node;
	}
	
	/**
	 * Rebuilds the width of the line up to a marker. It adds the displayable nodes from the head
	 * up to the marker's source node, using tab widths for tab symbols, and remembers the sum at
	 * the last excluded run. Example: A is excluded with width 30, B is not excluded with width
	 * 20, and the marker sits on a non-excluded C. The loop reaches 50, and the else branch drops
	 * it back to 30.
	 */
	public static int measureLineWidth(LayoutBox line, PositionMarker marker, TabStopLayout tabs) throws Exception {
		Span2 node = (Span2)line.getHead();
		SeqCursor pos = marker.getPosition();
		boolean visible = marker.isVisible();
		boolean atBoundary = marker.isAtBoundary();
		Span2 nodePos = pos.getSource();
		int index = 0;
		Span2 lastExcluded = null;
		int width = 0;
		int excludedWidth = 0;
		
		// Stops at the marker's node or at the end of the chain, so a marker outside this line
		// sums the whole line.
		for(; node != nodePos && node != null; node = (Span2)node.previousPart) {
			if (node.hasDisplayableContent()) {
				MarkerSymbol tabSymbol = ComponentLocator.locate(node, MarkerSymbol.class);
				width += tabSymbol == null ? node.measureOffset(): tabs.tabWidthOf(tabSymbol);
				if (LayoutEngine.isExcludedRun(node)) {
					lastExcluded = node;
					excludedWidth = width;
				}
			}
		}
		
		boolean excluded = LayoutEngine.isExcludedRun(nodePos);
        if (excluded) {
           // Inside an excluded inline-mark node, the partial width counts up to and including
           // pos.getIndex(), or the full offset when the position is at its end.
           if (ElementTypes.isInlineMark(nodePos.getType())) {
              int extent;
              if (pos.isAtEnd()) {
                 extent = nodePos.measureOffset();
              } else {
                 extent = 0;
                 for(; index <= pos.getIndex(); ++index) {
                    extent += nodePos.getOffsetExtent(index);
                 }
              }

              width += extent;
           }
        } else {
           width = excludedWidth;
        }

        // A boundary break removes the width of the unit at the break: the indexed unit of the
        // marker's node, or the last unit of the last excluded run.
        if (atBoundary) {
           width -= excluded ? nodePos.getOffsetExtent(pos.getIndex()) : lastExcluded.getOffsetExtent(lastExcluded.getWeight() - 1);
        }

        if (visible) {
           width += UnaryMinusOperator.evaluate(line, nodePos.getFormatRef());
        }

        // A SymbolRun marker also adds its total width, which matches how the scan measures such
        // runs.
        return nodePos.getType() == 11799 ? width + ((SymbolRun)nodePos).getTotalWidth() : width;
    }
	
	/**
	 * Returns the first node after the given one that is not renderable, or null if the chain
	 * ends. The widths of the renderable nodes passed over are summed into skipped, which is reset
	 * to 0 first.
	 */
	public static Span2 skipIgnorable(Span2 node, IntHolder skipped) throws Exception {
		Span2 node2 = TextCursor.seekNextRaw((Span2)node.previousPart);
		skipped.set(0);
		
		while(node2 != null && node2.isRenderable()) {
			skipped.set(skipped.get() + node2.measureOffset());
			node2 = TextCursor.seekNextRaw((Span2)node2.previousPart);
		}
		
		return node2;
	}
	
	public LayoutBox line;
	public int lineWidth;
	/**
	 * Created anew by reset(), so no scan may run before breakLine or reset has set it.
	 */
	public TextCursor cursor;
	
	/**
	 * Running width of the content accepted so far in the current scan.
	 */
	public int currentWidth;
	/**
	 * When left false at the end of a scan, findBreakCandidates walks the break back to an earlier
	 * break point. When true, the cursor position is kept as the break.
	 */
	public boolean reuseCursor;
	public TabStopLayout lineRecord;
    /**
     * The first node where an overflow could be absorbed by widening the line, together with the
     * width before it. These are set only while no hanging node is recorded yet, and they make
     * breakLine try a widened second scan.
     */
    public Span2 hangingNode;
    public int hangingStart;
    /**
     * Makes sure the no-wrap search-range widening is added to the scan width only once per reset.
     */
    public boolean spacingApplied;
    /**
     * The last SymbolRun whose total width still fitted. The walk-back stops and breaks there.
     */
    public SymbolRun tailBox;
    
    /**
     * Set when a tab with alignment 3 was laid out, and cleared by any node whose masked type is
     * not 1024. Together with a flagged record, it keeps the cursor position after an overflow.
     */
    public boolean lineFlagged;
    /**
     * A break position where a compression adjustment was computed but not applied. reset() does
     * not clear it, so breakLine's rescan passes it on to tryHangPunctuation.
     */
    public SeqCursor pendingBreak;
	
	public LineBreaker(LayoutBox line, int avWidth) {
		this.line = line;
		this.lineWidth = avWidth;
		this.lineRecord = new TabStopLayout();
	}
	
	/**
	 * reset must come first, because findBreakCandidates reads the cursor and the width fields
	 * that reset rebuilds.
	 */
	public final PositionMarker breakLine(boolean clearMarks) throws Exception {
		this.reset();
		
		// Element 0 is the chosen break. Element 1 is set only when the scan returned an early
		// marker, and then holds the cursor position at which the scan ended.
		PositionMarker[] marker = this.findBreakCandidates(clearMarks, 0);
		PositionMarker pos1 = marker[0];
		PositionMarker pos2 = marker[1];
		
		this.line.setInvalidated(pos1.isAtBoundary());
		
		this.cursor.getCurrentNode();
		
		hangCheck: {
			if (this.hangingNode != null) {
				// When the node after the break has type 12803, the widening is kept only if a
				// type 10754 node is found before the hanging node, searching forward from that
				// node. Reaching the hanging node or the end of the chain first cancels the whole
				// widened pass.
				if (this.cursor.getCurrentNode().previousPart != null && ((Span2)this.cursor.getCurrentNode().previousPart).getType() == 12803) {
					Span2 node2 = (Span2)this.cursor.getCurrentNode().previousPart;
					Span2 hanging = this.hangingNode;
					
					// only go on when a 10754 node comes before the hanging node
					while (node2 != null && node2.getType() != 10754) {
						if (node2 == hanging) {
							break hangCheck;
						}
						
						node2 = (Span2)node2.previousPart;
					}
					
					if (node2 == null) {
						break hangCheck;
					}
				}
				
				// The spacing measured from the head up to the hanging node becomes the widening.
				// A zero or negative value skips the second pass, and the first result stands.
				int extraWidth = LayoutEngine.measureSpacing((Span2)this.line.getHead(), this.hangingNode, this.line.classifyAnchor());
				if (extraWidth > 0) {
					SeqCursor position = pos1.getPosition();
					PositionMarker alternative = null;
					PositionMarker marker2;
					
					// First tries a split just after the chosen break through HyphenSplitter. A
					// split position becomes a boundary marker.
					TextCursor splitCursor = new TextCursor(position.getSource(), null);
					splitCursor.moveToSpan(position);
					splitCursor.advance();
					
					SeqCursor position3 = HyphenSplitter.splitLine((LayoutBox)splitCursor.getCurrentNode().getParentContainer(), splitCursor.getSpan());
					if (position3 == null) {
						marker2 = null;
					} else {
						marker2 = new PositionMarker(position3.getSource(), position3.getIndex(), true, null);
					}
					
					// Without a split, the scan restarts at the hanging node with the width that
					// came before it. The line is widened by extraWidth, and only the primary
					// marker of that scan is kept.
					if (marker2 == null) {
						int start = this.hangingStart;
						Span2 hanging = this.hangingNode;
						this.reuseCursor = true;
						this.currentWidth = start;
						this.cursor.addCurrent(hanging);
						marker2 = this.findBreakCandidates(clearMarks, extraWidth)[0];
					}
					
					LayoutBox box = this.line;
					TabStopLayout tabs = this.lineRecord;
					// Shift and invalidation are cleared so that each branch below sets them from
					// the final choice alone.
					box.setPendingShift(0);
					box.setInvalidated(false);
					
					boolean samePosition = pos1.getPosition().equals(marker2.getPosition());
					
					// For anchor class 2 the widened result always wins, and a shift of 2 is
					// requested only when it moved the break.
					if (box.classifyAnchor() == 2) {
						if (!samePosition) {
							box.setPendingShift(2);
						}
						
						pos1 = marker2;
					} else if (!samePosition || pos2 != null) {
						if (!samePosition) {
							alternative = marker2;
						}
						
						int width1 = LayoutEngine.measureWidth((Span2)box.getHead(), pos1.getPosition().getSource());
						int width2 = pos2 == null ? 0 : LayoutEngine.measureWidth((Span2)box.getHead(), pos2.getPosition().getSource());
						int boxWidth = box.measureOffset();
						// The share of the box left unused at each candidate, divided by that
						// candidate's measured width. Example: box 1000, line up to pos1 900,
						// width1 800 gives 0.125. This is double division, so a zero width yields
						// infinity or NaN instead of throwing.
						double weight1 = (double)(boxWidth - measureLineWidth(box, pos1, tabs)) / width1;
						double weight2;
						if (pos2 != null) {
							weight2 = (double)(boxWidth - measureLineWidth(box, pos2, tabs)) / width2;
						} else {
							weight2 = Double.POSITIVE_INFINITY;
						}

						double weight3;
						if (alternative != null) {
							// How far the widened break runs past the box, relative to the
							// widening. Example: 1030 on a box of 1000 with extraWidth 50 gives
							// 0.6. That is at most 1.0, so the widened break stays eligible.
							weight3 = (double)(measureLineWidth(box, alternative, tabs) - boxWidth) / extraWidth;
						} else {
							weight3 = Double.POSITIVE_INFINITY;
						}

						// The second candidate wins outright when its ratio is at most 0.975.
						// Otherwise the widened break is weighed only while it overflows by no
						// more than the widening.
						if (weight2 <= 0.975D) {
							pos1 = pos2;
						} else if (!(weight3 > 1.0D)) {
							// A visible break is preferred. An invisible pos1 gives way to a
							// visible alternative only when pos1 wastes more than 0.98 of its
							// ratio. Otherwise the smaller of weight1 and weight3 decides.
							if (!pos1.isVisible() && alternative.isVisible()) {
								if (!(weight1 <= 0.98D)) {
									pos1 = alternative;
								}
							} else if (pos1.isVisible() && !alternative.isVisible()) {
								pos1 = alternative;
							} else if (!(weight1 <= weight3)) {
								pos1 = alternative;
							}
						}

						// Taking the widened break, or keeping a boundary break, asks for a shift
						// of 1. A kept boundary break is no longer marked invalidated.
						if (pos1 == marker2) {
							box.setPendingShift(1);
							box.setInvalidated(pos1.isAtBoundary());
						} else if (pos1.isAtBoundary()) {
							box.setPendingShift(1);
							box.setInvalidated(false);
						} else {
							box.setPendingShift(0);
							box.setInvalidated(pos1.isAtBoundary());
						}
					} else {
						box.classifyAnchor();
						// With the same position and no second candidate, the widened marker
						// replaces pos1 only when it removes a boundary break.
						if (pos1.isAtBoundary() && !marker2.isAtBoundary()) {
							box.setPendingShift(1);
							box.setInvalidated(marker2.isAtBoundary());
							pos1 = marker2;
						} else {
							box.setPendingShift(0);
							box.setInvalidated(pos1.isAtBoundary());
						}
					}
				}
			}
		}
		    
		// A compression that could not be applied at the final break forces a clean scan. Any hang
		// or widening choice made above is discarded for that scan's primary marker.
		if (this.pendingBreak != null) {
            this.reset();
            pos1 = this.findBreakCandidates(clearMarks, 0)[0];
            this.line.setInvalidated(pos1.isAtBoundary());
        }

        // Tab entries recorded for this line are dropped before returning.
        this.lineRecord.removeTabsFor(this.line);
		
		return pos1;
	}
	
	public final PositionMarker[] findBreakCandidates(boolean clearMarks, int extraWidth) throws Exception {
		TextCursor current = this.cursor;
		if (current != null) {
			current.getCurrentNode();
		}
		
	    LineFlags flags = new LineFlags(this.line.getProperties());
        KinsokuState kinsoku = new KinsokuState(this.line, this.cursor);
        // This local width shadows the field. It is the box's measured width plus the widening, so
        // it is larger only on breakLine's second pass.
        int lineWidth = this.line.measureOffset() + extraWidth;
        int pageSpacing = this.line.getDocument().getPageSpacing();
        boolean widened = extraWidth > 0;
        // RETRY at the start means the first pass enters the scan body.
        StepResult iterState = StepResult.RETRY;
        boolean hasBlock = false;
        boolean checkOverflow = true;
        SeqCursor hangPosition = null;
        PositionMarker pos1;
        boolean atBoundary;
        
        // Exit paths: ADVANCE at the loop top or a break of done leaves pos1 null. A break of
        // found keeps pos1. Both of these set atBoundary false. The break near the end of the
        // shouldWrap branch leaves pos1 null with atBoundary true.
        while(true) {
        	found: {
        		done: {
        			if (iterState.isStop()) {
        				if (!isSpanBreak(this.cursor.getCurrentNode())) {
        					iterState = StepResult.HALT;
        				} else {
        					Span2 node2 = this.cursor.getCurrentNode();
        					
        					// The WidthDistributor group is built lazily, on the first visit to a
        					// node that has none.
        					if (node2.getCellRef() == null) {
        						WidthDistributor.distribute(node2);
        					}
        					
        					WidthDistributor wrapper = node2.getCellRef();
        					Span2 first = TextCursor.seekNextRaw((Span2)this.line.getHead());
        					
        					if (this.currentWidth + wrapper.getTotalWidth() > lineWidth && this.cursor.getCurrentNode() != first) {
        						this.cursor.retreat();
        						this.reuseCursor = false;
        						iterState = StepResult.ADVANCE;
        					} else {
        						this.currentWidth += wrapper.getTotalWidth();
        						// Skips the cursor past the group's last node, so its members are
        						// not measured again one by one.
        						this.cursor.addCurrent((Span2)wrapper.getLast().previousPart);
        						iterState = StepResult.RETRY;
        					}
        				}
        				
        				if (StepResult.isContinue(iterState)) {
        					continue;
        				}
        				
        				this.cursor.getCurrentNode();
        				isSpanBreak(this.cursor.getCurrentNode());
        				
        				// Clears the index and the three bits on each visited node. applyAction(3)
        				// runs only when one of the bits was set.
        				if (clearMarks) {
        					Span2 marked = this.cursor.getCurrentNode();
        					marked.setIndexed(0);
        					boolean hadBits = marked.hasBit4() | marked.hasBit8() | marked.hasCellFit();
        					marked.setBit4(false);
        					marked.setBit8(false);
        					marked.setBit16(false);
        					if (hadBits) {
        						marked.applyAction(3);
        					}
        				}
        				
        				flags.updateFlags(this.cursor.getCurrentNode());
        				kinsoku.recordNode(this.cursor.getCurrentNode());
        				
        				int adjustedWidth;
        				// A SymbolRun counts with its total width. It becomes the tail box only
        				// when it still fits the scan width.
        				if (this.cursor.getCurrentNode().getType() == 11799) {
        					SymbolRun symbolRun = (SymbolRun)this.cursor.getCurrentNode();
        					adjustedWidth = this.currentWidth + symbolRun.getTotalWidth();
        					if (lineWidth >= adjustedWidth) {
        						this.tailBox = symbolRun;
        					}
        				} else {
        					adjustedWidth = this.currentWidth + this.cursor.getCurrentNode().measureOffset();
        				}
        				
        				boolean isParagraphContent = this.cursor.getCurrentNode().getEffectiveType() == 5121 && this.cursor.getCurrentNode().getType() != 12803;
        				boolean isSafeBreak;
        				// Inline marks may always end the line. Other nodes may do so only on a
        				// strict line and only when renderable.
        				if (ElementTypes.isInlineMark(this.cursor.getCurrentNode().getType())) {
        					isSafeBreak = true;
        				} else {
        					isSafeBreak = this.line.getProperties().isStrict() && this.cursor.getCurrentNode().isRenderable();
        				}
        				
        				int availableWidth = lineWidth - adjustedWidth;
        				// With format flag 2048, the remaining width is converted with the
        				// format's render DPI before the fit test.
        				if (this.cursor.getCurrentNode().getFormatRef().hasFlag2048()) {
        					availableWidth = UnitConverter2.toUnitsProduct(availableWidth, this.cursor.getCurrentNode().getFormatRef().getRenderCache().getDpi());
        				}
        				
        				// A node fits when it is a safe break or the candidate flag is set, and
        				// the converted remaining width is not negative.
        				boolean fits = !(!isSafeBreak && !flags.getCandidate() || availableWidth < 0);
        				
        				if (!fits) {
        					boolean hasFlags = flags.getCandidate();
        					boolean hasMultiLineEdge = false;
        					// A hanging point is recorded only for anchored lines with none
        					// recorded yet, while overflow checks are on, and when the node passes
        					// the box's own width, not just the widened scan width.
        					if (this.line.classifyAnchor() != 0 && this.hangingNode == null && checkOverflow && adjustedWidth > this.line.measureOffset()) {
        						hasMultiLineEdge = true;
        					}

        					if (hasMultiLineEdge && isSafeBreak(this.cursor.getCurrentNode())) {
        						this.hangingStart = this.currentWidth;
        						this.hangingNode = this.cursor.getCurrentNode();
        					}

        					checkSpan: {
        						// In a candidate run, the scan looks past the renderable nodes
        						// that follow. A non-breakable paragraph mark there becomes the
        						// break position, which is kept as is.
        						if (hasFlags) {
        							IntHolder skipped = new IntHolder(0);
        							Span2 following = skipIgnorable(this.cursor.getCurrentNode(), skipped);
        							int skippedWidth = skipped.get();
        							if (ElementTypes.isParagraphMark(following.getType()) && !following.isBreakable()) {
        								this.cursor.setCurrent(following);
        								this.reuseCursor = true;
        								iterState = StepResult.ADVANCE;
        								break checkSpan;
        							}

        							if (hasMultiLineEdge && isSafeBreak(following)) {
        								// The hanging point may move to the node after the skipped
        								// run. Its start width then includes the current node and
        								// every width skipped.
        								this.hangingStart = this.currentWidth + skippedWidth + this.cursor.getCurrentNode().measureOffset();
        								this.hangingNode = following;
        							}
        						}

        						// An overflowing ParagraphSpan steps back one node and then
        						// searches for a type 10754 node. It follows getNextSpanCast
        						// inside this line and nextPart outside it, and stays on the
        						// retreated node if none is found. The scan then ends with the
        						// cursor kept.
        						if (this.cursor.getCurrentNode() instanceof ParagraphSpan) {
        							this.reuseCursor = true;
        							if (this.cursor.retreat()) {
        								this.cursor.getCurrentNode();
        								Span2 node23 = this.cursor.getCurrentNode();
        								
        								while (node23 != null && node23.getType() != 10754) {
        									if ((LayoutBox)node23.getParentContainer() == this.line) {
        										node23 = node23.getNextSpanCast();
        										continue;
        									}
        									
        									node23 = (Span2)node23.nextPart;
        								}

        								if (node23 == null) {
        									node23 = this.cursor.getCurrentNode();
        								}

        								this.cursor.setCurrent(node23);
        							}

        							iterState = StepResult.ADVANCE;
        						} else {
        							iterState = StepResult.HALT;
        						}
        					}
        					
        					if (StepResult.isContinue(iterState)) {
        						continue;
        					}
        				}

        				// On the widened pass, a type 12803 node ends the scan one node back. In
        				// an alternate run, renderable nodes are skipped: landing on an excluded
        				// run breaks before it, and anything else resumes scanning without adding
        				// width.
        				if (widened) {
        					boolean alternate = flags.getAlternate();
        					if (this.cursor.getCurrentNode().getType() == 12803) {
        						this.cursor.retreat();
        						this.reuseCursor = true;
        						iterState = StepResult.ADVANCE;
        					} else if (alternate) {
        						Span2 node22 = skipToNext(this.cursor);
        						if (LayoutEngine.isExcludedRun(this.cursor.getCurrentNode())) {
        							this.cursor.setCurrent(node22);
        							this.reuseCursor = true;
        							iterState = StepResult.ADVANCE;
        						} else {
        							iterState = StepResult.RETRY;
        						}
        					} else {
        						iterState = StepResult.HALT;
        					}

        					if (StepResult.isContinue(iterState)) {
        						continue;
        					}
        				}

        				// Once set, hasBlock stays set for the rest of the scan. It stops further
        				// renderable nodes from being accepted.
        				if (this.cursor.getCurrentNode().hasContainer()) {
        					hasBlock = true;
        				}

        				boolean hasAlternate = flags.getAlternate();
        				// The node is refused when it is not paragraph content, did not fit, and
        				// either a container was met or it is neither in an alternate run nor of
        				// type 10528. Otherwise it is consumed and the cursor moves on.
        				if (!isParagraphContent && !fits && (hasBlock || !hasAlternate && this.cursor.getCurrentNode().getType() != 10528)) {
        					iterState = StepResult.HALT;
        				} else {
        					if (ElementTypes.maskFormatBits(this.cursor.getCurrentNode().getType()) != 1024) {
        						this.lineFlagged = false;
        					}

        					// A linked UnaryMinusOperator is unlinked and the links resolved
        					// instead of adding the node's width.
        					UnaryMinusOperator linked = ComponentLocator.locate(this.cursor.getCurrentNode(), UnaryMinusOperator.class);
        					if (linked != null) {
        						NodeLinkManager linkManager = this.line.getOwnerNode().getDocument().getLayoutProcessor();
        						linkManager.unlink(linked);
        						linkManager.resolveLinks();
        					} else {
        						this.currentWidth += this.cursor.getCurrentNode().measureOffset();
        					}

        					TextCursor step = this.cursor;
        					step.addCurrent((Span2)step.getCurrentNode().previousPart);
        					iterState = StepResult.RETRY;
        				}
        				
        				if (StepResult.isContinue(iterState)) {
        					continue;
        				}

        				// Runs only when a tab is pending and the cursor is on a tab or a
        				// paragraph mark. Otherwise the step falls through to measuring.
        				if (!this.hasPendingWrap()) {
        					iterState = StepResult.HALT;
        				} else {
        					// In no-wrap mode, a tab record that needs redraw turns overflow
        					// checking back on. It also widens the scan width once by the owner's
        					// search range.
        					if (this.isNoWrapMode() && this.lineRecord.isNeedsRedraw()) {
        						checkOverflow = true;
        						if (!this.spacingApplied) {
        							lineWidth += ((EncoderSettings)((ContainerNode4)this.line.getOwnerNode()).getShading()).getSearchRange();
        						}

        						this.spacingApplied = true;
        					}

        					this.hasPendingWrap();
        					// The pending tab decides the new width. A trailing tab that pushes
        					// past the box forces the walk-back.
        					this.currentWidth = this.lineRecord.computeTabWidth(this.cursor.getCurrentNode(), this.currentWidth);
        					if (this.lineRecord.getCurrentTab().isTrailing() && this.currentWidth > this.line.measureOffset()) {
        						this.reuseCursor = false;
        					}

        					// Scanning resumes after the current tab, and the record is reset so
        					// the next tab starts fresh.
        					this.cursor.addCurrent((Span2)this.lineRecord.getCurrentTab().previousPart);
        					if (this.cursor.getCurrentNode().getParentContainer() != null) {
        						this.cursor.getCurrentNode().updateLayout();
        					}

        					this.lineFlagged = this.lineRecord.getAlignment() == 3;
        					this.lineRecord.reset();
        					iterState = StepResult.RETRY;
        				}

        				if (StepResult.isContinue(iterState)) {
        					continue;
        				}
        				
        				// A non-breakable paragraph mark ends the scan here with the cursor kept.
        				if (ElementTypes.isParagraphMark(this.cursor.getCurrentNode().getType()) && !this.cursor.getCurrentNode().isBreakable()) {
        					this.reuseCursor = true;
        				} else {
        					if (this.cursor.getCurrentNode().isRenderable() && !hasBlock) {
        						this.line.getProperties();
        					}

        					if (!hasBlock || !this.cursor.getCurrentNode().isRenderable()) {
        						int measured;
        						if (this.cursor.getCurrentNode().getType() == 12803) {
        							// Tabs are laid out with the constructor's available width,
        							// not the widened scan width.
        							measured = this.lineRecord.layoutTab(this.line, this.lineWidth, (MarkerSymbol)this.cursor.getCurrentNode(), this.currentWidth);
        						} else {
        							measured = this.cursor.getCurrentNode().measureOffset();
        						}

        						IntHolder advance = new IntHolder(measured);
        						// Integer.MAX_VALUE means the node cannot be placed. The scan ends
        						// one node back, unless the node is the line head; then it counts
        						// as zero width and the step goes on.
        						if (advance.get() == Integer.MAX_VALUE) {
        							if (this.cursor.getCurrentNode() instanceof MarkerSymbol) {
        								ComponentLocator.locate(this.cursor.getCurrentNode(), MarkerSymbol.class);
        							}

        							if ((Span2)this.line.getHead() != this.cursor.getCurrentNode()) {
        								this.cursor.retreat();
        								this.reuseCursor = true;
        								iterState = StepResult.ADVANCE;
        							} else {
        								advance.set(0);
        								iterState = StepResult.HALT;
        							}
        						} else {
        							iterState = StepResult.HALT;
        						}

        						boolean restart = StepResult.isContinue(iterState);
        						int stepWidth = advance.get();
        						if (restart) {
        							continue;
        						}

        						// currentWidth is updated first. The tab position added below for
        						// a zero-width tab only affects the overflow test.
        						int totalWidth = this.currentWidth + stepWidth;
        						this.currentWidth = totalWidth;
        						boolean pendingTab;
        						boolean highlighted;
        						if (this.cursor.getCurrentNode().getType() == 12803) {
        							MarkerSymbol tabSymbol = (MarkerSymbol)this.cursor.getCurrentNode();
        							pendingTab = this.lineRecord.containsPosition();
        							highlighted = tabSymbol.isHighlighted();
        							if (stepWidth == 0) {
        								totalWidth += this.lineRecord.getTabPosition();
        							}
        						} else {
        							highlighted = false;
        							pendingTab = false;
        						}

        						if (checkOverflow && this.cursor.getCurrentNode().getEffectiveType() != 5121) {
        							// A pending, non-highlighted tab that reaches the scan width
        							// turns later overflow checks off. In no-wrap mode this holds
        							// only when the total plus the page spacing still fits the
        							// parent's inner width.
        							if (pendingTab && !highlighted && totalWidth >= lineWidth && (!this.isNoWrapMode() || totalWidth + pageSpacing <= this.line.getParentContainer().getInnerWidth())) {
        								checkOverflow = false;
        							} else if (totalWidth > lineWidth && this.lineRecord.getCurrentTab() == null) {
        								this.reuseCursor = false;
        								// Overflow away from the start of a node goes to the
        								// hanging and kinsoku stage. At the start of a node, the
        								// following node decides whether to step back or keep the
        								// cursor, and the scan ends.
        								if (!this.cursor.isAtStart()) {
        									iterState = StepResult.HALT;
        								} else {
        									this.reuseCursor = true;
        									this.cursor.isAtStart();
        									this.cursor.isSpanForward();
        									ElementTypes.isParagraphMark(this.cursor.getCurrentNode().getType());
        									this.cursor.getCurrentNode().isRenderable();
        									boolean lastLine = this.cursor.getCurrentNode().getType() == 25604 && ((LayoutNode5)this.cursor.getCurrentNode()).isInLastLine();
        									this.cursor.advance();
        									if (ElementTypes.isParagraphMark(this.cursor.getCurrentNode().getType())) {
        										// After advancing onto a paragraph mark, the cursor
        										// steps back when the previous node was on its last
        										// line or the mark has type 21514, except in no-wrap
        										// mode.
        										if ((lastLine || this.cursor.getCurrentNode().getType() == 21514) && !this.isNoWrapMode()) {
        											this.cursor.retreat();
        										}

        										iterState = StepResult.ADVANCE;
        									} else if (this.isNoWrapMode()) {
        										if (this.cursor.getCurrentNode().getType() == 10528) {
        											this.cursor.stepForward();
        											ElementTypes.isParagraphMark(this.cursor.getCurrentNode().getType());
        											iterState = StepResult.ADVANCE;
        										} else if (this.cursor.getCurrentNode().isRenderable()) {
        											skipToNext(this.cursor);
        											if (!ElementTypes.isParagraphMark(this.cursor.getCurrentNode().getType())) {
        												this.cursor.retreat();
        											}

        											iterState = StepResult.ADVANCE;
        										} else {
        											this.cursor.retreat();
        											iterState = StepResult.ADVANCE;
        										}
        									} else {
        										this.cursor.retreat();
        										iterState = StepResult.ADVANCE;
        									}
        								}

        								if (!StepResult.isContinue(iterState)) {
        									LineBreakRules2 rules = kinsoku.filter;
        									boolean reuse;
        									// Tabs always keep the cursor. For type 25604, the
        									// cursor is kept unless an empty node in no-wrap mode
        									// or the rules' space test prevents it.
        									if (this.cursor.getCurrentNode().getType() == 12803) {
        										reuse = true;
        										this.reuseCursor = reuse;
        									} else if (this.cursor.getCurrentNode().getType() == 25604) {
        										reuse = (!this.isNoWrapMode() || !this.cursor.getCurrentNode().isEmpty2()) && (rules == null || !rules.checkBeforeSpace(this.cursor));
        										this.reuseCursor = reuse;
        									}

        									Span2 node25 = this.cursor.getCurrentNode();
        									// The cursor is kept when the format level of the
        									// node, or of its layout's break element, has mask bit
        									// 16. This applies only if rate control is off and the
        									// node is not hidden.
        									if (!((EncoderSettings)node25.findLayout().getShading()).isRateControl() && !node25.isHidden() && (TextCodes.hasMaskBit16(node25.findLayout().getBreakElement().getFormatRef().getLevel()) || TextCodes.hasMaskBit16(node25.getFormatRef().getLevel()))) {
        										this.reuseCursor = true;
        									}

        									// On a strict line a renderable node keeps the cursor,
        									// moving onto a following paragraph mark, and the scan
        									// ends.
        									if (this.line.getProperties().isStrict() && this.cursor.getCurrentNode().isRenderable()) {
        										this.reuseCursor = true;
        										if (!this.cursor.isAtEnd() && ElementTypes.isParagraphMark(TextCursor.seekNextRaw((Span2)this.cursor.getCurrentNode().previousPart).getType())) {
        											this.cursor.advance();
        										}

        										iterState = StepResult.ADVANCE;
        									} else {
        										if (this.lineFlagged && this.lineRecord.isFlagged()) {
        											this.reuseCursor = true;
        										}

        										iterState = StepResult.HALT;
        									}

        									if (!StepResult.isContinue(iterState)) {
        										// The width before the overflowing node, so hanging
        										// is allowed only when that width still fits.
        										int startWidth = this.currentWidth - stepWidth;
        										MutableBool reuseHolder = new MutableBool(this.reuseCursor);
        										NodeCursor<SeqCursor> hangHolder = new NodeCursor<>(hangPosition);
        										// Hanging punctuation or compression may end or
        										// resume the scan. They also update reuseCursor and
        										// the hang position through these holders.
        										iterState = kinsoku.tryHangPunctuation(startWidth, lineWidth, totalWidth, this.pendingBreak, reuseHolder, hangHolder);
        										this.reuseCursor = reuseHolder.get();
        										hangPosition = hangHolder.get();
        										if (!StepResult.isContinue(iterState)) {
        											// When the node before the overflowing one has
        											// effective type 5121, the cursor returns to the
        											// overflowing node and looks one node further. A
        											// paragraph mark there becomes the kept break;
        											// otherwise the cursor steps back.
        											this.cursor.retreat();
        											if (this.cursor.getCurrentNode().getEffectiveType() == 5121) {
        												this.cursor.advance();
        												if (!this.cursor.isAtEnd()) {
        													this.cursor.advance();
        													if (ElementTypes.isParagraphMark(this.cursor.getCurrentNode().getType())) {
        														this.reuseCursor = true;
        													} else {
        														this.cursor.retreat();
        													}
        												}
        											}

        											// For anchor class 1 on the first pass, the cursor
        											// position is returned at once as a boundary marker.
        											// In other cases a wrap request ends the scan with
        											// pos1 null and atBoundary true.
        											if (HyphenSplitter.shouldWrap(this.line, this.lineRecord, extraWidth, this.cursor, startWidth)) {
        												if (this.line.classifyAnchor() == 1 && !widened) {
        													pos1 = new PositionMarker(this.cursor.getCurrentNode(), this.cursor.getSpanLength(), true, hangPosition);
        													break found;
        												}

        												this.reuseCursor = true;
        												pos1 = null;
        												atBoundary = true;
        												break;
        											}

        											break done;
        										}
        									}
        								}

        								continue;
        							}
        						}

        						// Without an overflow, the scan advances to the next position,
        						// unless the cursor is already moving span-forward, which ends the
        						// scan.
        						if (!this.cursor.isSpanForward()) {
        							this.cursor.advance();
        							continue;
        						}
        					} else {
        						this.cursor.retreat();
        					}
        				}
        			}
        		}

        		pos1 = null;
        	}

        	atBoundary = false;
        	break;
        }

        // The break position at the time of a compression is saved before the walk-back, so it can
        // be compared with the final break.
        SeqCursor adjustedAt = kinsoku.isAdjusted() ? new SeqCursor(this.cursor.getCurrentNode(), this.cursor.getSpanLength()) : null;
        if (!this.reuseCursor) {
        	// move the break back to the last place the line may be broken
        	LayoutBox box = this.line;
        	TextCursor target = this.cursor;
        	LineBreakRules2 rules = kinsoku.filter;
        	boolean spacing = this.spacingApplied;
        	SymbolRun tail = this.tailBox;
        	ShapeProperties4 props = box.getProperties();
        	Span2 head = (Span2)box.getHead();
        	TextCursor scan = new TextCursor(target);
        	// The first node of the line counted from the head. Reaching it at span 0 stops the
        	// walk-back with the break unchanged.
        	Span2 lineStart = TextCursor.seekNextTo(head, target.getCurrentNode());
        	Span2 last = box.findContent(true, true);
        	if (!(last instanceof MarkerSymbol)) {
        		last.getType();
        	}

        	MarkerSymbol hangingTab = null;
        	// A leader tab at the end of the line content limits how far the walk-back may go.
        	if (last.getType() == 12803 && ((MarkerSymbol)last).isLeader()) {
        		hangingTab = (MarkerSymbol)last;
        	}

        	while (true) {
        		// A grouped node is skipped as a whole by jumping before its group's first node. A
        		// group that starts the line stops the walk.
        		if (scan.getCurrentNode().getCellRef() != null) {
        			WidthDistributor wrapper = scan.getCurrentNode().getCellRef();
        			if (wrapper.getFirst() == lineStart) {
        				scan.getCurrentNode();
        				break;
        			}

        			scan.addCurrent(wrapper.getFirst());
        			scan.retreat();
        			if (scan.getCurrentNode().getCellRef() != null) {
        				continue;
        			}
        		}

        		// The leader tab stops the walk. When the break sits on it, the tab is marked
        		// trailing and the break moves past it.
        		if (scan.getCurrentNode() == hangingTab) {
        			if (target.getCurrentNode() == hangingTab) {
        				((MarkerSymbol) target.getCurrentNode()).markTrailing();
        				target.advance();
        			}

        			break;
        		}

        		if (scan.getCurrentNode().isFixedBreak()) {
        			break;
        		}

        		// A renderable node is a break point unless legacy rules see a marker on it or the
        		// kinsoku rules need a space between.
        		if (scan.getCurrentNode().isRenderable() && (!isLegacyCompatible(props) || !scan.getCurrentNode().hasMarker()) && (rules == null || !rules.needsSpaceBetween(scan))) {
        			target.moveBy(scan.getCurrentNode(), scan.getSpanLength());
        			break;
        		}

        		// Without the search-range widening, a type 4096 node breaks before itself, unless
        		// the node before it is paragraph content. At the line start it leaves the break
        		// as it is.
        		if (scan.getCurrentNode().getEffectiveType() == 4096 && !spacing) {
        			if (scan.getCurrentNode() != lineStart) {
        				scan.getCurrentNode();
        				Span2 before = TextCursor.seekPrevTo((Span2)scan.getCurrentNode().nextPart, lineStart);
        				if (before != null) {
        					scan.getCurrentNode();
        				}

        				if (before.getEffectiveType() != 5121) {
        					target.setCurrent(before);
        				}
        			}

        			break;
        		}

        		if (scan.getSpanLength() >= 0 && scan.getSpanLength() >= scan.getCurrentNode().getWeight() && scan.getCurrentNode().getWeight() == 0) {
        			scan.getCurrentNode().getType();
        		}

        		// The last fitting SymbolRun is taken as the break.
        		if (scan.getCurrentNode() == tail) {
        			target.addCurrent(scan.getCurrentNode());
        			break;
        		}

        		// Types 11284 and 11285, and type 9217 followed by '-', are break points under
        		// their property tests, provided the kinsoku rules allow breaking before them.
        		if ((scan.getCurrentNode().getType() == 11284 && allowsBreakOpportunity(props)
        				|| scan.getCurrentNode().getType() == 11285 && !(props.getLevel() == 0 && props.isSmall() && props.getOrder() != 0)
        				|| scan.getCurrentNode().getType() == 9217 && scan.nextChar() == '-' && allowsBreakOpportunity(props)) && (rules == null || !rules.checkBeforeBreak(scan))) {
        			target.moveBy(scan.getCurrentNode(), scan.getSpanLength());
        			break;
        		}

        		// A type 9752 node is a break point unless the nodes on both sides have character
        		// class 3.
        		if (scan.getCurrentNode().getType() == 9752) {
        			Span2 joiner = scan.getCurrentNode();
        			Span2 before = TextCursor.seekPrevTo((Span2)joiner.nextPart, lineStart);
        			Span2 after = TextCursor.seekNextRaw((Span2)joiner.previousPart);
        			boolean bothClassThree = before != null && after != null && (LineBreakRules2.getCharClass(before) == 3 && LineBreakRules2.getCharClass(after) == 3);
        			if (!bothClassThree) {
        				target.addCurrent(scan.getCurrentNode());
        				break;
        			}
        		}

        		if (rules != null && rules.requiresBreakAt(scan)) {
        			target.moveBy(scan.getCurrentNode(), scan.getSpanLength());
        			break;
        		}

        		// A type 25604 node in a non-fixed container is taken as the break outside
        		// high-level mode. In high-level mode an empty line end, or one at the line start,
        		// is skipped, and other line ends break one node earlier.
        		if (scan.getCurrentNode().getType() == 25604 && !((DrawingElement) ((LayoutNode5) scan.getCurrentNode()).getOwnerDocument()).getContainer().isFixed() && (rules == null || !rules.checkBeforeBreak(scan))) {
        			if (!props.hasHighLevel()) {
        				target.setCurrent(scan.getCurrentNode());
        				break;
        			}

        			if (!(scan.getCurrentNode().isLineEnd() && (scan.getCurrentNode().isEmpty2() || scan.getCurrentNode() == lineStart))) {
        				target.setCurrent(scan.getCurrentNode());
        				if (scan.getCurrentNode().isLineEnd()) {
        					scan.getCurrentNode().isEmpty2();
        					target.retreat();
        				}

        				break;
        			}
        		}

        		if (scan.getSpanLength() == 0 && scan.getCurrentNode() == lineStart) {
        			break;
        		}

        		scan.retreat();
        	}
        }

        // A compression is applied only when the walk-back left the break where it was computed.
        // Otherwise the position is kept in pendingBreak for breakLine's rescan. Either way the
        // hanging node is dropped, so no widened pass follows.
        if (kinsoku.isAdjusted()) {
        	if (adjustedAt.equals(this.cursor.getSpan())) {
        		SpaceDistributor.distribute(kinsoku.getAdjustment(), kinsoku.getAdjustAmount());
        	} else {
        		this.pendingBreak = new SeqCursor(this.cursor.getCurrentNode(), this.cursor.getSpanLength());
        	}

        	this.hangingNode = null;
        }
        
        PositionMarker[] positions = new PositionMarker[2];
        PositionMarker pos2 = new PositionMarker(this.cursor.getCurrentNode(), this.cursor.getSpanLength(), atBoundary, hangPosition);
		
		// With an early marker, the cursor is moved back onto it, and the scan's end position
		// becomes the second candidate.
		if (pos1 == null) {
			positions[0] = pos2;
			positions[1] = null;
		} else {
			positions[0] = pos1;
			positions[1] = pos2;
			this.cursor.moveToSpan(pos1.getPosition());
		}
		
		return positions;
	}
	
	/**
	 * True only when a tab is pending and the cursor is on a tab or a paragraph mark.
	 */
	public final boolean hasPendingWrap() throws Exception {
		return this.lineRecord.getCurrentTab() != null && (this.cursor.getCurrentNode().getType() == 12803 || ElementTypes.isParagraphMark(this.cursor.getCurrentNode().getType()));
	}
	
	/**
	 * pendingBreak and lineFlagged are left as they are, so the rescan in breakLine still sees the
	 * pending break.
	 */
	public final void reset() throws Exception {
		this.cursor = new TextCursor((Span2)this.line.getHead(), null);
		this.cursor.seekToStart();
		this.currentWidth = 0;
		this.reuseCursor = true;
		this.hangingNode = null;
		this.hangingStart = 0;
		this.line.setPendingShift(0);
		this.spacingApplied = false;
		this.tailBox = null;
	}
	
	public final boolean isNoWrapMode() {
		return this.line.getProperties().hasHighLevel();
	}
	
	/**
	 * Per-scan state for punctuation hanging and compression. It shares the breaker's cursor, so
	 * each of its moves shifts the scan position.
	 */
	public static final class KinsokuState {
		
		public boolean hasPendingMark;
		public FloatPlacer hangingPunct;
		public LevelCounter pendingAdjust = null;
		public boolean isAdjusted;
		public int adjustAmount;
		public TextCursor cursor;
		public LineBreakRules2 filter;
		public boolean isGroupable;
		public boolean hangingEnabled;
		
		public KinsokuState(LayoutBox line, TextCursor cursor) throws Exception {
			boolean flag3 = false;
			this.isAdjusted = false;
			this.adjustAmount = 0;
			this.cursor = cursor;
			
			ShapeProperties4 shapeProps = line.getProperties();
			
			// The line-break rules filter exists only under the legacy-compatible condition. Both
			// compression and the walk-back's rule checks skip it when it is null.
			boolean isCJK = shapeProps.isSmall() || shapeProps.getLevel() >= 14;
			
			this.filter = isCJK ? new LineBreakRules2(shapeProps) : null;
			
			int alignment = LayoutEngine.resolveAlignment(line);
			
			shapeProps = line.getProperties();
			// Compression applies only for order 1 or 2, and in high-level mode only with
			// alignment 3 or 4.
			this.isGroupable = (!shapeProps.hasHighLevel() || alignment == 3 || alignment == 4) && (shapeProps.getOrder() == 1 || shapeProps.getOrder() == 2);
			
			int pkind = line.getParentContainer().getPartType();
			// Hanging is enabled only for these parent part types, with tuning on, no trailing
			// border and no explicit bounds. It then also needs small non-high-level properties,
			// or high-level mode with bitrate limit 3.
			boolean flag2 = pkind == 2 || pkind == 1024 || pkind == 256 || pkind == 512 || pkind == 4096;
			
			if (flag2) {
				if(((EncoderSettings)((ContainerNode4)line.getOwnerNode()).getShading()).isTuneEnabled()) {
					if(!(line.getTracker().getTrailingBox().getBorderWidth() > 0.0F) && !line.hasExplicitBounds()) {
						
						ShapeProperties4 docProps = line.getProperties();
		                
						boolean flag4 = !docProps.hasHighLevel() && docProps.isSmall();
		                boolean flag5 = docProps.hasHighLevel() && ((EncoderSettings)((ContainerNode4)line.getOwnerNode()).getShading()).getBitrateLimit() == 3;
		            
		                flag3 = flag4 || flag5;
					}
				}
			}
			
			this.hangingEnabled = flag3;
		}
		
		/**
		 * Sticky: once any hidden node has been recorded, compression stays possible for the rest
		 * of the scan.
		 */
		public final void recordNode(Span2 node) {
			this.hasPendingMark = node.isHidden() | this.hasPendingMark;
		}
		
		public final StepResult tryHangPunctuation(int startWidth, int lineWidth, int totalWidth, SeqCursor pending, MutableBool reuse, NodeCursor<SeqCursor> hangPosition) throws Exception {
			// Hanging is tried first. The set of characters that may hang is chosen by the node's
			// format level, and the compat flag selects the shorter set.
			if (this.hangingEnabled && LineBreaker.canBreakBefore(this.cursor.getCurrentNode())) {
				Span2 node = this.cursor.getCurrentNode();
				char nextChar = this.cursor.nextChar();
				boolean compat = !node.getProperties().hasHighLevel();
				int code = node.getFormatRef().getLevel();
				// characters allowed to hang past the line end, by language id
				String punctuation;
				switch(code) {
				case 17:
				case 1041:
					punctuation = compat ? ",.\u3001\u3002\uff0c\uff0e\uff61\uff64"
							: ",.\u2019\u201d\u3001\u3002\u300d\u300f\u3011\uff09\uff0c\uff0e\uff3d\uff5d\uff61\uff64";
					break;
				case 18:
				case 1042:
					punctuation = ".,:;])}%?!";
					break;
				case 1028:
				case 3076:
				case 5124:
					punctuation = compat ? "!),.:;?]}"
							: "!),.:;?]}\u2019\u201d\u2032\u3001\u3002\u3009\u300b\u300d\u300f\u3011\u3015\u301e\ufe5a\ufe5c\ufe5e\uff01\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d";
					break;
				case 2052:
				case 4100:
					punctuation = compat ? "!),.:;?]}"
							: "!%),.:;>?]}\u00a2\u00b0\u02c7\u2019\u201d\u2030\u2032\u2033\u2103\u2236\u3001\u3002\u3003\u3009\u300b\u300d\u300f\u3011\u3015\u3017\u301e\ufe5a\ufe5c\ufe5e\uff01\uff02\uff05\uff07\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0";
					break;
				default:
					punctuation = "";
				}
				
				// The next character may hang only if it is in the set and the width before the
				// node still fits. The hang position is the spot before the character.
				if (punctuation.indexOf(nextChar) != -1 && startWidth <= lineWidth) {
					hangPosition.set(new SeqCursor(this.cursor.getCurrentNode(), this.cursor.getSpanLength()));
					this.cursor.advance();
					// When a visible non-renderable node follows the hung character, the scan
					// ends. A paragraph mark keeps the cursor there, and a type 25604 node keeps
					// it one node back. Otherwise scanning resumes after the character.
					if (!this.cursor.getCurrentNode().isRenderable() && !this.cursor.getCurrentNode().isHidden()) {
						if (ElementTypes.isParagraphMark(this.cursor.getCurrentNode().getType())) {
							reuse.set(true);
						}
						if (this.cursor.getCurrentNode().getType() == 25604) {
							this.cursor.retreat();
							reuse.set(true);
						}
						return StepResult.ADVANCE;
					} else {
						return StepResult.RETRY;
					}
				}
			}
			if (this.isGroupable && this.hasPendingMark && this.filter != null) {
				// Compression is asked to absorb the overflow. Example: total 530 on a 500 line
				// gives 30. The FloatPlacer is created once and reused for the rest of the scan.
				int overflow = totalWidth - lineWidth;
				if (this.hangingPunct == null) {
					this.hangingPunct = new FloatPlacer(this.cursor);
				}
				
				LevelCounter adjustment = this.hangingPunct.layoutFloat(this.cursor.getSpan(), overflow, this.isAdjusted, this.filter);
				if (adjustment != null) {
					this.pendingAdjust = adjustment;
					this.adjustAmount = overflow;
					this.isAdjusted = true;
					// At the position of an earlier unapplied compression, the scan ends there
					// with the cursor kept. Elsewhere it advances and keeps scanning.
					if (pending != null && pending.equals(this.cursor.getSpan())) {
						reuse.set(true);
						return StepResult.ADVANCE;
					} else {
						this.cursor.advance();
						return StepResult.RETRY;
					}
				}
			}
			return StepResult.HALT;
		}
		
		public final int getAdjustAmount() {
			return this.adjustAmount;
		}
		
		public final LevelCounter getAdjustment() {
			return this.pendingAdjust;
		}
		
		public final boolean isAdjusted() {
			return this.isAdjusted;
		}
	}
	
	/**
	 * Tracks whether the current run of renderable nodes began as a legacy marker run (candidate)
	 * or not (alternate). At most one of the two flags is set.
	 */
	public static final class LineFlags {
		public boolean candidate;
		public boolean alternate;
		public ShapeProperties4 features;
		
		public LineFlags(ShapeProperties4 features) {
			this.features = features;
		}
		
		public final void updateFlags(Span2 node) throws Exception {
			// The flags are set only by the first renderable node of a run on a non-strict line.
			// Any non-renderable node, or a strict line, clears both.
			if (node.isRenderable() && !this.features.isStrict()) {
				if (!(this.candidate || this.alternate)) {
					boolean legacy = usesLegacyBreak(node.getProperties()) && node.hasMarker();
					this.candidate = legacy;
					this.alternate = !legacy;
				}
				return;
			}
			
	        this.candidate = false;
	        this.alternate = false;
		}
		
		public final boolean getAlternate() {
			return this.alternate;
		}
		
		public final boolean getCandidate() {
			return this.candidate;
		}
	}
}
