/*
 * Walks a node range through NodeCursor2 and reports each stopping point as a numeric state, read
 * through getEnd. State 0 is a character of a non-empty TextRun6, 3 and 2 are node types 2 and 8,
 * and 1 is any other plain node. States 4, 5 and 6 come from element node types 22, 23 and 24 at
 * the outermost group. isEmpty advances and returns true while there is a stop to report, and
 * returns false once the cursor runs out, setting finished. Every constructor calls init to create
 * tokens and filter before isEmpty runs. A Hook decides whether type-5 nodes are entered and is
 * notified when an outer group closes.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ThrowingRunnable;

public final class TokenCursor implements ThrowingRunnable, ParserInput {
    public boolean finished;
    public boolean inSkipContext;
    /**
     * Counts groups opened by type 22 whose type 23 has not yet lowered it; while it is above 0,
     * plain non-element tokens are passed over.
     */
    public int depth;
    public int state;
    /**
     * Counts type-22 groups not yet closed by a type 24; states 4 and 5 are set at nesting one,
     * and a type 24 reports its state only at zero.
     */
    public int nesting;
    public NodeCursor2 tokens;
    public Node5 openNode;
    public VisibilityCache filter;
    public Node5 closeNode;
    public Hook adapter;

    public TokenCursor(ContentNode2 document) {
        this(document, false);
    }

    public static Node5 getEndNode(TokenCursor cursor) {
        return cursor.closeNode;
    }

    public static Node5 getStartNode(TokenCursor cursor) {
        return cursor.openNode;
    }

    public static boolean isTextNode(Node5 node) {
        return BidiUtil.isHiddenLevel(((AbstractElement) node).getLevel());
    }

    /**
     * Collects the characters reported in state 0, skipping points where the token state is at its
     * end; the other states are ignored, and any state outside 0..6 throws. execute runs in
     * finally, whether or not the loop throws.
     */
    public static String readText(ContentNode2 document) {
        StringBuilder sb = new StringBuilder();
        TokenCursor cursor = new TokenCursor(document);
        try {
            while (cursor.isEmpty()) {
                switch (cursor.state) {
                    case 0:
                        if (!cursor.tokens.getState().isAtEnd()) {
                            sb.append(cursor.getChar());
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
            }
            return sb.toString();
        } finally {
            cursor.execute();
        }
    }

    @Override
    public void execute() {
    }

    @Override
    public int getOffset() {
        StructuredNode holder = ComponentLocator.locate(this.tokens.current(), StructuredNode.class);
        // 1024 is returned when the current token is not a run. getIndex and getLength use
        // the same fallback.
        return holder != null ? holder.getLayoutCache().getLanguageId() : 1024;
    }

    @Override
    public boolean isEmpty() {
        try {
            // After a type-24 token has been reported as state 5, the next call reports the same
            // token again, as state 6, without advancing.
            if (isAtDepthZero() && this.state == 5 && this.tokens.current().getNodeType() == 24) {
                this.state = 6;
                return true;
            }
            int i;
            // Advance until a token yields a state worth reporting
            do {
                Node5 node = this.tokens.current();
                // continue inside this do-while jumps to the while test with i still 0, so the
                // loop advances again; only reaching i = 1 returns true.
                i = 0;
                boolean allowNext;
                // For a type-5 node, allowNext comes from the adapter's hasMore and is false when
                // there is no adapter; every other node passes true.
                if (node != null && this.tokens.current().getNodeType() == 5) {
                    Hook hook = this.adapter;
                    allowNext = hook != null && hook.hasMore();
                } else {
                    allowNext = true;
                }
                boolean advanced;
                while (true) {
                    NodeCursor2 current = this.tokens;
                    boolean isAtomic;
                    if (current.current() != null) {
                        switch (this.tokens.current().getNodeType()) {
                            case 9:
                            case 10:
                            case 22:
                            case 23:
                            case 24:
                            case 27:
                            case 28:
                            case 31:
                            case 32:
                                isAtomic = true;
                                break;
                            default:
                                isAtomic = false;
                                break;
                        }
                    } else {
                        isAtomic = false;
                    }
                    if (!current.advance(allowNext, isAtomic)) {
                        advanced = false;
                        break;
                    }
                    // Unless inSkipContext is set, tokens whose StructuredNode holder makes
                    // isSkippable true are passed over by advancing again; a failed advance sets
                    // finished and returns false.
                    if (!this.inSkipContext) {
                        StructuredNode holder = ComponentLocator.locate(this.tokens.current(), StructuredNode.class);
                        if (holder != null && isSkippable(holder)) {
                            continue;
                        }
                    }
                    advanced = true;
                    break;
                }
                if (!advanced) {
                    this.finished = true;
                    return false;
                }
                if (this.tokens.current() instanceof AbstractElement) {
                    switch (this.tokens.current().getNodeType()) {
                        // Only the outermost type-22 token is reported, as state 4, and even that
                        // one is passed over when isTextNode holds; nested ones only raise the
                        // counters.
                        case 22:
                            this.depth++;
                            this.nesting++;
                            if (isAtDepthOne()) {
                                this.openNode = this.tokens.current();
                                this.state = 4;
                                if (isTextNode(this.tokens.current())) {
                                    continue;
                                }
                                break;
                            }
                            continue;
                        // closeNode is recorded at nesting one even for special fields, but only
                        // tokens that are not special fields lower depth and report state 5.
                        case 23:
                            if (isAtDepthOne()) {
                                this.closeNode = this.tokens.current();
                            }
                            if (!BidiUtil.isSpecialField((HandleNode) this.tokens.current())) {
                                this.depth--;
                                if (isAtDepthOne()) {
                                    this.state = 5;
                                    if (isTextNode(this.tokens.current())) {
                                        continue;
                                    }
                                    break;
                                }
                            }
                            continue;
                        // onClose runs before openNode and closeNode are cleared, because
                        // ElementAdapter reads them through getStartNode and getEndNode. A segment
                        // that is disabled or is a special field also lowers depth here; at
                        // nesting zero such a segment reports 5, and any other reports 6.
                        case 24:
                            if (isAtDepthOne()) {
                                Hook hook = this.adapter;
                                if (hook != null) {
                                    hook.onClose(this);
                                }
                                this.openNode = null;
                                this.closeNode = null;
                            }
                            this.nesting--;
                            SegmentNode segment = (SegmentNode) this.tokens.current();
                            boolean open = (segment.isEnabled() && !BidiUtil.isSpecialField(segment)) ? false : true;
                            if (open) {
                                this.depth--;
                            }
                            if (isAtDepthZero()) {
                                this.state = open ? 5 : 6;
                                if (isTextNode(this.tokens.current())) {
                                    continue;
                                }
                                break;
                            }
                            continue;
                        default:
                            throw new IllegalArgumentException();
                    }
                } else {
                    if (this.depth > 0) {
                        continue;
                    }
                    switch (this.tokens.current().getNodeType()) {
                        case 2:
                            this.state = 3;
                            break;
                        case 8:
                            this.state = 2;
                            break;
                        case 9:
                        case 10:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 25:
                        case 27:
                        case 28:
                        case 31:
                        case 32:
                            continue;
                        // Empty text runs are passed over rather than reported in state 0.
                        case 21:
                            if (((TextRun6) this.tokens.current()).getText().length() == 0) {
                                continue;
                            }
                            this.state = 0;
                            break;
                        default:
                            this.state = 1;
                            break;
                    }
                }
                i = 1;
            } while (i == 0);
            return true;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean hasLength() {
        return this.finished;
    }

    @Override
    public boolean isValid() {
        return this.tokens.getState().isAtEnd();
    }

    @Override
    public int getEnd() {
        return this.state;
    }

    @Override
    public Node5 getNode() {
        return this.tokens.current();
    }

    /**
     * Meant for state 0: the current token is cast to TextRun6, so other nodes throw
     * ClassCastException.
     */
    @Override
    public char getChar() {
        return ((TextRun6) this.tokens.current()).getText().charAt(this.tokens.getState().getIndex());
    }

    /**
     * States 4 and 6 give a unit at the node's start and state 5 one at its end; other states fall
     * through to the sibling rule, or to a duplicate of the token state.
     */
    @Override
    public NodeCursor3 getUnit() {
        int i = this.state;
        if (i == 4) {
            return NodeCursor3.forStart(this.tokens.current());
        }
        if (i == 5) {
            return NodeCursor3.forEnd(this.tokens.current());
        }
        if (i == 6) {
            return NodeCursor3.forStart(this.tokens.current());
        }
        // For composite nodes other than type 18, the unit lies beside the node: after a preceding
        // sibling when at its start, before a following sibling otherwise. With no such sibling
        // the parent is used.
        if (this.tokens.current().isComposite() && this.tokens.current().getNodeType() != 18) {
            if (this.tokens.getState().isAtStart()) {
                Node5 node = this.tokens.current();
                Node5 node2 = node.getPreviousSiblingNode();
                if (node2 != null) {
                    return NodeCursor3.forEnd(node2);
                }
                return NodeCursor3.forStart(node.getParent());
            }
            Node5 node3 = this.tokens.current();
            Node5 node4 = node3.getNextSiblingNode();
            if (node4 != null) {
                return NodeCursor3.forStart(node4);
            }
            return NodeCursor3.forEnd(node3.getParent());
        }
        return this.tokens.getState().duplicate();
    }

    @Override
    public boolean hasNext() {
        StructuredNode node = ComponentLocator.locate(this.tokens.current(), StructuredNode.class);
        return node != null && node.getLayoutCache().isHiddenFlag();
    }

    @Override
    public int getIndex() {
        StructuredNode holder = ComponentLocator.locate(this.tokens.current(), StructuredNode.class);
        return holder != null ? holder.getLayoutCache().getLanguageIdBi() : 1024;
    }

    @Override
    public int getLength() {
        StructuredNode holder = ComponentLocator.locate(this.tokens.current(), StructuredNode.class);
        return holder != null ? holder.getLayoutCache().getLanguageId(2) : 1024;
    }

    /**
     * Returns the filter's isVisible result; isEmpty passes over holders for which it is true.
     */
    public final boolean isSkippable(StructuredNode holder) {
        return this.filter.isVisible(holder);
    }

    /**
     * Without a cache, a new VisibilityCache is created. inSkipContext comes from the start
     * record, so if that record itself passes the filter, no token is passed over for the whole
     * walk. When z is true, isEmpty runs once, so the cursor already rests on the first stop.
     */
    public final void init(DataRecord2 record, NodeRange3 range, boolean z, VisibilityCache cache) {
        this.filter = cache == null ? new VisibilityCache() : cache;
        this.inSkipContext = isSkippable(record);
        this.tokens = new NodeCursor2(range);
        if (z) {
            isEmpty();
        }
    }

    public final boolean isAtDepthZero() {
        return this.nesting == 0;
    }

    public final boolean isAtDepthOne() {
        return this.nesting == 1;
    }

    /**
     * Uses the document's start and range 0, and filters against the document's children only when
     * it has a container; this constructor does not advance the cursor.
     */
    public TokenCursor(ContentNode2 document, boolean z) {
        this.adapter = new ElementAdapter(document);
        init(document.getStart(), document.getRange(0), z, document.hasContainer() ? document.getDocument().getChildren() : null);
    }

    /**
     * init has already advanced to the first stop with nesting zero. The later increment for
     * right-to-left runs makes a type-24 token without a preceding 22 take the outermost branches
     * and bring nesting back to zero.
     */
    public TokenCursor(MathTextRun mathRun) {
        this.adapter = new NodeAdapter(mathRun);
        init(mathRun.getFont().getStart(), mathRun.getStyleValue(), true, mathRun.getFont().hasContainer() ? mathRun.getFont().getDocument().getChildren() : null);
        if (mathRun.isRightToLeft()) {
            this.nesting++;
        }
    }

    /**
     * With no adapter, type-5 nodes get allowNext false and no close notification is sent.
     */
    public TokenCursor(DataRecord2 record, AbstractElement element) {
        this.adapter = null;
        init(record, new NodeRange3(record, false, element, false), true, null);
    }

    /**
     * On an outer group's close, inserts a segment built from the recorded start and end nodes and
     * the current node, but only when the document has a container.
     */
    public static final class ElementAdapter implements Hook {
        public ContentNode2 content;

        public ElementAdapter(ContentNode2 document) {
            this.content = document;
        }

        @Override
        public boolean hasMore() {
            return !this.content.hasContainer() || this.content.getContainer().isFinished();
        }

        @Override
        public void onClose(TokenCursor cursor) throws Exception {
            if (this.content.hasContainer()) {
                this.content.getContainer().insertSegment((DataRecord2) getStartNode(cursor), (HandleNode) getEndNode(cursor), (SegmentNode) cursor.getNode());
            }
        }
    }

    /**
     * Enters type-5 nodes only while the math run is at a symbol start, and ignores group closes.
     */
    public static final class NodeAdapter implements Hook {
        public MathTextRun math;

        public NodeAdapter(MathTextRun mathRun) {
            this.math = mathRun;
        }

        @Override
        public boolean hasMore() {
            return this.math.isSymbolStart();
        }

        @Override
        public void onClose(TokenCursor cursor) {
        }
    }

    /**
     * hasMore supplies allowNext for type-5 nodes; onClose is called at the outermost type-24
     * token while openNode and closeNode still hold that group's nodes.
     */
    public interface Hook {
        boolean hasMore();

        void onClose(TokenCursor tokenCursor) throws Exception;
    }
}
