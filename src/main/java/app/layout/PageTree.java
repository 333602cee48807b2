package app.layout;

import app.core.CharUtils;
import app.core.ListUtils;
import app.core.MapUtils;
import app.core.SortedArrayMap;
import app.core.StringComparator3;
import app.core.StringUtils;
import java.util.ArrayList;

/**
 * Tree node keyed by entry text. `cache` maps each child key to its subtree, `children` holds the
 * fields recorded at this node, and `flagged` becomes true once any recorded field has a format.
 */
public final class PageTree {
    public SortedArrayMap<String, PageTree> cache;
    public ArrayList<CellRef> children;
    public NodeRange3 range;
    public FieldCode3 parser;
    public boolean flagged;

    public PageTree() {
        this(null, null);
    }

    /**
     * Returns the child stored under `key`, or creates it. The parser and range are used only when
     * the child is created; a later match on the same key keeps the first child unchanged.
     */
    public static PageTree getOrCreate(PageTree parent, String key, FieldCode3 parser, NodeRange3 range) {
        // Look up an existing child under this key
        PageTree result = parent.hasCache()
            ? MapUtils.getOrNull(parent.cache, key)
            : null;

        // Create new child if not found
        if (result == null) {
            result = new PageTree(parser, range);
            if (parent.hasCache()) {
                parent.cache.put(key, result);
            } else {
                // The child map is created on the first insert. Because it is sorted with
                // StringComparator3, indices used by getKey and getChild follow that order, not
                // the order of insertion.
                parent.cache = new SortedArrayMap<>(StringComparator3.INSTANCE);
                parent.cache.put(key, result);
            }
        }
        
        return result;
    }

    public static PageTree parseWithRules(CitationFormat options, Document3 document) {
        PageTree pageTree = new PageTree();
        new PageParser(options, pageTree).visit(document);
        return pageTree;
    }

    /**
     * Build a PageTree from the fields within a range.
     *
     * @param nav The range to scan
     * @return The parsed page tree
     * @throws Exception if parsing fails
     */
    public static PageTree parseWithRange(CitationFormat options, NodeRange3 nav) throws Exception {
        var pageTree = new PageTree();
        new PageParser(options, pageTree).walk(nav);
        return pageTree;
    }

    /**
     * The children list is created on the first add. `flagged` is only ever set here, never
     * cleared, so one formatted field marks the node for good.
     */
    public static void addChild(PageTree parent, TextFieldLookup fields, FieldCode3 parser) throws Exception {
        if (!parent.hasChildren()) {
            parent.children = new ArrayList<>();
        }

        ListUtils.addAndGetIndex(
            parent.children,
            CellRef.of(fields, parser));

        if (parser.hasFormat()) {
            parent.flagged = true;
        }
    }

    public static final class PageParser extends AbstractNodeScanner {
        public CitationFormat source;
        public PageTree root;
        public PageTree result;
        public int level;

        public PageParser(CitationFormat options, PageTree target) {
            this.source = options;
            this.root = target;
        }

        @Override
        public final void processMatches() throws Exception {
            // Only matches at level 4 are handled; every other level is ignored.
            if (getLevel() != 4) {
                return;
            }

            TextFieldLookup fields = (TextFieldLookup) getOrCreateCursor();
            var parser = new FieldCode3(fields);

            boolean shouldProcess;
            // An entry is skipped when the field does not parse or when its code type differs from
            // the numbering type. With a delimiter pair, it is kept only if the first
            // non-whitespace character of its name, upper-cased, lies in the inclusive range. For
            // example, with delimiters "AM", a name " bond" is kept ('B') and "nest" is skipped
            // ('N').
            if (!fields.isStandaloneField(parser)) {
                shouldProcess = false;
            } else if (source.getNumberingType() != parser.getCodeType()) {
                shouldProcess = false;
            } else if (source.hasDelimiterPair()) {
                // Check if the first non-whitespace character lies in the delimiter range
                int firstNonWhitespaceIndex = StringUtils.indexOfNonWhitespace(parser.getName());
                if (firstNonWhitespaceIndex < 0) {
                    shouldProcess = false;
                } else {
                    char firstChar = CharUtils.toUpperCase(parser.getName().charAt(firstNonWhitespaceIndex));
                    shouldProcess = firstChar >= source.getDelimiters().charAt(0) &&
                                    firstChar <= source.getDelimiters().charAt(1);
                }
            } else {
                shouldProcess = true;
            }

            // Process if we should
            if (!shouldProcess) {
                return;
            }

            // Walk the entry's levels starting at the root
            result = root;
            level = 1;

            // A name without ':' becomes a single level. Otherwise the splitter emits one level
            // per unescaped ':' and finish() emits the tail. For example, "a:b:c" gives the path
            // a, b, c.
            if (parser.getName().indexOf(':') == -1) {
                addPage(parser.getName(), parser, parser.getRoot());
            } else {
                var splitter = new SegmentSplitter(this, parser);
                new VmlHandlesWriter(parser.getRoot(), splitter).writeContent();
                splitter.finish();
            }

            // Record the field on the deepest node reached
            if (result != root) {
                PageTree.addChild(result, fields, parser);
            }
        }

        /**
         * Splits a field name into segments at each unescaped ':'. The range of each segment runs
         * from just after the previous colon (or from the field start) up to the colon.
         */
        public static final class SegmentSplitter extends FieldCodeFilter {
            public PageParser parser;
            public FieldCode3 lexer;
            public StringBuilder _value;
            public NodeCursor3 pendingRange;
            public Node5 lastToken;

            public SegmentSplitter(PageParser parser_, FieldCode3 parser) {
                super(parser.getRoot(), true);
                this.parser = parser_;
                this.lexer = parser;
                this._value = new StringBuilder();
            }

            @Override
            public final boolean canFilter(Node5 prev, Node5 nav) {
                boolean result = super.canFilter(prev, nav);

                // Remembers the last node of type 21 visited. The colon positions in appendChar
                // are turned into cursors on this node.
                if (result && !isFilterActive() && nav.getNodeType() == 21) {
                    lastToken = nav;
                }

                return result;
            }

            @Override
            public final StringBuilder appendChar(StringBuilder sb, char c, int index) {
                if (isFilterActive()) {
                    return null;
                }

                // Check for colon delimiter
                boolean delimiterDetected = c == ':' && !isEscapePending();
                if (delimiterDetected) {
                    NodeCursor3 startC = currentStart();
                    // When the colon is in the node where the field starts, the index is shifted
                    // by the field's start offset. For example, if the field starts at 5 and the
                    // colon is at 3, the segment ends at 8 and the next one starts at 9.
                    if (lastToken == lexer.getRoot().getStart().getNode()) {
                        index += lexer.getRoot().getStart().getIndex();
                    }
                    pendingRange = new NodeCursor3(lastToken, index + 1);

                    NodeCursor3 endC = new NodeCursor3(lastToken, index);
                    emitSegment(startC, endC);
                } else {
                    // Just add character to buffer
                    _value.append(c);
                }

                return null;
            }

            public final void emitSegment(NodeCursor3 startC, NodeCursor3 endC) {
                String segment = _value.toString();
                // The buffer is cleared so that the next segment starts empty. Adjacent colons
                // still emit an empty segment, so "a::b" yields "a", "", "b".
                _value.setLength(0);

                NodeRange3 range = new NodeRange3(startC, endC);

                PageParser.addEntry(parser, segment, lexer, range);
            }

            /**
             * Emits the text after the last colon, ending at the field end. It must run after
             * writeContent, or that text is lost.
             */
            public final void finish() {
                NodeCursor3 startC = currentStart();
                NodeCursor3 endC = lexer.getRoot().getEnd();
                emitSegment(startC, endC.duplicate());
            }

            public final NodeCursor3 currentStart() {
                if (pendingRange != null) {
                    return pendingRange;
                } else {
                    NodeCursor3 start = lexer.getRoot().getStart();
                    return start.duplicate();
                }
            }
        }

        /**
         * Depth is capped: segments are added only while level is 1..7, so at most seven levels
         * lie below the root. Further segments are dropped, and the field lands on the seventh
         * node.
         */
        public final void addPage(String entry, FieldCode3 parser, NodeRange3 range) {
            if (level > 7) {
                return;
            }

            result = PageTree.getOrCreate(result, entry, parser, range);
            level++;
        }

        public static void addEntry(PageParser parser, String value, FieldCode3 lexer, NodeRange3 range) {
            parser.addPage(value, lexer, range);
        }
    }

    /**
     * Returns child node at specified index.
     *
     * @param index Child index
     * @return Child tree node
     */
    public final PageTree getChild(int index) {
        // Requires an existing cache, or this throws NullPointerException. The index follows the
        // comparator order of the keys.
        return cache.valueList().get(index);
    }

    /**
     * Returns child key at specified index.
     *
     * @param index Child index
     * @return Child key
     */
    public final String getKey(int index) {
        return cache.keyList().get(index);
    }

    /**
     * Returns Boolean indicating if any entry used formatting.
     *
     * @return true if any entry has format
     */
    public final boolean isFlagged() {
        return flagged;
    }

    /**
     * Returns Boolean indicating if this node has children.
     *
     * @return true if children exist
     */
    public final boolean hasChildren() {
        return children != null;
    }

    /**
     * Returns collection of child references.
     *
     * @return Child reference collection, or null if none were added
     */
    public final ArrayList<CellRef> getChildren() {
        return children;
    }

    /**
     * Returns Boolean indicating if child tree exists.
     *
     * @return true if cache exists
     */
    public final boolean hasCache() {
        return cache != null;
    }

    /**
     * Gets the number of cached children.
     *
     * @return Number of cached children
     */
    public final int getSize() {
        return hasCache() ? cache.getCount() : 0;
    }

    /**
     * Returns the range this node was created with.
     *
     * @return Coverage range
     */
    public final NodeRange3 getRange() {
        return range;
    }

    public PageTree(FieldCode3 parser, NodeRange3 range) {
        this.parser = parser;
        this.range = range;
    }
}
