/*
 * Builds the result of a table-of-contents field from its switches. initState parses the \l, \n
 * and \o arguments into level ranges, \f into tocLevel and the \t list into pageNumberMap, which
 * applyItem later reads. createResult first deletes bookmarks named by bookmark annotations and
 * hyperlinks inside the field, and may split a paragraph. It then collects matching entries
 * through AnchorCollector and hands them to writeEntries. Each entry gets a _Toc bookmark name, an
 * optional HYPERLINK field and, unless suppressed, a PAGEREF page number. Any failure returns an
 * ExportTask carrying an error text.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.ArrayUtils2;
import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.ModeConstants;
import app.core.StringDictionary2;
import app.core.StringIndexMap;
import app.core.StringSet;
import app.core.StringUtils;
import app.core.Text2;
import app.core.ThrowingRunnable;
import java.util.ArrayList;

public class TocField extends ContentNode2 implements TokenSource, NameLookup {

    /**
     * indexOf maps positions 0 to 4 to 1, positions 5 to 15 to 2, and every other result to 0.
     */
    public static final StringIndexMap SWITCHES = new StringIndexMap(
            "\\h", "\\u", "\\w", "\\x", "\\z",
            "\\a", "\\b", "\\c", "\\d", "\\f", "\\l", "\\n", "\\o", "\\p", "\\s", "\\t");

    /**
     * Character class of the \f argument, set by initState and returned by getDepth.
     */
    public int tocLevel;
    /**
     * Set when a level switch argument fails to parse. Once true it stays true, and createResult
     * then returns the heading-level error.
     */
    public boolean levelError;
    public boolean useHeadingFlag;
    /**
     * Set when createResult inserts the extra paragraph break; it triggers trimming of the
     * paragraph before the end marker's element once writing is done.
     */
    public boolean fieldUpdated;
    /**
     * Set when getStart().hasOnlyEmptyTrailing() is false; it blocks the paragraph split in
     * createResult.
     */
    public boolean skipped;

    /**
     * Level ranges that initState parses from the \o, \l and \n arguments, in that order of
     * fields.
     */
    public PageRange2 headingLevels = new PageRange2();
    public PageRange2 outlineLevels = new PageRange2();
    public PageRange2 forcedBreaks = new PageRange2();
    /**
     * Maps a style or class name to its level, filled from the \t list.
     */
    public StringDictionary2 pageNumberMap = new StringDictionary2(false);

    public TocField() {
    }

    @Deprecated
    @Override
    public PageRange2 peekToken() {
        return outlineLevels;
    }

    /**
     * Registers the name, and its alternate name when there is one, at the same level.
     */
    public final void registerEntry(String name, String alt, int level) {
        registerPage(name, level);
        if (alt != null) {
            registerPage(alt, level);
        }
    }

    /**
     * Parses only when the switch is present with an argument; a present switch with no argument
     * leaves range as it was.
     */
    public final void checkLevelSwitch(PageRange2 range, String name) {
        if (getResultPart().isKnown(name)) {
            MathTextRun argument = getResultPart().findSwitchArgument(name);
            if (argument != null) {
                this.levelError = (this.levelError || !range.parseRange(argument.toPlainText()));
            }
        }
    }

    /**
     * Writes one entry for each source whose getPart returns a part and skips the rest. Returns
     * true if at least one entry was written.
     */
    public final boolean writeEntries(DocumentEditor editor, ArrayList<DocumentSource2> list) throws Exception {
        Document3 document = this.getStart().getDocument2();
        // Names of existing nodes of kinds 9 and 10, sorted so the binary search below can test
        // candidate bookmark names.
        NodeCollection<Node5> bookmarks = new NodeCollection<Node5>(document, new int[] { 9, 10 });
        int count = bookmarks.getCount();
        String[] names = new String[count];
        for (int i = 0; i < bookmarks.getCount(); ++i) {
            names[i] = ((NamedItem) bookmarks.getNodeAt(i)).getName();
        }
        ArrayUtils2.sortStrings(names);
        boolean found = false;
        for (DocumentSource2 source2 : list) {
            String format;
            boolean taken;
            // pick a _Toc bookmark name that no existing bookmark uses
            do {
                format = Text2.format("_Toc{0}", this.getStart().requireMainDocument().nextUniqueId());
                taken = ArrayUtils.binarySearchString(names, format) >= 0;
                ArrayUtils2.indexOfObject(names, format, count);
            } while (taken);
            NodeRange3 part = source2.getPart(format);
            if (part == null) {
                continue;
            }
            // Style 35 is used when \a or \c is present. Otherwise the style follows the entry's
            // level through mapLevelToStyle.
            TextLayoutUtil.prepareRun(this, editor, this.isTextEnd() ? 35 : mapLevelToStyle(source2.getCount()));
            TextLayoutUtil.applyFontSettings(this.getStart().requireMainDocument(), editor.getCurrentParagraph());
            editor.clearRunState();
            final Node5 writer = TextLayoutUtil.attachWriter(editor);
            Node5 node = writer;
            // With \h, the entry text goes into the result of a HYPERLINK field that targets the
            // new bookmark, not straight after the writer node.
            if (this.hasHyperlinks()) {
                editor.moveToNode(writer);
                node = editor.insertFieldCode(Text2.format(" HYPERLINK \\l \"{0}\" ", format), "").getPosition();
            }
            // Filters run in the order added: field-code filtering for TextBreakRun sources, then
            // whitespace normalization, then style copying.
            final FilterChain filters = new FilterChain();
            final TextBreakRun textBreakRun = ComponentLocator.asType(source2, TextBreakRun.class);
            if (textBreakRun != null) {
                filters.addFilter(new FieldCodeFilter(textBreakRun.getTextStore(), true));
            }
            final WhitespaceNormalizer whitespaceNormalizer = new WhitespaceNormalizer(this.usesWordStyle(), this.useHeadingFlag, source2.getCount());
            filters.addFilter(whitespaceNormalizer);
            final int mapLevelToStyle = mapLevelToStyle(source2.getCount());
            Combiner attributeCopier;
            if (this.hasHyperlinks()) {
                attributeCopier = new ElementFilter(mapLevelToStyle, this.getStart().getDocument2().getStyleAccess());
            }
            else {
                attributeCopier = new AttributeCopier2(mapLevelToStyle, this.getStart().getDocument2().getStyleAccess());
            }
            filters.addFilter(attributeCopier);
            // The body, if any, is emitted through the filters alone, before the part, which also
            // gets the listeners.
            final NodeRange3 body = source2.getBody();
            if (body != null) {
                NodeChainResolver.runSimple(body, node, filters);
            }
            final CompositeListener compositeListener = new CompositeListener();
            compositeListener.addListener(new RevisionTracker(this, new FieldWrapper(attributeCopier)));
            compositeListener.addListener(new ClearChildrenOperation(28, 27));
            compositeListener.addListener(new ResultClearer());
            NodeChainResolver.run(part, node, filters, compositeListener);
            // Flushes the normalizer once both passes have fed it.
            whitespaceNormalizer.flush();
            editor.moveToNode(node);
            editor.clearRunState();
            boolean skipPageNumber;
            // No page number is written when \n is present and the level lies in its range, or
            // when the source reports isOpen.
            if ((this.omitsPageNumbers() && this.forcedBreaks.isInRange(source2.getCount())) || source2.isOpen()) {
                skipPageNumber = true;
            }
            else {
                skipPageNumber = false;
            }
            if (!skipPageNumber) {
                TextLayoutUtil.adjustFirstLine(editor, this.getStart().getEnclosingTable());
                String text;
                // The separator is the first character of the \p argument, or
                // ControlChars.SEPARATOR when \p gives no text.
                if (StringUtils.hasText(this.getSeparatorText())) {
                    text = Character.toString(this.getSeparatorText().charAt(0));
                }
                else {
                    text = ControlChars.SEPARATOR;
                }
                editor.insertText(text);
                // The PAGEREF field starts with "?" as its result, and the bookmark name is then
                // recorded as referenced.
                editor.insertFieldCode(Text2.format(" PAGEREF {0} \\h ", format), "?");
                this.getDocument().addReferencedBookmark(format);
            }
            // Detaches the writer node attached for this entry after its content has been placed.
            writer.removeFromParent();
            found = true;
        }
        return found;
    }

    /**
     * With \b present and no bookmark from nextGroup, the message depends on the \b argument. A
     * non-empty style value means the bookmark is undefined; otherwise no name was given. In every
     * other case, \a or \c selects the figures message over the contents message.
     */
    public final String buildErrorMessage() throws Exception {
        String s;
        if (this.isGroupOpen() && this.nextGroup() == null) {
            final MathTextRun argument = this.getResultPart().findSwitchArgument("\\b");
            if (argument != null && !argument.getStyleValue().isEmpty()) {
                s = "Error! Bookmark not defined.";
            }
            else {
                s = "Error! No bookmark name given.";
            }
        }
        else if (!this.isTextEnd()) {
            s = "No table of contents entries found.";
        }
        else {
            s = "No table of figures entries found.";
        }
        return s;
    }

    /**
     * A repeated name is ignored, so the first \t entry for a name sets its level.
     */
    public final void registerPage(final String s, final int n) {
        if (!this.pageNumberMap.containsKey(s)) {
            this.pageNumberMap.put(s, n);
        }
    }

    @Override
    public final RangeHolder createResult() throws Exception {
        // Nodes of kinds 37 and 88 are cast to BookmarkAnnotation and HyperlinkElement, and any
        // other kind throws IllegalArgumentException. Each distinct non-empty name is looked up
        // through getDocument().getFont, and the bookmark found is deleted.
        final ArrayList<ContentNode2> collectNodesFrom = AbstractNodeScanner.collectNodesFrom(this.getRange(1), 37, 88);
        if (collectNodesFrom.size() != 0) {
            final StringSet set = new StringSet(collectNodesFrom.size());
            for (final ContentNode2 field : collectNodesFrom) {
                String s;
                switch (field.getType()) {
                    case 37: {
                        s = ((BookmarkAnnotation)field).getBookmarkName();
                        break;
                    }
                    case 88: {
                        s = ((HyperlinkElement)field).getLocation();
                        break;
                    }
                    default: {
                        throw new IllegalArgumentException();
                    }
                }
                // set.add is false for repeats, so each name is handled at most once; a name with
                // no bookmark is skipped.
                if (!Text2.isNullOrEmpty(s) && set.add(s)) {
                    final BookmarkRange bookmark = this.getDocument().getFont(s);
                    if (bookmark == null) {
                        continue;
                    }
                    bookmark.deleteBookmark();
                }
            }
        }
        // resume runs in the finally block, so it executes on every exit from the try, including
        // the early error returns.
        final ThrowingRunnable resume = this.getContainer().createEventHandle();
        try {
            final DocumentEditor editor = TextLayoutUtil.makeSegment(this);
            if (!this.getStart().hasOnlyEmptyTrailing()) {
                this.skipped = true;
            }
            // Error results return from inside the try, so the trailing-paragraph cleanup after it
            // does not run.
            if (this.levelError) {
                return new ExportTask(this, "Error! Not a valid heading level range.");
            }
            // Level of the end marker's enclosing element, checked against the \o range below.
            final int levelIndex = new StyleIndexResolver(this).resolveFromElement(this.getEndMarker().getEnclosingTable());
            // Only when start and style sit in different paragraphs, the style paragraph's level
            // is in the \o range, and there is a next sibling to move to.
            if (this.getStart().getEnclosingTable() != this.getEndMarker().getEnclosingTable() && this.peekNext().isInRange(levelIndex) && !this.skipped && this.getEndMarker().getNextSiblingNode() != null) {
                editor.moveToNode(this.getEndMarker().getNextSiblingNode());
                // The current paragraph's properties are cloned before the break and set on the
                // paragraph the break leaves current.
                final TextProperties2 textProperties2 = (TextProperties2)editor.getCurrentParagraph().getPropertyMap().cloneDetached();
                editor.insertParagraphBreak();
                editor.getCurrentParagraph().setPropertyMap(textProperties2);
                final DocumentElement currentParagraph = editor.getCurrentParagraph();
                editor.moveToNode(editor.getCurrentParagraph().getFirstChild());
                editor.getHeaderFooter().clear();
                editor.getCurrentParagraph().createPaginator().clearProperties();
                currentParagraph.copyReferences(editor.getCurrentParagraph());
                this.fieldUpdated = true;
            }
            final ArrayList<DocumentSource2> collectMatches = AnchorCollector.collectMatches(this.getStart().requireMainDocument(), this);
            if (collectMatches.size() == 0) {
                return new ExportTask(this, this.buildErrorMessage());
            }
            this.getDocument().enqueue(new RunOnceTask(this.getStart().requireMainDocument()));
            this.getDocument().enqueueAt(new DeferredSave(this.getStart().requireMainDocument()), 3);
            if (!this.writeEntries(editor, collectMatches)) {
                return new ExportTask(this, this.buildErrorMessage());
            }
        }
        finally {
            resume.execute();
        }
        // After a split, the node before the end marker's enclosing element is trimmed. If it has
        // a last child, RangeRemover removes the range ending at that child; otherwise the element
        // itself is removed.
        if (this.fieldUpdated && this.getEndMarker().getEnclosingTable().getPreviousSibling() != null) {
            final DocumentElement element = (DocumentElement)this.getEndMarker().getEnclosingTable().getPreviousNode();
            if (element.hasLastChild()) {
                RangeRemover.removeRangeWithMode(element, true, element.getLastChild(), false, 2);
            }
            else {
                element.removeFromParent();
            }
        }
        return new NoOpHandler(this);
    }

    @Deprecated
    @Override
    public boolean isBinary() {
        return this.getResultPart().isKnown("\\o");
    }

    @Deprecated
    @Override
    public BookmarkRange nextGroup() throws Exception {
        final Node5 document = this.getStart().requireMainDocument();
        BookmarkRange bookmarkRange;
        if (this.getBookmarkName() != null) {
            bookmarkRange = document.getRange().getBookmarks().findBookmark(this.getBookmarkName());
        }
        else {
            bookmarkRange = null;
        }
        if (bookmarkRange != null && (bookmarkRange.getStart().getAncestorByType(3) == null || bookmarkRange.getEnd().getAncestorByType(3) == null)) {
            return null;
        }
        return bookmarkRange;
    }

    public String getBookmarkName() {
        return this.getResultPart().getSwitchText("\\b");
    }

    @Override
    public String readControlName() {
        return this.getResultPart().getSwitchText("\\a");
    }

    /**
     * Example: "\h" is position 0 and gives 1, and "\o" is position 12 and gives 2.
     */
    @Deprecated
    @Override
    public int indexOf(final String s) {
        switch (TocField.SWITCHES.indexOf(s)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
                return 1;
            }
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15: {
                return 2;
            }
            default: {
                return 0;
            }
        }
    }

    @Deprecated
    @Override
    public boolean isEof() {
        return false;
    }

    public boolean hasHyperlinks() {
        return this.getResultPart().isKnown("\\h");
    }

    @Deprecated
    @Override
    public boolean hasMore() {
        return this.getResultPart().isKnown("\\f");
    }

    @Override
    public boolean isSkipped() {
        return this.getResultPart().isKnown("\\u");
    }

    @Deprecated
    @Override
    public boolean isGroupOpen() {
        return this.getResultPart().isKnown("\\b");
    }

    @Deprecated
    @Override
    public boolean isParagraphEnd() {
        return this.getResultPart().isKnown("\\t");
    }

    public String getTextValue() {
        return this.getResultPart().getSwitchText("\\t");
    }

    public boolean usesWordStyle() {
        return this.getResultPart().isKnown("\\w");
    }

    public boolean omitsPageNumbers() {
        return this.getResultPart().isKnown("\\n");
    }

    @Deprecated
    @Override
    public boolean isControlWord() {
        return this.getResultPart().isKnown("\\l");
    }

    @Deprecated
    @Override
    public int getDepth() {
        return this.tocLevel;
    }

    @Deprecated
    @Override
    public PageRange2 peekNext() {
        return this.headingLevels;
    }

    public String getSeparatorText() {
        return this.getResultPart().getSwitchText("\\p");
    }

    /**
     * True for \a or \c. This selects style 35 for entries and the figures error message.
     */
    @Deprecated
    @Override
    public boolean isTextEnd() {
        return this.getResultPart().isKnown("\\a") || this.getResultPart().isKnown("\\c");
    }

    @Override
    public String readText() {
        return this.getResultPart().getSwitchText("\\c");
    }

    @Override
    public final int getSpecialType() {
        return 2;
    }

    /**
     * Levels 2 to 9 map to styles 20 to 27; every other value, including 1, 0 and 10, maps to 19.
     */
    public static int mapLevelToStyle(final int n) {
        switch (n) {
            default: {
                return 19;
            }
            case 2: {
                return 20;
            }
            case 3: {
                return 21;
            }
            case 4: {
                return 22;
            }
            case 5: {
                return 23;
            }
            case 6: {
                return 24;
            }
            case 7: {
                return 25;
            }
            case 8: {
                return 26;
            }
            case 9: {
                return 27;
            }
        }
    }

    @Deprecated
    @Override
    public int applyItem(final DocumentElement documentElement, final Style2 style2) {
        if (this.isSkipped() && !PageRange2.isValidPage(StyleIndexResolver.indexOf(documentElement))) {
            return -1;
        }
        final int level = this.pageNumberMap.get(style2.getName());
        if (!StringDictionary2.isAbsent(level)) {
            return level;
        }
        for (final String s : style2.getClassList()) {
            final int classLevel = this.pageNumberMap.get(s);
            if (!StringDictionary2.isAbsent(classLevel)) {
                return classLevel;
            }
        }
        return -1;
    }

    /**
     * Parses the switches once per field. outlineLevels is reset when neither \f nor an \l
     * argument is present.
     */
    @Override
    public final void initState(final DataRecord2 fieldStartNode, final HandleNode exportNode, final SegmentNode fieldEndNode) {
        super.initState(fieldStartNode, exportNode, fieldEndNode);
        this.checkLevelSwitch(this.outlineLevels, "\\l");
        this.checkLevelSwitch(this.forcedBreaks, "\\n");
        this.checkLevelSwitch(this.headingLevels, "\\o");
        this.tocLevel = TextLayoutUtil.firstCharClass(this.getResultPart().getSwitchText("\\f"));
        if (!this.hasMore() && this.getResultPart().findSwitchArgument("\\l") == null) {
            this.outlineLevels.reset();
        }
        if (StringUtils.hasText(this.getTextValue())) {
            // style names, each optionally followed by its level
            final String separator = Character.toString(CharUtil.getListSeparator());
            // Falls back to CharUtil.defaultSeparator when StringUtils.hasText rejects the list
            // separator.
            final String text = !StringUtils.hasText(separator) ? Character.toString(CharUtil.defaultSeparator()) : separator;
            final String textValue = this.getTextValue();
            final String[] array = Text2.splitByDelimiters(textValue, new String[] { text }, ModeConstants.ONE);
            int i = 0;
            int level = 1;
            // If the item after a name passes isValidPage, it becomes that name's level and the
            // next name falls back to 9. If the name and its alias are both unknown styles, the
            // invalid item is taken as the level, so the name is skipped. Otherwise the name takes
            // the current level and the next gets one more, capped at 9.
            while (i < array.length) {
                final String s = Text2.stripWhitespace(array[i]);
                final String alias = StyleNames.getAlternateName(s);
                // The last item is always registered at level 1. Example: "A,2,B" with a comma
                // separator gives A level 2 (when 2 passes isValidPage) and B level 1.
                if (i == array.length - 1) {
                    this.registerEntry(s, alias, 1);
                    break;
                }
                final int next = i + 1;
                final int parsed = CharUtil.toInt(Text2.stripWhitespace(array[next]));
                int nextLevel;
                if (PageRange2.isValidPage(parsed)) {
                    i = next;
                    level = parsed;
                    nextLevel = 9;
                }
                else if (this.getStart().getDocument2().getStyleAccess().getStyle(s) == null && (alias == null || this.getStart().getDocument2().getStyleAccess().getStyle(alias) == null)) {
                    nextLevel = level;
                    level = parsed;
                }
                else {
                    nextLevel = ((level < 9) ? (level + 1) : level);
                }
                if (PageRange2.isValidPage(level)) {
                    this.registerEntry(s, alias, level);
                }
                ++i;
                level = nextLevel;
            }
        }
        // \x sets useHeadingFlag, which writeEntries passes to each WhitespaceNormalizer.
        this.useHeadingFlag = this.getResultPart().isKnown("\\x");
    }

    /**
     * Adapts a Combiner to BlockHandler by combining each handled node with itself, passing false
     * and null as the other arguments.
     */
    public static final class FieldWrapper implements BlockHandler
    {
        public Combiner field;

        public FieldWrapper(final Combiner field) {
            this.field = field;
        }

        @Override
        public final void handle(final Node5 node) throws Exception {
            this.field.combine(node, node, false, null);
        }
    }

    /**
     * Collector for kind-33 nodes that keeps only each node's kind-21 children and forwards only
     * nested MathNodes to the base collector.
     */
    public static final class ResultClearer extends ElementCollector
    {
        public ResultClearer() {
            super(33);
        }

        @Override
        public final void handleElement(final Node5 mathNode) {
            final ParentNode node = (MathNode)mathNode;
            // Takes a snapshot of the kind-21 children before clearChildren empties the node, then
            // appends them back in iteration order.
            final Node5[] children = node.createIterator(21, true).toArray2();
            node.clearChildren();
            for (final Node5 child : children) {
                node.appendChild(child);
            }
        }

        @Override
        public final void addElement(final Node5 node, final Node5 node2) {
            if (!((MathNode)node).isNested()) {
                return;
            }
            super.addElement(node, node2);
        }
    }
}
