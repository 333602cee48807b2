/*
 * Marks and rebuilds the layout of a range of spans in the context's work list. It walks its own
 * copy of that list, while head, tail and count record the span range touched by processNode and
 * insertAfter and how many edits were made. processNodes walks from head to tail, setting each
 * span's bit2 and standalone flags from its type, its decorations and a NestingTracker. It then
 * settles queued paragraph boxes and break formats and removes flagged wrapped spans from their
 * containers. When count is not zero, it rebuilds the tree backwards from the selected tail to
 * head before reset clears the range. Most methods move the shared cursor, so where one call
 * leaves it matters to the next.
 */
package app.layout;

import app.core.DictionaryUtil;
import app.core.IdentitySet;
import app.core.ListUtils;
import app.core.ObjectUtils;
import app.core.ReverseStack;
import app.core.NodeCursor;
import java.util.ArrayList;
import java.util.HashMap;

public final class LayoutWalker
{
	public AbstractParser context;
	public Span2 head;
	public Span2 tail;
	public NodeList6 nodeIterator;
	public int count;

	public LayoutWalker(AbstractParser context)
	{
		this.context = context;
		this.nodeIterator = context.getWorkList().copy();
	}

	/**
	 * Returns the paired span only when one exists and the weight is positive; a weight of 0 or
	 * less gives null.
	 */
	public static Span2 getLinkedParent(Span2 span)
	{
		if ((span.getOtherSpan() != null) && (span.getWeight() > 0))
		{
			return span.getOtherSpan();
		}
		return null;
	}

	/**
	 * A span with a parent is returned unchanged. Otherwise the nextPart chain is followed,
	 * returning the first reached span without bit64, or the span whose nextPart is null if the
	 * chain ends first.
	 */
	public static Span2 findRoot(Span2 span)
	{
		if (!span.hasParent())
		{
			do
			{
				Parent next = span.nextPart;
				if (next == null)
				{
					return span;
				}
				span = (Span2) next;
			}
			while (span.hasBit64());
		}
		return span;
	}

	/**
	 * Spans are ordered by index, with ties broken by child count. A span is never before itself,
	 * and an equal index with an equal child count throws.
	 */
	public static boolean isBefore(Span2 span1, Span2 span2)
	{
		if (span1.getStory() != null)
		{
			span1.getStory();
			span2.getStory();
		}
		span1.getStory().getWorkList();
		if (span1 == span2)
		{
			return false;
		}
		if (span1.getIndex() != span2.getIndex())
		{
			return span1.getIndex() < span2.getIndex();
		}
		if (span1.countChildren() == span2.countChildren())
		{
			throw new IllegalStateException("Linked list is in invalid state.");
		}
		return span1.countChildren() < span2.countChildren();
	}

	/**
	 * Clears bit2, then applies a resolved copy of the format with flag1 and flag2 cleared.
	 */
	public static void resetFormat(BreakElement breakElement) throws Exception
	{
		breakElement.setBit2Flag(false);
		SvgStyle format = SvgStyle.copyStyle(breakElement.getFormatRef());
		format.setFlag1(false);
		format.setFlag2(false);
		breakElement.applyNewFormat(SvgStyle.resolveStyle(format));
	}

	/**
	 * Acts only on a flagged field end with format flag1 and pass index 0. Its format is reset
	 * when its own weight is enabled, or else when the next qualifying field end has weight
	 * enabled. Passing null for nextBefore makes the method search for that field end itself.
	 */
	public static void adjustFormat(BreakElement prevBefore, BreakElement nextBefore) throws Exception
	{
		if (prevBefore != null && prevBefore.isBit2Set() && prevBefore.getFormatRef().hasFlag1() && prevBefore.getAttrsValue().getPassIndex() == 0)
		{
			if (prevBefore.getAttrsValue().isWeightEnabled())
			{
				LayoutWalker.resetFormat(prevBefore);
				return;
			}
			if (nextBefore == null)
			{
				// Look ahead for the next field end that qualifies
				NodeList6 nodeList = prevBefore.getStory().getWorkList().copy();
				nodeList.seekTo(prevBefore);
				while (nodeList.hasNext())
				{
					Span2 node = (Span2) nodeList.skipRemoved();
					if (!ElementTypes.isFieldEnd(node.getType())) continue;
					nextBefore = (BreakElement) node;
					// Field ends with a nonzero pass index and flag1 do not qualify, and the
					// search goes on past them.
					if (nextBefore.getAttrsValue().getPassIndex() != 0 && nextBefore.getFormatRef().hasFlag1())
					{
						nextBefore = null;
						continue;
					}
					break;
				}
			}
			if (nextBefore != null && nextBefore.getAttrsValue().isWeightEnabled())
			{
				LayoutWalker.resetFormat(prevBefore);
			}
		}
	}

	public final void processNodes() throws Exception
	{
		// resolveNext collects paragraph boxes whose flag can only be settled after the walk, by
		// resolveList.
		NestingTracker fmtLifecycle = new NestingTracker();
		ArrayList<TreeNode3> resolveNext = new ArrayList<TreeNode3>();
		// Puts the cursor on head, or on the last span when head is null.
		this.findStart(this.head);
		ShadingTheme shading = this.context.getDocument().getDrawingState().getTabList();
		BreakElement lastEndBreak = null;
		BreakElement prevEndBreak = null;
		while (!this.nodeIterator.isInvalid())
		{
			Span2 curr = (Span2) this.nodeIterator.skipRemoved();
			boolean boolA = curr.hasDecorations();
			// In draft mode, a span whose format has flag1 is treated as if it were decorated.
			boolean pageHdrEdgeCase = this.context.getOwner().isDraft() && curr.getFormatRef().hasFlag1();
			boolean cmpValid = boolA || pageHdrEdgeCase;
			// Checked before the span is handled, so the tail is still processed before the loop
			// stops.
			boolean atEnd = ObjectUtils.sameRef(this.tail, this.nodeIterator.skipRemoved());
			// The tracker sees each span before the branches below ask it for matches.
			fmtLifecycle.update(curr);
			if (curr instanceof CodedElement)
			{
				if (curr instanceof ReferenceSpan == false && !(curr instanceof ParagraphSpan))
				{
					if (!(curr instanceof CheckboxWidget))
					{
						if (curr instanceof FieldNode)
						{
							// A pair start (row span 2) takes the tracker's answer; any other
							// field node copies the bit2 flag of its field end.
							curr.setBit2Flag(curr.getRowSpan() == 2 ? fmtLifecycle.hasMatchAfter() : ((FieldNode) curr).findEnd().isBit2Set());
							if (!boolA)
							{
								curr.getRowSpan();
							}
							curr.setStandalone(true);
						}
						else if (curr instanceof ParagraphBox)
						{
							// Queue the box when the next node that is not a named item is a 21788 mark
							NodeList6 nodeList = this.nodeIterator.copy();
							while (nodeList.hasNext())
							{
								Span2 node = (Span2) nodeList.skipRemoved();
								if (node instanceof NamedItemNode) continue;
								if (node.getType() == 21788) ListUtils.addAndGetIndex(resolveNext, this.nodeIterator.skipRemoved());
								break;
							}
						}
						else
						{
							// Other coded elements are never flagged and become standalone only
							// when decorated.
							curr.setBit2Flag(false);
							if (cmpValid)
							{
								curr.setStandalone(true);
							}
						}
					}
					else
					{
						curr.setBit2Flag(cmpValid || fmtLifecycle.hasMatchBefore());
					}
				}
				else
				{
					// Reference spans take the result as bit2, paragraph spans as standalone.
					boolean unkB = fmtLifecycle.hasMatchAfter();
					if (curr instanceof ReferenceSpan)
					{
						curr.setBit2Flag(unkB |= cmpValid);
					}
					else
					{
						curr.setStandalone(unkB |= cmpValid);
					}
				}
			}
			else if (ElementTypes.isStoryMark(curr.getType()))
			{
				// A story mark is flagged for an enabled wrapper on type 25604, for decoration, or
				// for a tracker match. Types 21779 and 21788 with a positive alignment value are
				// flagged in any case.
				curr.setBit2Flag(curr.getType() == 25604 && ((LayoutNode5) curr).getWrapper().isEnabled() || cmpValid || fmtLifecycle.hasMatchAfter());
				int type = curr.getType();
				if ((type == 21779 || type == 21788) && curr.getAlignmentValue() > 0)
				{
					curr.setBit2Flag(true);
				}
			}
			else
			{
				boolean unkB = fmtLifecycle.hasMatchAfter();
				if (curr.getType() == 21537)
				{
					BreakElement curBrk = (BreakElement) curr;
					// Each 21537 break lets the previous one settle its format against it.
					LayoutWalker.adjustFormat(lastEndBreak, curBrk);
					if (prevEndBreak != null)
					{
						prevEndBreak.getType();
						curBrk.getType();
						// prevEndBreak only follows breaks with pass index 0, and is reset when it
						// has flag1 and the current break's weight params are hidden.
						if (prevEndBreak.getFormatRef().hasFlag1() && curBrk.getAttrsValue().getWeightParamsLazy().isHidden())
						{
							LayoutWalker.resetFormat(prevEndBreak);
						}
					}
					if (curBrk.getAttrsValue().getPassIndex() == 0)
					{
						prevEndBreak = curBrk;
					}
					// A decorated break with no match stays unflagged at the end of the list, or
					// in kinds 2 to 4 right after a comment or paragraph span. Otherwise it is
					// flagged, unless its alignment differs from the previous span's and the
					// nearest earlier span that is neither flagged nor hidden is not a table mark.
					if (!unkB && cmpValid)
					{
						boolean cond;
						if (this.nodeIterator.isAtLast())
						{
							cond = true;
						}
						else
						{
							int kind = this.context.getKind();
							if (kind == 2 || kind == 3 || kind == 4)
							{
								Span2 previous = (Span2) this.nodeIterator.peekPrevious();
								cond = previous instanceof CommentSpan || previous instanceof ParagraphSpan;
							}
							else
							{
								cond = false;
							}
						}
						if (!cond)
						{
							unkB = true;
							if (((Span2) this.nodeIterator.peekPrevious()).getAlignmentValue() != curr.getAlignmentValue())
							{
								// Walk back to the nearest node that is neither flagged nor hidden
								NodeList6 nodeList = this.nodeIterator.copy();
								while (nodeList.hasPrevious())
								{
									Span2 node = (Span2) nodeList.skipRemoved();
									if (node.isBit2Set() || node.isHidden()) continue;
									unkB = ElementTypes.isTableMark(node.getType());
									break;
								}
							}
						}
						// Every decorated, unmatched break becomes standalone here, whether
						// flagged or not.
						curr.setStandalone(true);
					}
					// lastEndBreak follows every 21537 break, whatever its pass index.
					lastEndBreak = curBrk;
				}
				else if (fmtLifecycle.hasMatchAfter())
				{
					curr.getType();
				}
				// Applies to every span in this branch, breaks included; unflagged decorated spans
				// also become standalone.
				curr.setBit2Flag(unkB);
				if (!unkB && cmpValid)
				{
					curr.setStandalone(true);
				}
			}
			// With shading disabled and color index 2, spans with format flag4 are forced: column
			// marks become standalone, all others flagged.
			if (!shading.isShadowEnabled() && shading.getColorIndex() == 2)
			{
				if (curr.getFormatRef().hasFlag4())
				{
					if (ElementTypes.isColumnMark(curr.getType()))
					{
						curr.setStandalone(true);
					}
					else
					{
						curr.setBit2Flag(true);
					}
				}
			}
			if (atEnd) break;
			this.nodeIterator.hasNext();
		}
		// The last break has no later break to settle it, so it looks ahead for a field end
		// instead.
		this.resolveList(resolveNext);
		LayoutWalker.adjustFormat(lastEndBreak, null);
		this.flushPending();
		// With no recorded edits there is nothing to rebuild.
		if (this.count == 0)
		{
			return;
		}
		// The flag set here is cleared by reset in the finally block, even if rebuilding throws.
		this.context.markFlag(1);
		try
		{
			NodeCursor<Span2> tailRef = new NodeCursor<Span2>(null);
			NodeCursor<ContainerNode4> rootRef = new NodeCursor<ContainerNode4>(null);
			// selectNext fixes the tail span and the container that TreeEditor rebuilds into, and
			// places the cursor for the backward walk.
			this.selectNext(tailRef, rootRef);
			ContainerNode4 root = rootRef.get();
			Span2 tail = tailRef.get();
			TreeEditor insertLink = new TreeEditor(root, tail);
			Span2 lastNode;
			do
			{
				lastNode = (Span2) this.nodeIterator.skipRemoved();
				insertLink.process(lastNode);
				if (lastNode == this.head)
				{
					break;
				}
				// If process moved the cursor off lastNode, it is put back there before stepping
				// backwards.
				if (!ObjectUtils.sameRef(lastNode, this.nodeIterator.skipRemoved()))
				{
					this.nodeIterator.seekTo(lastNode);
				}
			} while (this.nodeIterator.hasPrevious());
			this.nodeIterator.seekTo(this.tail);
			// Changed ancestors are marked from the layout of the span at tail.
			insertLink.markChangedAncestors(((Span2) this.nodeIterator.skipRemoved()).findLayout());
		}
		finally
		{
			this.reset();
		}
	}

	/**
	 * Moves the cursor to span, or to the last span when span is null. If that move fails for a
	 * given span, the span's root from findRoot is returned and the cursor is left where it was.
	 * Otherwise the span is returned, or the span under the cursor when span was null.
	 */
	public final Span2 findStart(Span2 span)
	{
		if (span == null ? !this.nodeIterator.moveToLast() : !this.nodeIterator.moveTo(span))
		{
			if (span != null)
			{
				span.hasParent();
				span = LayoutWalker.findRoot(span);
			}
		}
		if (span != null)
		{
			return span;
		}
		return (Span2) this.nodeIterator.skipRemoved();
	}

	/**
	 * A head without a parent is first replaced by its root and stored, so later comparisons use
	 * the root.
	 */
	public final boolean isBeforeHead(Span2 span)
	{
		if (!this.head.hasParent())
		{
			this.head = LayoutWalker.findRoot(this.head);
		}
		return LayoutWalker.isBefore(span, this.head);
	}

	public final boolean isAfterTail(Span2 span)
	{
		if (!this.tail.hasParent())
		{
			this.tail = LayoutWalker.findRoot(this.tail);
		}
		return LayoutWalker.isBefore(this.tail, span);
	}

	/**
	 * Each queued box is flagged first. The first following span that is not flagged, hidden or of
	 * type 21788 then decides: a 21537 break keeps the flag, anything else clears it. If no such
	 * span follows, the flag stays.
	 */
	public final void resolveList(ArrayList<TreeNode3> list) throws Exception
	{
		if (list.size() == 0)
		{
			return;
		}
		NodeList6 nodeList = this.nodeIterator.copy();
		for (TreeNode3 currNode : list)
		{
			nodeList.seekTo((Span2) currNode);
			Span2 span = (Span2) currNode;
			span.setBit2Flag(true);
			while (nodeList.hasNext())
			{
				Span2 node = (Span2) nodeList.skipRemoved();
				if (node.isBit2Set() || node.isHidden() || node.getType() == 21788) continue;
				if (node.getType() != 21537)
				{
					span.setBit2Flag(false);
				}
				break;
			}
		}
	}

	/**
	 * Removes node from its containers and the list, then widens head and tail around the removal
	 * point and counts the edit. A removal that empties the list clears the range and count
	 * instead. A section mark with a span before it first calls transferTo on that preceding span.
	 */
	public final void processNode(Span2 node) throws Exception
	{
		try
		{
			this.context.markFlag(1);
			if (ElementTypes.isSectionMark(node.getType()))
			{
				BreakElement brk = (BreakElement) node;
				brk.hasParent();
				if (ElementTypes.isSectionMark(brk.getType()))
				{
					this.nodeIterator.seekTo((Span2) brk);
					if (this.nodeIterator.hasPrevious())
					{
						BreakElement next = (BreakElement) this.nodeIterator.skipRemoved();
						ElementTypes.isTableMark(next.getType());
						brk.transferTo(next);
					}
				}
			}
			node.removeFromContainers();
			this.nodeIterator.seekTo(node);
			this.nodeIterator.remove();
			if (this.nodeIterator.isEmpty())
			{
				this.head = null;
				this.tail = null;
				this.count = 0;
			}
			else
			{
				// When the cursor is detached after removal, tail is cleared, and head is taken
				// from the cursor when the node was head or on the first edit.
				if (this.nodeIterator.isDetached())
				{
					this.tail = null;
					if (this.head == node || this.count == 0 && this.nodeIterator.moveToLast())
					{
						this.head = (Span2) this.nodeIterator.skipRemoved();
					}
					if (this.count == 0 && this.nodeIterator.isAtLast() && ObjectUtils.sameRef(this.head, this.nodeIterator.skipRemoved()))
					{
						ElementTypes.isSectionMark(this.head.getType());
					}
				}
				else
				{
					// skipped is the span now under the cursor. It becomes the tail on the first
					// edit, when the node was the tail, or when it lies after the tail.
					Span2 skipped = (Span2) this.nodeIterator.skipRemoved();
					if (this.count == 0 || this.tail == node || this.tail != null && this.isAfterTail(skipped))
					{
						this.tail = skipped;
					}
					if (this.head != null || this.count == 0)
					{
						// A removal at the start of the list clears head; otherwise head moves to
						// the span before skipped when needed.
						if (this.nodeIterator.isAtFirst())
						{
							this.head = null;
						}
						else if (this.count == 0 || this.head == node || this.isBeforeHead(skipped))
						{
							this.nodeIterator.hasPrevious();
							this.head = (Span2) this.nodeIterator.skipRemoved();
						}
					}
				}
				++this.count;
			}
		}
		finally
		{
			this.context.clearFlag();
		}
	}

	/**
	 * Inserts inserted after prev, or at the front when prev is null, and widens head and tail to
	 * cover it. Its linked span becomes prev when prev is a pair start linked to another span, and
	 * otherwise prev's parent span.
	 */
	public final void insertAfter(Span2 prev, Span2 inserted)
	{
		inserted.attachTo(this.context);
		if (prev == null)
		{
			this.nodeIterator.moveToFirst();
			this.nodeIterator.insertBefore(inserted);
			this.nodeIterator.hasPrevious();
			this.nodeIterator.skipRemoved();
		}
		else
		{
			if (prev.getRowSpan() == 2 && LayoutWalker.getLinkedParent(prev) != null && LayoutWalker.getLinkedParent(prev) != inserted)
			{
				inserted.setLinkedSpan(prev);
			}
			else
			{
				inserted.setLinkedSpan(prev.getParentSpan());
			}
			this.nodeIterator.seekTo(prev);
			this.nodeIterator.insertAfter(inserted);
			this.nodeIterator.hasNext();
			this.nodeIterator.skipRemoved();
		}
		// The first edit sets both ends to the new span; later edits only widen them.
		if (this.count == 0)
		{
			this.tail = inserted;
			this.head = inserted;
		}
		else if (prev == null)
		{
			this.head = inserted;
			if (this.count == 0)
			{
				this.tail = inserted;
			}
		}
		else if (prev == this.tail)
		{
			this.tail = inserted;
		}
		else
		{
			if (this.tail != null && (this.isAfterTail(inserted)))
			{
				this.tail = inserted;
			}
			if (this.head != null && (this.isBeforeHead(inserted)))
			{
				this.head = inserted;
			}
		}
		++this.count;
		// For a linked pair member (row span 2 or 3), every span from the pair's start to its end
		// is relinked.
		if (!(LayoutWalker.getLinkedParent(inserted) == null || 2 != inserted.getRowSpan() && 3 != inserted.getRowSpan()))
		{
			// Relink the spans between the start and the end of the inserted pair
			Span2 head = inserted.getRowSpan() == 3 ? inserted : inserted.getOtherSpan();
			Span2 tail = inserted.getRowSpan() == 2 ? inserted : inserted.getOtherSpan();
			HashMap<Span2, Span2> pairMap = new HashMap<Span2, Span2>();
			IdentitySet<Span2> endNodes = new IdentitySet<Span2>();
			// Open pairs are tracked during the walk: pairMap holds starts still waiting for their
			// end, pairStack their nesting order, and endNodes the ends already passed.
			ReverseStack<Span2> pairStack = new ReverseStack<Span2>();
			this.nodeIterator.seekTo(tail);
			while (this.nodeIterator.hasNext())
			{
				Span2 span = (Span2) this.nodeIterator.skipRemoved();
				Span2 replacement = LayoutWalker.getLinkedParent(span);
				// A row-span-3 end closes its own pair by removing its start from pairMap.
				if (3 == span.getRowSpan())
				{
					endNodes.add(span);
					if (replacement != null && pairMap.containsKey(replacement))
					{
						DictionaryUtil.removeIfPresent(pairMap, replacement);
					}
				}
				Span2 pair = null;
				if (pairMap.size() > 0)
				{
					// Starts whose pair has closed are popped, leaving the innermost open start on
					// top.
					while (pairStack.size() > 0)
					{
						Span2 nextNode = pairStack.peek();
						if (pairMap.containsKey(nextNode))
						{
							pair = nextNode;
							break;
						}
						pairStack.pop();
					}
				}
				if (span == head)
				{
					// The pair's end links to the innermost open start. Failing that, it links to
					// the first ancestor of the start whose other span is not an end already
					// passed.
					if (pair == null)
					{
						for (pair = tail.getParentSpan(); pair != null && (endNodes.contains(pair.getOtherSpan())); pair = pair.getParentSpan())
						{
						}
					}
					span.setLinkedSpan(pair);
					break;
				}
				// Spans inside the pair link to the innermost open start, or else to the pair's
				// start.
				span.setLinkedSpan(pair == null ? tail : pair);
				if (replacement != null && 2 == span.getRowSpan())
				{
					pairStack.push(span);
					DictionaryUtil.addUnique(pairMap, span, replacement);
				}
			}
			// The local tail is the pair's start and the local head is its end, so the range is
			// widened with the start at head and the end at tail.
			if (this.count == 0)
			{
				this.head = tail;
				this.tail = head;
			}
			else
			{
				if (tail == null)
				{
					this.head = null;
				}
				else if (this.head != null && (this.isBeforeHead(tail)))
				{
					this.head = tail;
				}
				if (head == null)
				{
					this.tail = null;
				}
				else if (this.tail != null && (this.isAfterTail(head)))
				{
					this.tail = head;
				}
			}
			if (this.head != null && this.tail != null)
			{
				LayoutWalker.isBefore(this.head, this.tail);
			}
			// The relinking counts as a second edit.
			++this.count;
		}
	}

	/**
	 * Fills tailRef with the span to rebuild from and containerRef with its container. tail is
	 * first moved forward to the first span with a wrapper. If one is found, its layout is the
	 * container, and the cursor steps back one span unless it is at the first.
	 */
	public final void selectNext(NodeCursor<Span2> tailRef, NodeCursor<ContainerNode4> containerRef) throws Exception
	{
		if (this.head == null)
		{
			this.nodeIterator.moveToFirst();
			this.head = (Span2) this.nodeIterator.skipRemoved();
		}
		this.tail = this.findStart(this.tail);
		while (!this.tail.hasWrapper() && !this.nodeIterator.isAtLast())
		{
			this.nodeIterator.skipRemoved();
			this.nodeIterator.hasNext();
			this.tail = (Span2) this.nodeIterator.skipRemoved();
		}
		tailRef.set(this.tail);
		if (tailRef.get().hasWrapper())
		{
			containerRef.set(tailRef.get().findLayout());
			if (!this.nodeIterator.isAtFirst())
			{
				this.nodeIterator.hasPrevious();
			}
		}
		else if (this.nodeIterator.isAtLast())
		{
			BreakElement result;
			if (this.nodeIterator.isAtLast())
			{
				Span2 lastNode = (Span2) this.nodeIterator.skipRemoved();
				if (21639 != lastNode.getType())
				{
					// Page marks in these kinds of stories need no trailing break
					boolean keepLast = false;
					if (ElementTypes.isPageMark(lastNode.getType()))
					{
						int kind = this.context.getKind();
						keepLast = kind == 2 || kind == 3 || kind == 4 || (kind >= 12 && kind <= 17);
					}
					if (!keepLast)
					{
						Span2 attachPoint = lastNode;
						result = new BreakElement(21639, null);
						result.setAlignment(0);
						DocumentLayout view = this.context.getOwner();
						SvgStyle defaultElmFmt = new SvgStyle(view.getTabStops(), view.getLayoutConfig());
						defaultElmFmt.setFontFamily("Times New Roman");
						defaultElmFmt.setFontSize(0);
						result.applyNewFormat(SvgStyle.resolveStyle(defaultElmFmt));
						EncoderSettings attrs = new EncoderSettings(view.getTabStops());
						attrs.setKeyInterval(2);
						attrs.setSubpelLevel(1);
						result.setAttrs(EncoderSettings.ensureInterned(attrs));
						this.insertAfter(attachPoint, (Span2) result);
						this.nodeIterator.skipRemoved();
					}
				}
			}
			// The context builds a new container from the tail, taken as a break, and tailRef is
			// cleared.
			result = (BreakElement) this.tail;
			this.nodeIterator.skipRemoved();
			this.nodeIterator.isAtLast();
			containerRef.set(this.context.buildNode(result));
			tailRef.set(null);
		}
		else
		{
			// Otherwise the span before the cursor is the tail, and its container is its own
			// layout or that of the next wrapped span after the cursor.
			tailRef.set((Span2) this.nodeIterator.peekPrevious());
			containerRef.set(tailRef.get().findLayout());
			if (containerRef.get() == null)
			{
				NodeList6 nodeList = this.nodeIterator.copy();
				while (nodeList.hasNext())
				{
					Span2 foundSpan = (Span2) nodeList.skipRemoved();
					if (!foundSpan.hasWrapper()) continue;
					containerRef.set(foundSpan.findLayout());
					break;
				}
			}
		}
		containerRef.get();
	}

	/**
	 * Clears the context counter and flag and forgets the recorded range and edit count.
	 */
	public final void reset()
	{
		this.context.resetCounter();
		this.context.clearFlag();
		this.count = 0;
		this.head = null;
		this.tail = null;
	}

	/**
	 * From head onward, wrapped spans with bit2 set are removed from their containers. Once the
	 * tail has been reached, the walk stops after the first span that was not flagged.
	 */
	public final void flushPending() throws Exception
	{
		this.findStart(this.head);
		boolean tailFound = false;
		while (!this.nodeIterator.isAtLast())
		{
			Span2 curr = (Span2) this.nodeIterator.skipRemoved();
			tailFound = tailFound || curr == this.tail;
			boolean temp = curr.isBit2Set();
			if (curr.hasWrapper() && curr.isBit2Set())
			{
				curr.removeFromContainers();
			}
			this.nodeIterator.hasNext();
			if (tailFound && !temp) break;
		}
	}
}
