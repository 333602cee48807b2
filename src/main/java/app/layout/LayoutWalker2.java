/*
 * Drives the layout of document content items in numbered passes and holds the state those passes
 * share. A walker is built for a document and gets root layout nodes from createRoot or a node
 * scan. Then runPasses walks its node tree once per pass. In each pass, listener handlers and the
 * style registry's tasks for that pass run first. Then layoutChildren lays out children
 * depth-first, and layoutChild picks each node's outcome. finishAll must follow the passes: it
 * refreshes run state, creates runs for deferred items, flushes owned resources and finishes the
 * layout cache. Static helpers such as layoutBlock and computeRange wrap this sequence for a
 * single item.
 */
package app.layout;

import app.core.CharUtils;
import app.core.FontUtils2;
import app.core.ListUtils;
import app.core.LocaleInfo;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * runPasses starts layoutChildren from the walker itself, so the walker's own children are the top
 * of the tree walked in each pass, and removeStarted detaches from them.
 */
public final class LayoutWalker2 extends TreeNode {
	public Document2 context;
	public HandlerChain2 listener;
	public ResourceManager resourceManager;
	/**
	 * Created lazily by addDeferred; flushDeferred calls createRun on each entry and then empties
	 * the list.
	 */
	public ArrayList<ContentNode2> deferredItems;
	/**
	 * tryLayout reaches this through item.getDocument() to read runs before a result is produced
	 * and apply them afterwards; finishAll refreshes its nodes first.
	 */
	public RunApplier stateTracker = new RunApplier();
	/**
	 * Taken from the parent layout's factory when one exists, so nested walkers share its style
	 * registry, fonts and tables; otherwise a new context is built for this document.
	 */
	public DocumentContext4 services;
	/**
	 * Set by runPasses before each pass; layoutChild compares a node's minimum height against it,
	 * and enqueue schedules into it.
	 */
	public int currentPass = 0;
	public ReferenceResolver2 layer;
	/**
	 * Fixed at construction from whether a parent layout was passed in; it stays false even when
	 * layoutChild later creates parentLayout on demand.
	 */
	public boolean hasParent;
	public ItemResolver parentLayout;
	public NodeFilter2 policy;
	/**
	 * True only when this walker created its own ResourceManager; finishAll flushes the manager
	 * only in that case.
	 */
	public boolean ownsResources;
	/**
	 * Set while createRoot or extendNode builds a node and cleared by finishLayout; isBusy reports
	 * it.
	 */
	public boolean inProgress;
	/**
	 * Set only by markTriggered on walkers without a parent; finishAll then finishes the
	 * document's layout cache.
	 */
	public boolean needsFlush;
	/**
	 * When set, layoutSubtree skips rebuilding most items, and DeferredSave receives the inverse
	 * of this flag.
	 */
	public boolean keepAlive;
	/**
	 * When set, layoutChild gives outcome 1 to any node whose context is not editable.
	 */
	public boolean sanityCheck;

	public LayoutWalker2(Document2 context) {
		this(context, (ItemResolver) null, (NodeFilter2) null);
	}

	public LayoutWalker2(Document2 context, ItemResolver parentLayout) {
		this(context, parentLayout, (NodeFilter2) null);
	}

	/**
	 * The delegated constructor first builds its own ResourceManager; this one then replaces it
	 * with the caller's manager and clears ownsResources, so finishAll never flushes a manager it
	 * does not own.
	 */
	public LayoutWalker2(Document2 context, ResourceManager resourceManager, NodeFilter2 policy) {
		this(context, (ItemResolver) null, policy);
		this.resourceManager = resourceManager;
		this.ownsResources = false;
	}

	/**
	 * layoutFloat passes (false, true) and layoutBlockIn passes (true, false); other state comes
	 * from the plain constructor.
	 */
	public LayoutWalker2(Document2 context, boolean keepAlive, boolean sanityCheck) {
		this(context);
		this.keepAlive = keepAlive;
		this.sanityCheck = sanityCheck;
	}

	public LayoutWalker2(Document2 context, ItemResolver parentLayout, NodeFilter2 policy) {
		this.context = context;
		this.resourceManager = new ResourceManager(context);
		// A null policy falls back to DefaultProcessor, so finishLayoutNode can call policy.accept
		// without a null check.
		this.policy = policy == null ? new DefaultProcessor() : policy;
		this.ownsResources = true;
		this.parentLayout = parentLayout;
		this.hasParent = parentLayout != null;
		this.listener = new HandlerChain2();
		this.services = (parentLayout != null && parentLayout.getFactory() != null)
				? parentLayout.getFactory()
				: new DocumentContext4(context);

		// Built last because it needs the fonts from services, which are chosen just above.
		this.layer = new ReferenceResolver2(this, services.getFonts());
	}

	/**
	 * Walks the nodes after item through getNextNode. For each nested context, it ensures a result
	 * and reads a value using the previous node's handler, then returns the first non-zero value.
	 * A return of 0 means no chained node reported anything.
	 */
	public static int processChildren(LayoutNode2 item) throws Exception {
		for (LayoutNode2 prev = item, current = item.getNextNode(); current != null; prev = current, current = current
				.getNextNode()) {
			if (current.getContext().isNested()) {
				current.getContext().ensureResult();

				int distance = current.getContext().readValue(prev.getHandler());
				if (distance != 0) {
					return distance;
				}
			}
		}

		return 0;
	}

	/**
	 * Picks the range an item occupies. A text range gives kind 2. Otherwise an item with a result
	 * is laid out and its outcome flags decide: outcome 1 with an end present gives getRange(1)
	 * with kind 0, while outcome 3 (bit 2 set) or a missing end gives the span with kind 1.
	 * Outcome 0 or an empty field returns null.
	 */
	public static IndexedRange computeRange(ContentNode2 item, ItemResolver parentLayout) throws Exception {
		IndexedRange result = null;

		NodeRange3 text = item.getTextRange();
		if (text != null) {
			result = new IndexedRange(text, 2);
		} else if (item.hasResult()) {
			if (!item.hasContainer()) {
				item.hasSpecialMark();
			}

			int outcome = !item.hasContainer() ? layoutBlock(item, parentLayout) : layoutSubtree(item.getContainer());
			if (outcome != 0 && !FieldTypeNames.isEmptyField(item)) {
				result = !item.isMissingEnd() && (outcome & 2) == 0
						? new IndexedRange(item.getRange(1), 0)
						: new IndexedRange(item.getSpan(), 1);
			}
		}

		if (item.hasContainer()) {
			// Runs whenever a container exists, including when the text range was used and no
			// layout happened.
			finishLayoutNode(item.getContainer(), item.getDocument());
		}

		return result;
	}

	/**
	 * Lays out one item with a walker of its own. It creates the root, runs passes 0 to 3 and
	 * finishAll, then returns the root's area flags. The finally block releases the root even when
	 * a pass throws. A null root yields 0.
	 */
	public static int layoutBlock(ContentNode2 item, ItemResolver parentLayout) throws Exception {
		LayoutWalker2 walker = new LayoutWalker2(item.getStart().requireMainDocument(), parentLayout);
		LayoutNode2 root = walker.createRoot(item);
		if (root == null) {
			if (root != null) {
				root.release();
			}

			return 0;
		} else {
			try {
				walker.runPasses(0, 3);
				walker.finishAll();

				return root.getAreaFlags();
			} finally {
				root.release();
			}
		}
	}

	public static LayoutNode2 createNode(LayoutWalker2 walker, ContentNode2 item) throws Exception {
		return walker.createRoot(item);
	}

	/**
	 * Creates the node for item as a sibling of parent; finishLayout then clears inProgress and,
	 * for a wrapping node, schedules a DeferredSave for pass 3.
	 */
	public static LayoutNode2 extendNode(LayoutWalker2 walker, LayoutNode2 parent, ContentNode2 item) throws Exception {
		walker.inProgress = true;
		LayoutNode2 child = parent.createSibling(item);
		walker.finishLayout(child);

		return child;
	}

	/**
	 * Each node goes directly before the end marker in list order, so the nodes keep their
	 * relative order at the end of the item.
	 */
	public static void registerAll(ContentNode2 item, ArrayList<Node5> items) {
		for (Node5 node : items) {
			item.getEndMarker().getParent().insertBefore(node, item.getEndMarker());
		}
	}

	/**
	 * Creates root nodes for the items found from item, then runs the full pass sequence and
	 * finishAll.
	 */
	public static void processStart(Node5 item, LayoutWalker2 walker) throws Exception {
		walker.visitStart(item);
		walker.runPasses(0, 3);
		walker.finishAll();
	}

	public static void finishLayoutNode(LayoutNode2 item, LayoutWalker2 walker) throws Exception {
		item.markVisited();
		// A table is used only when the start and end markers share the same enclosing table;
		// otherwise it stays null and the check below is skipped.
		DocumentElement table = item.getContext().getStart().getEnclosingTable() == item.getContext().getEndMarker()
				.getEnclosingTable() ? item.getContext().getStart().getEnclosingTable() : null;
		boolean isListStart = false;
		boolean empty = false;
		// A first visible node marks its whole subtree done. Otherwise, a node with empty display
		// text marks only itself done, and only when its style bit 1 is set.
		if (item.isFirstVisible()) {
			isListStart = true;
			markAllDone(item);
		} else if (Text2.equalsNullSafe(item.getContext().getDisplayText(), "") && markDone(item)) {
			isListStart = true;
		}

		// Style bit 8 enables the check that the field sits alone at the end of its table; bit 16
		// additionally lets text runs of node type 21 pass when they hold only whitespace and the
		// listed punctuation.
		if (table != null && (item.getStyleFlags() & 8) != 0) {
			boolean allowPunctuation = (item.getStyleFlags() & 16) != 0;

			// Only text runs made of whitespace and punctuation may precede the field.
			boolean done = true;
			for (Node5 child = table.getFirstChild(); child != null; child = child.getNextSiblingNode()) {
				// Only children that isOtherContent accepts are checked; any other accepted child
				// clears done.
				if (NodeUtils2.isOtherContent(child)) {
					if (allowPunctuation && child.getNodeType() == 21) {
						String text = child.getText();
						for (int ch = 0; ch < text.length(); ch++) {
							char c = text.charAt(ch);
							if (!CharUtils.isWhitespace(c) && c != '!' && c != ',' && c != '.' && c != '?' && c != 161
									&& c != 191 && c != ':' && c != ';') {
								done = false;
								break;
							}
						}
					} else {
						done = false;
					}

					if (!done) {
						break;
					}
				}
			}

			// The field counts as alone only when nothing disqualifying precedes it and the table
			// is the last block.
			if (done && Parse.isLastBlock(table)) {
				empty = true;
			}
		}

		if (empty && walker.policy.accept(table)) {
			item.refreshAncestors();
		}

		if (isListStart) {
			item.resetStyleFlags();
		}

		// A node with no chained next node is the end of its chain: its subtree's unfinished
		// contexts are detached, and then the node leaves the tree.
		if (!item.hasNextNode()) {
			cleanupTree(item);
			TreeNode.detach(item);
		}

	}

	/**
	 * When the spelling cache is non-empty and the item needs a locale hint, the item length
	 * (unless 1024) becomes a language tag. tryLayout then runs with that locale set and restores
	 * the previous one in finally. With no tag, tryLayout runs under the current locale.
	 */
	public static boolean needsSpacing(ContentNode2 item) throws Exception {
		EncodingSettings spelling = item.getStart().requireMainDocument().getSpellingCache();
		String spellType = null;
		if (spelling.getCount() != 0 && needsLocaleHint(item)) {
			int fieldLength = item.getLength();
			if (fieldLength != 1024) {
				spellType = ValueParser.toLanguageTag(fieldLength, true);
			}
		}

		if (spellType == null) {
			return tryLayout(item);
		} else {
			LocaleInfo desired = spelling.getEncoder() == null ? null
					: spelling.getEncoder().createField(spellType, item);

			if (desired == null) {
				desired = FontUtils2.parseLocale(spellType);
			}

			LocaleInfo previous = FontUtils2.currentLocale();

			boolean layoutResult;
			try {
				FontUtils2.setLocale(desired);
				layoutResult = tryLayout(item);
			} finally {
				FontUtils2.setLocale(previous);
			}

			return layoutResult;
		}
	}

	/**
	 * A known "\\@" switch or a text-field type always qualifies; other items qualify only when
	 * the start's style index is 9, 20, 37 or 38.
	 */
	private static boolean needsLocaleHint(ContentNode2 item) {
		boolean hasDateFormat = item.getResultPart().isKnown("\\@");
		if (!hasDateFormat && !FieldTypeNames.isTextField(item.getType())) {
			int styleId = item.getStart().getLayoutCache().getStyleIndex();
			if (styleId != 9 && styleId != 20 && styleId != 37 && styleId != 38) {
				return false;
			}
		}

		return true;
	}

	public static void layoutFloat(Node5 item) throws Exception {
		processStart(item, new LayoutWalker2(item.requireMainDocument(), false, true));
	}

	public static void layoutBlockIn(Node5 item) throws Exception {
		processStart(item, new LayoutWalker2(item.requireMainDocument(), true, false));
	}

	public static void layoutNode(ContentNode2 item) throws Exception {
		layoutBlock(item, (ItemResolver) null);
	}

	/**
	 * Only a node with style bit 1 set is handed to FieldMarkerHelper; the return tells callers
	 * whether that happened.
	 */
	public static boolean markDone(LayoutNode2 item) throws Exception {
		if ((item.getStyleFlags() & 1) != 0) {
			FieldMarkerHelper.processNode(item.getContext());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Recursion stops at any node that marks itself, so descendants of a marked node are left
	 * untouched.
	 */
	public static void markAllDone(LayoutNode2 item) throws Exception {
		if (!markDone(item)) {
			if (item.hasChildren()) {
				Iterator<LayoutNode2> i = item.iterator();

				while (i.hasNext()) {
					markAllDone(i.next());
				}
			}

		}
	}

	/**
	 * Post-order: children are cleaned before their parent, and only contexts not yet finished are
	 * detached.
	 */
	public static void cleanupTree(LayoutNode2 item) throws Exception {
		if (item.hasChildren()) {
			Iterator<LayoutNode2> i = item.iterator();

			while (i.hasNext()) {
				cleanupTree(i.next());
			}
		}

		if (!item.isFinished()) {
			item.getContext().detach();
		}

	}

	/**
	 * Starts inside the current result are collected before the result is rebuilt, so registerAll
	 * can re-insert them before the end marker afterwards. An error in the result part produces an
	 * ExportTask instead of a normal result.
	 */
	public static boolean tryLayout(ContentNode2 item) throws Exception {
		ArrayList<Node5> starts = !item.hasResult() ? new ArrayList()
				: DuplicateNameFilter.collect(new NodeRange3(item.getPosition(), item.getEndMarker()));

		RunApplier parser = item.getDocument().stateTracker;
		parser.readRuns(item);
		RangeHolder export;
		if (item.getResultPart().hasError()) {
			export = new ExportTask(item, item.getResultPart().getError());
		} else {
			export = item.createResult();
		}

		boolean result;
		// Container style bit 2 skips producing a new result and applies part 1 instead. This
		// returns false when there is no result or the result is empty, meaning the position's
		// next sibling is the end marker.
		if ((item.getContainer().getStyleFlags() & 2) != 0) {
			if (!item.hasResult() || item.getPosition().getNextSiblingNode() == item.getEndMarker()) {
				return false;
			}

			item.applyPart(1);
			result = true;
		} else {
			if (export == null) {
				return false;
			}

			export.process();
			registerAll(item, starts);
			parser.applyRuns(item);
			item.setShowFieldCodes(false);
			result = true;
		}

		return result;
	}

	/**
	 * An item with a missing end returns 0 without any work.
	 */
	public static int layoutSubtree(LayoutNode2 item) throws Exception {
		if (item.getContext().isMissingEnd()) {
			return 0;
		} else {
			LayoutWalker2 walker = item.getTerminal();
			// The content is not rebuilt when any of these holds: a top-level walker with a
			// special-mark, non-structural item; a nested walker whose subtree has no
			// bidi-supported type; or keepAlive set with a non-nested special-mark item or a named
			// item.
			boolean needsStub = item.getContext().hasSpecialMark() && !walker.hasParent
					&& !FieldTypeNames.isStructural(item.getContext().getType())
					|| walker.hasParent && !walker.hasFloatDescendant(item)
					|| walker.keepAlive
							&& (item.getContext().hasSpecialMark()
									? !FieldTypeNames.isNested(item.getContext().getType())
									: !FieldTypeNames.isUnnamed(item.getContext()));

			if (!needsStub) {
				item.getContext().buildChildren();
				if (needsSpacing(item.getContext())) {
					walker.markDirty(item);
				}

				item.getContext().clearChildren();
			}

			// Bidi-supported types get their range-1 matches replaced by chained sibling nodes and
			// are always marked dirty.
			if (BidiUtil.isSupported(item.getContext().getType())) {
				new NodeReplacer(item).walk(item.getContext().getRange(1));
				walker.markDirty(item);
			}

			finishLayoutNode(item, walker);
			return item.getAreaFlags();
		}
	}

	/**
	 * A laid-out node reports false at once. Otherwise it searches through non-laid-out
	 * descendants for a child of kind 2.
	 */
	public static boolean hasPendingChild(LayoutNode2 item) {
		if (item.isLaidOut()) {
			return false;
		} else {
			Iterator i = item.iterator();

			while (i.hasNext()) {
				LayoutNode2 next = (LayoutNode2) i.next();
				if (next.getKind() == 2) {
					return true;
				}

				if (hasPendingChild(next)) {
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Chooses the outcome: 0 lays the node out, 1 and 3 count as done, 2 means not ready. Example:
	 * in pass 1, a non-last node with minimum height 3 gets 2 and returns false, so it waits for a
	 * later pass. A non-last node stays at 2 or 3 when processChildren reports those values; a
	 * last node that is ready gets 0.
	 */
	public final boolean layoutChild(LayoutNode2 node) throws Exception {
		LayoutWalker2 walker = node.getTerminal();

		int currentOutcome = processChildren(node);
		if (!this.sanityCheck || node.getContext().isEditable()) {
			if (node.isLast() || currentOutcome != 3 && currentOutcome != 2) {
				if (node.getMinHeight() <= this.currentPass) {
					if (!node.isLast()) {
						if (!node.isWrapping() && !hasPendingChild(node)) {
							if (currentOutcome == 1) {
								currentOutcome = 1;
							} else {
								currentOutcome = node.isLaidOut() ? 0 : 2;
							}
						} else {
							currentOutcome = 2;
						}
					} else {
						currentOutcome = 0;
					}
				} else {
					currentOutcome = 2;
				}
			}
		} else {
			currentOutcome = 1;
		}

		// The outcome is stored on the node before acting on it, and the finally block reports it
		// to the listener chain even when layout throws.
		node.setRowIndex(currentOutcome);

		boolean result;
		try {
			if (currentOutcome == 0) {
				// A top-level walker creates its parent layout from the document on first need;
				// hasParent stays false, so later calls still treat it as top-level.
				boolean hasSpecialMarkAndHash2 = (!this.hasParent && this.parentLayout == null
						&& !node.getContext().hasSpecialMark() && (this.context.hasLayoutCache()
								|| BidiUtil.isSupported(node.getContext().getType())));

				if (hasSpecialMarkAndHash2) {
					this.parentLayout = this.context.getLayout().getOrCreate(this.services);
				}

				// The parent layout takes over only if it exists, applies to this node, and the
				// walker is top-level or the node is chained, fresh or bidi-supported. Then only
				// markTriggered runs; otherwise the subtree is laid out here.
				hasSpecialMarkAndHash2 = this.parentLayout != null && (!this.hasParent || node.hasNextNode()
						|| node.isFresh() || BidiUtil.isSupported(node.getContext().getType()));

				if (!hasSpecialMarkAndHash2 || !this.parentLayout.isApplicable(node.getContext(), !node.hasNextNode())) {
					layoutSubtree(node);
				} else {
					this.markTriggered();
				}

				result = true;
				return result;
			}

			if (currentOutcome != 1) {
				if (currentOutcome == 2) {
					result = false;
					return result;
				}

				if (currentOutcome != 3) {
					throw new IllegalArgumentException();
				}
			}

			result = true;
		} finally {
			walker.listener.applyToAll(node, currentOutcome);
		}

		return result;
	}

	/**
	 * Resets the area to 0 before markDirty can set it to 1. The next chained context's result is
	 * cleared only while the node is unresolved.
	 */
	public final void prepare(ContentNode2 item, boolean forceRelayout) {
		LayoutNode2 node = item.getContainer();
		node.markArea(0);
		if (forceRelayout) {
			this.markDirty(node);
		}

		if (node.hasNextNode() && !node.isResolved()) {
			node.getNextNode().getContext().clearResult();
		}
	}

	public final void finishLayout(LayoutNode2 item) throws Exception {
		this.inProgress = false;
		if (item != null) {
			if (item.isWrapping()) {
				this.enqueueAt(new DeferredSave(this.context, !this.keepAlive), 3);
			}

		}
	}

	/**
	 * Depth-first: an unfinished, unvisited child that is not laid out has its own children laid
	 * out first. It is measured only when they all succeeded and processChildren reported no
	 * change. Then layoutChild decides its outcome.
	 */
	public final boolean layoutChildren(TreeNode parent) throws Exception {
		if (!parent.hasChildren()) {
			return true;
		} else {
			boolean result;

			boolean outdatedReferences;
			do {
				outdatedReferences = false;
				result = true;

				for (Iterator<LayoutNode2> i = parent.iterator(); i.hasNext();) {
					LayoutNode2 child = i.next();
					if (!child.isFinished() && !child.isVisited()) {
						if (!child.isLaidOut()) {
							boolean changed = processChildren(child) != 0;

							// Nested contexts get an extra walk at depth 0 before depth 1 is set,
							// and then the normal walk below runs again.
							if (!changed && child.getContext().isNested()) {
								child.setDepth(0);
								this.layoutChildren(child);
								child.setDepth(1);
							}

							if (this.layoutChildren(child) && !changed) {
								child.measure();
							}
						}

						if (!this.layoutChild(child)) {
							result = false;
						}
					}
				}

				// The walker itself is walked once. For a node, the whole walk repeats after each
				// refreshResult until its context reports a result cache, and result reflects only
				// the last round.
				if (parent != this) {
					LayoutNode2 node = (LayoutNode2) parent;
					if (!node.getContext().hasResultCache()) {
						node.getContext().refreshResult();
					} else {
						outdatedReferences = true;
					}
				} else {
					outdatedReferences = true;
				}
			} while (!outdatedReferences);

			return result;
		}
	}

	/**
	 * Both bounds are inclusive, and pass 1 is skipped when no handlers are registered;
	 * runPasses(0, 3) with an empty listener runs passes 0, 2 and 3. currentPass is set before the
	 * handlers and style tasks so that enqueue targets the running pass.
	 */
	public final void runPasses(int firstPass, int lastPass) throws Exception {
		int i = firstPass;

		while (i <= lastPass) {
			if (i != 1 || !this.listener.isEmpty()) {
				this.currentPass = i;
				this.listener.applyAll(i);
				this.services.getStyles().invokeAll(this.currentPass);
				this.layoutChildren(this);
			}

			++i;
		}

	}

	public final void enqueue(Executable task) throws Exception {
		this.enqueueAt(task, this.currentPass);
	}

	/**
	 * A task runs at once only if it was newly added and targets the current pass. A task for a
	 * later pass is left in the style registry for runPasses to invoke, and a task already present
	 * is not run again.
	 */
	public final void enqueueAt(Executable task, int pass) throws Exception {
		if (this.services.getStyles().addIfAbsent(pass, task) && pass == this.currentPass) {
			task.execute();
		}

	}

	public final ReferenceResolver2 getLayer() {
		return layer;
	}

	public final HandlerChain2 getListener() {
		return listener;
	}

	public final boolean isBusy() {
		return inProgress;
	}

	public final int getCurrentPass() {
		return currentPass;
	}

	public final ItemResolver getParentLayout() {
		return parentLayout;
	}

	public final boolean hasParentLayout() {
		return hasParent;
	}

	/**
	 * Runs the filter over the laid-out ranges from start (ItemResolver.applyChange). Without a
	 * parent layout there is no laid-out range, and the filter is not run.
	 */
	public final void applyChange(DataRecord2 start, LayoutFilter filter) throws Exception {
		if (this.parentLayout != null) {
			this.parentLayout.applyChange(start, filter);
		}
	}

	public final void flushDeferred() throws Exception {
		if (this.deferredItems != null && this.deferredItems.size() != 0) {
			Iterator<ContentNode2> i = this.deferredItems.iterator();

			while (i.hasNext()) {
				ContentNode2 item = i.next();
				item.createRun();
			}

			this.deferredItems.clear();
		}
	}

	/**
	 * Order matters: run state is refreshed before deferred items create their runs, and resources
	 * are flushed before the layout cache is finished.
	 */
	public final void finishAll() throws Exception {
		this.stateTracker.refreshNodes();
		this.flushDeferred();
		if (this.ownsResources) {
			this.resourceManager.flush();
		}

		if (this.needsFlush && this.context.hasLayoutCache()) {
			this.context.getLayout().finish();
		}

	}

	public final void markTriggered() {
		if (!this.hasParent) {
			this.needsFlush = true;
		}

	}

	/**
	 * Runs only passes 2 and 3, for nodes that earlier passes (for example layoutStarts) have
	 * already prepared.
	 */
	public final void layoutAll() throws Exception {
		this.runPasses(2, 3);
		this.finishAll();
	}

	public final PartResolver getWrapInfo() {
		return this.services.getReader();
	}

	public final ElementRegistry getFloatInfo() {
		return this.services.getTables();
	}

	public final VisibilityCache getChildren() {
		return this.services.getColors();
	}

	public final void visitStart(Node5 start) {
		new NodeVisitor(this).visit(start);
	}

	public final LayoutNode2 createRoot(ContentNode2 item) throws Exception {
		this.inProgress = true;
		LayoutNode2 node = LayoutNode2.createRootNode(item, this);
		this.finishLayout(node);
		return node;
	}

	/**
	 * Each matched start detaches at most one top-level child, since its entry is removed on the
	 * first match; the loop ends early once no starts remain.
	 */
	public final void removeStarted(ArrayList<Node5> items) {
		StartCollector startCollector = new StartCollector();
		startCollector.visitAll(items);

		Iterator<LayoutNode2> i = this.iterator();
		while (startCollector.getStarts().size() != 0 && i.hasNext()) {
			LayoutNode2 next = i.next();
			int index = startCollector.getStarts().indexOf(next.getContext().getStart());
			if (index != -1) {
				TreeNode.detach(next);
				startCollector.getStarts().remove(index);
			}
		}

	}

	/**
	 * Runs only passes 0 and 1 and flushes deferred items; finishAll is not called here.
	 */
	public final void layoutStarts(ArrayList<Node5> starts) throws Exception {
		(new NodeVisitor(this)).visitAll(starts);
		this.runPasses(0, 1);
		this.flushDeferred();
	}

	public final void addDeferred(ContentNode2 item) {
		FieldTypeNames.isEmptyField(item);

		if (this.deferredItems == null) {
			this.deferredItems = new ArrayList<>();
		}

		ListUtils.addAndGetIndex(this.deferredItems, item);
	}

	/**
	 * Marks the walker triggered and sets the node's area to 1. A chained, non-empty field also
	 * has its handler finished.
	 */
	public final void markDirty(LayoutNode2 item) {
		this.markTriggered();
		item.markArea(1);
		if (item.hasNextNode() && !FieldTypeNames.isEmptyField(item.getContext())) {
			item.getHandler().finish();
		}

	}

	public final void addReferencedBookmark(String name) {
		this.stateTracker.addName(name);
	}

	public final BookmarkRange getFont(String fontName) throws Exception {
		return this.resourceManager.lookup(fontName);
	}

	public final ResourceManager getResourceResolver() {
		return this.resourceManager;
	}

	/**
	 * True when the node or any descendant has a bidi-supported type; the search stops at the
	 * first match.
	 */
	public final boolean hasFloatDescendant(LayoutNode2 item) {
		if (BidiUtil.isSupported(item.getContext().getType())) {
			return true;
		} else {
			if (item.hasChildren()) {
				Iterator i = item.iterator();

				while (i.hasNext()) {
					if (this.hasFloatDescendant((LayoutNode2) i.next())) {
						return true;
					}
				}
			}

			return false;
		}
	}

	/**
	 * For each match found while the scanner's stack is empty, adds a sibling after the current
	 * node and copies its style flags. The new node becomes current, so later matches chain after
	 * it.
	 */
	public static final class NodeReplacer extends AbstractNodeScanner {
		public LayoutNode2 node;

		public NodeReplacer(LayoutNode2 item) {
			this.node = item;
		}

		@Override
		public final void processMatches() throws Exception {
			if (!this.hasStackElements()) {
				LayoutWalker2 walker = this.node.getTerminal();
				LayoutNode2 replacement = LayoutWalker2.extendNode(walker, this.node, this.getOrCreateCursor());
				if (replacement != null) {
					replacement.addStyleFlags(this.node.getStyleFlags());
					this.node = replacement;
				}

			}
		}
	}

	/**
	 * Records the start of each match found while the scanner's stack is empty, for removeStarted
	 * to compare against.
	 */
	public static final class StartCollector extends AbstractNodeScanner {
		public ArrayList<DataRecord2> starts;

		public StartCollector() {
			this.starts = new ArrayList();
		}

		@Override
		public final void processMatches() {
			if (!this.hasStackElements()) {
				ListUtils.addAndGetIndex(this.starts, this.getOrCreateCursor().getStart());
			}
		}

		public final ArrayList<DataRecord2> getStarts() {
			return this.starts;
		}
	}

	/**
	 * Creates a root layout node through the walker for each match found while the scanner's stack
	 * is empty.
	 */
	public static final class NodeVisitor extends AbstractNodeScanner {
		public LayoutWalker2 walker;

		public NodeVisitor(LayoutWalker2 walker) {
			this.walker = walker;
		}

		@Override
		public final void processMatches() throws Exception {
			if (!this.hasStackElements()) {
				LayoutWalker2.createNode(this.walker, this.getOrCreateCursor());
			}
		}
	}
}
