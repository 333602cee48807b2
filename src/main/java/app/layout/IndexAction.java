/*
 * Builds the result of an index field. resolveRange checks where the field sits and which switches
 * it has. createResult then parses the entries into a PageTree and may switch the section to
 * several columns. writeSubEntries walks the tree level by level: it writes letter headings,
 * copies each entry's text through renderStory, and calls writeEntries to append page numbers,
 * while fmt carries the editor and the pending page number. fmt is set only while createResult
 * writes the entries, so the write methods depend on that order.
 */
package app.layout;

import app.core.CharUtils;
import app.core.SizeConverter;
import app.core.SizeValue;
import app.core.Formatter;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.ThrowingRunnable;

public class IndexAction extends ContentNode2 implements NameLookup {

	/**
	 * indexOf reads positions 0 and 1 as switches without an argument and positions 2 to 13 as
	 * switches that take one.
	 */
	public static final StringIndexMap KEYS = new StringIndexMap("\\r","\\y","\\b","\\c","\\d","\\e","\\f","\\g","\\h","\\k","\\l","\\p","\\s","\\z");

	/**
	 * Assigned right before writeSubEntries runs in createResult and set back to null afterwards.
	 */
	public PendingState fmt;

	// Toggles the given run property on the current run.
	public static void writeSymbol(DocumentEditor context, int property) {
		// Reads the run's current resolved value through StyleResolver3 and stores its negation on
		// the editor.
		context.setElement(property, ((BoolEx)StyleResolver3.getValue(context, property)).negate());
	}

	// Removes whitespace-only runs from one side and trims the first run with text.
	public static void applyFormatting(Node5 trimStart, Node5 trimEnd, boolean from) {
		// Runs only while the current node has type 21, which the loop casts to TextRun6; it stops
		// at the first run with visible text.
		while (trimStart.getNodeType() == 21) {
			TextRun6 removed = (TextRun6)trimStart;
			// The next sibling is taken before a possible removal, so the walk can go on past a
			// removed run.
			trimStart = trimStart.getSiblingByDirection(from);
			if (!StringUtils.isSpaceOnly(removed.getText())) {
				String trimmed = removed.getText();
				removed.setText(from ? Text2.stripLeadingWhitespace(trimmed) : Text2.stripTrailingWhitespace(trimmed));
				break;
			} else {
				removed.removeFromParent();
				if (removed == trimEnd) break;
			}

		}

	}

	public static boolean isPrimary(FieldCode3 fc) {

		return fc != null && fc.isPreserve();
	}

	public static void configureColumns(DocumentEditor editor, int columns, int gap) {
		editor.insertSectionBreak(0);
		PageSetup setup = editor.getCurrentSectionNode().getPropertyStore();
		setup.setColumnCount(columns);
		setup.setGutter(gap);
	}

	public static boolean isSecondary(FieldCode3 fc) {
		return fc != null && fc.isFlagged();
	}

	public static boolean hasBodyAncestor(Node5 node) {
		return node.getAncestorByType(3) != null;
	}

	public final void writeSubEntries(Node5 insertTarget, PageTree tree, int layerIndex) throws Exception {

		if (!tree.hasCache()) {
			return;
		}

		char prevLetter = 0;
		char letter = 0;
		// Letter headings appear only at the top level and only when the owner has a pattern.
		boolean newGroup = layerIndex == 1 && fmt.getOwner().hasPattern();

		int order;
		// Maps levels 1 to 9 onto order values 10 to 18 (level + 9, e.g. level 3 gives 12); any
		// other level throws.
		switch (layerIndex) {
			case 1:
				order = 10;
				break;
			case 2:
				order = 11;
				break;
			case 3:
				order = 12;
				break;
			case 4:
				order = 13;
				break;
			case 5:
				order = 14;
				break;
			case 6:
				order = 15;
				break;
			case 7:
				order = 16;
				break;
			case 8:
				order = 17;
				break;
			case 9:
				order = 18;
				break;
			default:
				throw new IllegalArgumentException("Parameter name: subentryLevel");
		}

		for (int i = 0; i < tree.getSize(); i++) {
			String term = tree.getKey(i);
			int pos = StringUtils.indexOfNonWhitespace(term);
			// A key with no visible character writes no line of its own; its children are written
			// one level deeper.
			if (pos == -1) {
				writeSubEntries(insertTarget, tree.getChild(i), layerIndex + 1);
				continue;
			}

			if (newGroup) {
				// Letters are compared after upper-casing, so "apple" and "Avocado" share one
				// heading; prevLetter starts at 0, so the first visible key gets a heading.
				letter = CharUtils.toUpperCase(term.charAt(pos));

				if (prevLetter != letter) {
					// heading for a new letter group
					TextLayoutUtil.prepareRun(this, fmt.getContext(), 33);

					TextLayoutUtil.adjustFirstLine(fmt.getContext(), null);

					DocumentElement para = fmt.getContext().getCurrentParagraph();

					TextLayoutUtil.applyFontSettings(fmt.getContext().getDocument(), para);

					para.getAttributes().setVisible(true);

					String patternText = fmt.getOwner().formatPattern(letter);
					TextRuns.writeTextWithMarkup(this, fmt.getContext(), patternText);
					prevLetter = letter;
				}

			}

			Node5 p;

			// Without a target a new paragraph is opened at this level's order, and its writer
			// node becomes the insert point; otherwise text goes into the given run-in node.
			if (insertTarget == null) {
				TextLayoutUtil.prepareRun(this, fmt.getContext(), order);

				TextLayoutUtil.adjustFirstLine(fmt.getContext(), null);

				p = TextLayoutUtil.attachWriter(fmt.getContext());

				fmt.getContext().moveToNode(p);
			} else {
				p = insertTarget;
			}


			PageTree sub = tree.getChild(i);

			if (fmt.getOwner().getSortable()) {
				// In sortable mode the first level-2 child of a parent with no page references
				// gets ": ", and every other level below 1 gets "; ".
				if (i == 0 && layerIndex == 2 && !tree.hasChildren()) {
					TextRuns.writeTextWithMarkup(this, fmt.getContext(), ": ");
				} else if (layerIndex != 1) {
					TextRuns.writeTextWithMarkup(this, fmt.getContext(), "; ");
				}
			}

			// The sibling before p is noted before copying, so the copied nodes can be found
			// afterwards: they run from that sibling's next node, or from the parent's first
			// child, up to p's previous sibling.
			Node5 before = p.getPreviousSiblingNode();
			renderStory(sub.getRange(), p, order);

			Node5 trimStart;
			if (before != null) {
				trimStart = before.getNextSiblingNode();
			} else {
				trimStart = p.getParent().getFirstChild();
			}
			Node5 trimEnd = p.getPreviousSiblingNode();
			// The copied span is trimmed from both ends: leading whitespace from the start
			// forward, then trailing whitespace from the end back.
			applyFormatting(trimStart, trimEnd, true);
			applyFormatting(trimEnd, trimStart, false);

			writeEntries(p, sub, order);

			// Non-sortable mode drops p and gives each sub-entry its own paragraph; sortable mode
			// writes sub-entries into the same p, and p is removed once level 1 is finished.
			if (!fmt.getOwner().getSortable()) {
				p.removeFromParent();
				writeSubEntries(null, sub, layerIndex + 1);
			} else {
				writeSubEntries(p, sub, layerIndex + 1);
			}

			if (layerIndex == 1 && fmt.getOwner().getSortable()) {
				p.removeFromParent();
			}

		}

	}

	public final void writeEntries(Node5 insertTarget, PageTree tree, int layerIndex) throws Exception {
		if (!tree.hasChildren()) {
			return;
		}

		// Page numbers collapse through the pending entry: plain entries keep the first one as
		// pending and write it only when the start page or prefix changes. For example, pages 3, 3
		// and 5 produce two numbers.
		fmt.clearPending();

		int prevPrefix = -1;
		int firstPage = -1;
		int lastPage;

		int prefix;
		for (CellRef ce : tree.getChildren()) {

			final FieldCode3 fieldCode = ce.getPosition();

			// Codes with a format are skipped here and written by the reverse pass after the loop.
			if (fieldCode.hasFormat()) {
				continue;
			}

			if (fmt.getOwner().hasCiteTitle()) {
				// With cite titles, the entry's source is resolved through the document layer: a
				// range gives two numbers (start and end prefix), and a single entry gives one.
				AbstractValue bkm = getDocument().getLayer().resolve(ce.getSource());

				if (ce.hasEnd()) {
					IntPairNode intPair = (IntPairNode)bkm;
					prefix = intPair.getFirst();
					lastPage = intPair.getSecond();
				} else {
					prefix = (int)bkm.getNumber();
					lastPage = 0;
				}
			} else {
				prefix = 0;
				lastPage = 0;
			}

			if (ce.getStartIndex() != firstPage || prefix != prevPrefix) {
				flushPendingEntry(prevPrefix);

				firstPage = ce.getStartIndex();
				prevPrefix = prefix;
			}

			if (fieldCode.hasArg() && !ce.isSingle()) {

				if (ce.hasEnd()) {
					// A page range starts from the pending entry when there is one, so a range
					// that follows a plain entry on the same page begins at that entry.
					CellRef startRange;
					if (fmt.hasPending()) {
						startRange = fmt.getPending();
					} else {
						startRange = ce;
					}

					StringBuilder buffer = newBuilder();

					appendPageNumber(buffer, startRange, startRange.getStartIndex(), prefix);

					appendText(buffer, fmt.getOwner().getPageRangeSeparator(), startRange.getPosition(), null);

					appendPageNumber(buffer, ce, ce.getEndIndex(), lastPage);

					endEntry(buffer, ce);
					continue;
				}

				// An argument entry without an end is written as an error message, followed by its
				// start page.
				flushPendingEntry(prefix);

				StringBuilder buffer = newBuilder();

				flushText(buffer, null);
				TextProperties2 oldCharStyleId = fmt.getContext().getCurrentRun();

				DocumentEditor fmt2 = fmt.getContext();

				fmt2.setElement(60, BoolEx.TRUE);

				if (fmt.getContext().getDocument().getSpellingCache().isEnabled()) {
					fmt2.setElement(250, BoolEx.TRUE);
				}

				TextRuns.writeTextWithMarkup(this, fmt.getContext(), "Error! Not a valid bookmark in entry on page ");

				fmt.getContext().setCurrentRun(oldCharStyleId, false);

				appendPageNumber(buffer, ce, ce.getStartIndex(), prefix);

				endEntry(buffer, ce);
			} else {
				if (!fmt.hasPending()) {
					fmt.setPending(ce);
				}
			}

		}

		// Writes the last pending number, which the loop does not flush by itself.
		flushPendingEntry(prevPrefix);

		if (tree.isFlagged()) {
			for (int i = tree.getChildren().size() - 1; i >= 0; i--) {
				CellRef ce = tree.getChildren().get(i);
				final FieldCode3 fieldCode = ce.getPosition();

				if (fieldCode.hasFormat()) {
					// The separator is the year separator when fmt is dirty, the list separator
					// when \e is present, and the title suffix otherwise.
					String yearSeparator = fmt.isDirty() ? fmt.getOwner().getYearSeparator() : (hasEndFlag() ? fmt.getOwner().getListSeparator() : fmt.getOwner().getTitleSuffix());

					TextRuns.writeTextWithMarkup(this, fmt.getContext(), yearSeparator);

					renderStory(fieldCode.getTabStops(), insertTarget, layerIndex);
					fmt.discardPending();

				}
			}
		}

	}

	public final boolean hasResolveError(LayoutWalker2 host) throws Exception {
		// TypedName carries the error text as its name, so this is true exactly when resolveRange
		// produced a message.
		return resolveRange(host).hasName();
	}

	public final TypedName resolveRange(LayoutWalker2 host) throws Exception {
		// The checks run in order: placement outside a body ancestor, then a delimiter pair
		// without delimiters, then a label whose bookmark is missing or lies outside a body
		// ancestor.
		boolean inBody = hasBodyAncestor(getStart());
		String error = null;
		CitationFormat format;
		BookmarkRange bookmark;
		if (!inBody) {
			format = null;
			error = "Error! Index not allowed in footnote, endnote, header, footer, or comment.";
			bookmark = null;
		} else {
			format = new CitationFormat(this);
			if (format.hasDelimiterPair() && !format.hasDelimiters()) {
				error = "Error! Not a valid range of characters.";
				bookmark = null;
			} else if (format.hasLabel()) {
				bookmark = host.getFont(format.getLabel());
				if (bookmark != null && !hasBodyAncestor(bookmark.getStart())) {
					bookmark = null;
				}
				if (bookmark == null) {
					error = "Error! Bookmark not defined.";
				}
			} else {
				bookmark = null;
			}
		}
		return new TypedName(error, format, bookmark);
	}

	public final void flushPendingEntry(int prevPrefix) throws Exception {
		// Does nothing without a pending entry; otherwise it writes that entry's start page and
		// clears it through endEntry.
		if (!fmt.hasPending()) {
			return;
		}
		StringBuilder buffer = newBuilder();

		CellRef cneb = fmt.getPending();

		appendPageNumber(buffer, cneb, cneb.getStartIndex(), prevPrefix);

		endEntry(buffer, cneb);
	}

	public final void endEntry(StringBuilder buffer, CellRef positionRange) throws Exception {

		flushText(buffer, positionRange.getPosition());

		fmt.discardPending();
	}

	public final void renderStory(NodeRange3 range, Node5 insSetPoint, int layerIndex) throws Exception {

		// Copies the range's content in front of insSetPoint, filtering field codes and applying
		// this level's styles.
		EntryCollector.collectEntries(range, new FilterChain(new FieldCodeFilter(range, true), new StyleCopier(layerIndex, getStart().getDocument2().getStyleAccess())), insSetPoint);
	}

	public final void appendPageNumber(StringBuilder buffer, CellRef ce, int p, int prefix) throws Exception {
		// The number is formatted from the layout context of the entry source's ancestor
		// DocumentNode.
		String s = NumberStyleMapper.formatNumberStyled(p, ((DocumentNode)ce.getSource().getStart().getAncestorByType(2)).getLayoutContext().getPageWidth(), false);

		// Passing null as the position and the entry's code as last makes appendText flush the
		// earlier separator unformatted whenever the entry has its own formatting. With cite
		// titles the buffer then receives prefix, separator and page, e.g. 2, "-" and 7 give
		// "2-7".
		appendText(buffer, fmt.getOwner().hasCiteTitle() ? Integer.toString(prefix) : s, null, ce.getPosition());

		if (fmt.getOwner().hasCiteTitle()) {
			Formatter.appendNonNull(buffer, fmt.getOwner().getFirstSeparator());
			Formatter.appendNonNull(buffer, s);
		}

	}

	/**
	 * An empty buffer writes nothing; otherwise the buffer is cleared before writing.
	 */
	public final void flushText(StringBuilder buffer, FieldCode3 position) throws Exception {
		if (buffer.length() == 0) {
			return;
		}

		String value = buffer.toString();
		buffer.setLength(0);

		boolean s = isSecondary(position);
		boolean p = isPrimary(position);
		// Text without primary or secondary flags is written as it is; flagged text toggles
		// properties 60 and/or 70, plus 250 and/or 260 when the spelling cache is on, and the
		// saved run is restored afterwards.
		if (!s && !p) {
			TextRuns.writeTextWithMarkup(this, fmt.getContext(), value);
			return;
		}

		TextProperties2 oldrun = fmt.getContext().getCurrentRun();

		boolean si = fmt.getContext().getDocument().getSpellingCache().isEnabled();

		if (s) {
			writeSymbol(fmt.getContext(), 60);
		}

		if (p) {
			writeSymbol(fmt.getContext(), 70);
		}

		if (s && si) {
			writeSymbol(fmt.getContext(), 250);
		}

		if (p && si) {
			writeSymbol(fmt.getContext(), 260);
		}

		TextRuns.writeTextWithMarkup(this, fmt.getContext(), value);

		fmt.getContext().setCurrentRun(oldrun, false);
	}

	public final void appendText(StringBuilder buffer, String text, FieldCode3 position, FieldCode3 last) throws Exception {
		// Text is buffered while both flags match those of last; on any change the buffer is first
		// written with the formatting of position.
		if (this.isPrimary(position) == this.isPrimary(last) && this.isSecondary(position) == this.isSecondary(last)) {
			Formatter.appendNonNull(buffer, text);
			return;
		}

		flushText(buffer, position);
		Formatter.appendNonNull(buffer, text);
	}

	/**
	 * Each getter reads one switch from the result part; text getters return its argument and the
	 * has getters report whether it is present, and \e and \s have both.
	 */
	public String getKValue() {
		return getResultPart().getSwitchText("\\k");
	}

	public final int getColumnCount() {
		return getResultPart().getSwitchInt("\\c");
	}

	public String getFontName() {
		return getResultPart().getSwitchText("\\f");
	}

	public String getHeadingText() {
		return getResultPart().getSwitchText("\\h");
	}

	public String getZoneText() {
		return getResultPart().getSwitchText("\\z");
	}

	public String getPrefixText() {
		return getResultPart().getSwitchText("\\p");
	}

	public String getLabelText() {
		return getResultPart().getSwitchText("\\l");
	}

	public String getEntryText() {
		return getResultPart().getSwitchText("\\e");
	}

	public String getGroupText() {
		return getResultPart().getSwitchText("\\g");
	}

	public boolean hasRuleFlag() {
		return getResultPart().isKnown("\\r");
	}

	public String getSubText() {
		return getResultPart().getSwitchText("\\s");
	}

	public String getDetailText() {
		return getResultPart().getSwitchText("\\d");
	}

	public boolean hasYFlag() {
		return getResultPart().isKnown("\\y");
	}

	public String getBodyText() {
		return getResultPart().getSwitchText("\\b");
	}

	public final StringBuilder newBuilder() {
		// Every number buffer starts with the separator, which is chosen by whether fmt is dirty.
		String yearSeparator = fmt.isDirty() ? fmt.getOwner().getYearSeparator() : fmt.getOwner().getListSeparator();
		return new StringBuilder(yearSeparator);
	}

	public boolean hasEndFlag() {
		return getResultPart().isKnown("\\e");
	}

	public boolean hasSpaceFlag() {
		return getResultPart().isKnown("\\s");
	}

	@Override
	@Deprecated
	public int indexOf(String name) {

		switch (KEYS.indexOf(name)) {
			case 0://"\\r"
			case 1://"\\y"
				return 1; // switch without argument
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:

				return 2; // switch with argument
			default:
				return 0;

		}

	}

	@Override
	public final SizeValue getLayoutSize() {
		// Takes the paper size of the enclosing DocumentNode.
		return SizeConverter.fromPageSetup(((DocumentNode)getStart().getAncestorByType(2)).getPropertyStore().getPaperSize());
	}

	/**
	 * Copies the content of a range in front of an insert point, turning paragraph and type-6
	 * boundaries into single spaces and copying field nodes whole.
	 */
	public static final class EntryCollector {

		public TextRun6 pendingSpace, pendingGroup;

		public ShapeNode6 lastRef;

		public Node5 lastNode;

		public Document3 context;

		public Node5 endNode, owner;

		public NodeRange3 source;

		public Combiner handler;

		public EntryCollector(NodeRange3 range, Combiner handler, Node5 insSetPoint) {

			// Builds a detached scratch chain (DocumentNode, SimpleNode, DocumentElement, run);
			// its run serves as the end node that runInternal fills.
			final Document3 main = insSetPoint.getDocument2();

			TextRun6 textRun7 = new TextRun6(main);

			DocumentElement element = new DocumentElement(main);
			SimpleNode comraMacro = new SimpleNode(main);

			new DocumentNode(main).appendChild(comraMacro);
			comraMacro.appendChild(element);
			element.appendChild(textRun7);

			this.context = main;
			this.endNode = textRun7;
			this.owner = insSetPoint;
			this.source = range;
			this.handler = handler;

		}

		public static void collectEntries(NodeRange3 hs, Combiner handler, Node5 insSetPoint) throws Exception {

			final EntryCollector column = new EntryCollector(hs, handler, insSetPoint);

			NodeRange3 range = NodeChainResolver.runInternal(column.source, column.endNode, column.handler, null, true, 7);

			if (range != null) {
				for (Node5 node : range) {

					// Nodes inside the last copied field node are skipped, because its deep clone
					// already includes them.
					if (column.lastNode != null && node.isDescendantOf(column.lastNode)) {
						continue;
					}

					switch (node.getNodeType()) {
						case 8:
							DocumentElement para = (DocumentElement)node;

							boolean reuseCombiner1;

							// A paragraph whose cell style differs from the last type-6 node first
							// writes that node's pending space.
							if (column.lastRef != null) {
								reuseCombiner1 = para.getCellStyle() == column.lastRef;
							} else {
								reuseCombiner1 = true;
							}
							if (!reuseCombiner1) {
								column.closeRange();
							}

							column.closeSpan();

							// The paragraph's space is only held as pending; it is inserted when a
							// later boundary arrives, so the last paragraph adds nothing after
							// itself.
							column.pendingSpace = new TextRun6(column.context, " ", para.getPropertyMap());

							break;
						case 6:
							ShapeNode6 ref = (ShapeNode6)node;

							column.closeSpan();
							column.closeRange();

							column.pendingGroup = new TextRun6(column.context, " ");
							column.lastRef = ref;

							break;
						default:
							if (node instanceof FieldNode2) {
								column.lastNode = node;

								column.attach(node.cloneNode(true));
							}
							break;
					}

				}
			}

		}

		public final void closeRange() {
			if (this.pendingGroup == null) {
				return;
			}
			attach(this.pendingGroup);
			this.lastRef = null;
			this.pendingGroup = null;

		}

		public final void closeSpan() {
			if (this.pendingSpace == null) {
				return;
			}

			attach(this.pendingSpace);
			this.pendingSpace = null;

		}

		public final void attach(Node5 mergedNode) {
			// Each node goes before the owner, so copied nodes keep their source order.
			this.owner.getParent().insertBefore(mergedNode, this.owner);
		}
	}

	@Override
	public final RangeHolder createResult() throws Exception {

		TypedName typed = resolveRange(getDocument());

		// A resolve error becomes the field's result text, and nothing else is built.
		if (typed.hasName()) {
			return new ExportTask(this, typed.getName());
		}

		PageTree tree;

		CitationFormat od = typed.getType();

		if (od.hasLabel()) {
			BookmarkRange be = typed.getLocation();
			tree = PageTree.parseWithRange(od, new NodeRange3(be.getStart(), false, be.getEnd(), false));
		} else {
			tree = PageTree.parseWithRules(od, this.getStart().getDocument2());
		}

		// An empty tree gives a message result instead of any index text.
		if (!tree.hasCache()) {
			return new ExportTask(this, "No index entries found.");
		}

		if (od.hasCiteTitle()) {
			OneShotRegistration idoc = new OneShotRegistration(getDocument(), new ElementHandler6(this));
			getDocument().enqueue(idoc);
			getDocument().addDeferred(this);
		}

		int widthReq = 0;

		ThrowingRunnable runnable = getContainer().createEventHandle();
		try {

			DocumentEditor editor = TextLayoutUtil.makeSegment(this);

			int gapReq = 0;
			if (od.hasLevels()) {
				// The section's current column count and gutter are saved before switching to the
				// level count with a gutter of 720, so they can be restored at the end marker.
				PageSetup secProps = editor.getCurrentSectionNode().getPropertyStore();
				widthReq = secProps.getColumnCount();
				gapReq = secProps.getGutter();
				configureColumns(editor, od.getLevels(), 720);
			}

			this.fmt = new PendingState(od, editor);

			writeSubEntries(null, tree, 1);

			this.fmt = null;

			if (od.hasLevels()) {
				// restore the previous column layout after the index
				editor.moveToNode(getEndMarker());
				configureColumns(editor, widthReq, gapReq);
			}
		} finally {
			// The event handle from the container runs even if writing the entries throws.
			runnable.execute();
		}

		return new NoOpHandler(this);
	}

}
