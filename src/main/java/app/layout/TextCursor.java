package app.layout;

/**
 * Navigates between positions of document.
 */
public final class TextCursor {

	public SeqCursor span;
	public Span2 start;
	public Span2 end;

	public TextCursor(Span2 start, Span2 end) {
		this.span = new SeqCursor();
		this.start = start;
		this.end = end;
	}

	public static Span2 seekNext(Span2 node) throws Exception {
		return walk(node, null, true, true);
	}

	public static Span2 seekPrev(Span2 node) throws Exception {
		return walk(node, null, false, false);
	}

	public static Span2 seekNextRaw(Span2 node) throws Exception {
		return walk(node, null, true, false);
	}

	public static Span2 seekPrevTo(Span2 node, Span2 boundary) throws Exception {
		return walk(node, boundary, false, false);
	}

	public static Span2 seekNextTo(Span2 node, Span2 boundary) throws Exception {
		return walk(node, boundary, true, false);
	}

	/**
	 * Returns the first node with displayable content, or null if the sibling chain runs out. With
	 * forward set it steps to previousSibling, otherwise to nextSibling. With finish set, nodes
	 * with a nonzero row span are prepared before their content is tested.
	 */
	public static Span2 walk(Span2 node, Span2 boundary, boolean forward, boolean finish) throws Exception {
		while (true) {
			if (node == null) {
				return node;
			}
			if (finish && node.getRowSpan() != 0) {
				node.finishPrepare();
			}
			if (node.hasDisplayableContent()) {
				break;
			}
			// Boundary is tested after the content check, so a boundary that has content is
			// returned. One without content ends the walk with null.
			if (node == boundary) {
				return null;
			}
			if (forward) {
				node = (Span2)node.previousPart;
				continue;
			}
			else {
				node = (Span2)node.nextPart;
			}
		}

		return node;
	}

	/**
	 * Gets the char value at the current position.
	 */
	public char nextChar() throws Exception {
		checkSpanSet();
		return span.charAtIndex();
	}

	/**
	 * Gets the current position index.
	 */
	public int getSpanLength() {
		return span.getIndex();
	}

	/**
	 * Determines whether current position is at start of first content node in document.
	 */
	public boolean isAtStart() throws Exception {
		checkSpanSet();
		// Index 0 alone is not enough; there must also be no content node between this node and
		// start in the nextSibling direction.
		if (span.getIndex() != 0) {
			return false;
		}
		if ((Span2)getCurrentNode().nextPart == null) {
			return true;
		}
		if (start == getCurrentNode()) {
			return true;
		}

		return walk((Span2)getCurrentNode().nextPart, start, false, true) == null;
	}

	/**
	 * Determines whether current position is at end of last content node in document.
	 */
	public boolean isAtEnd() throws Exception {
		checkSpanSet();
		if (!span.isAtEnd()) {
			return false;
		}
		if ((Span2)getCurrentNode().previousPart == null) {
			return true;
		}
		if (end == getCurrentNode()) {
			return true;
		}

		return walk((Span2)getCurrentNode().previousPart, end, true, true) == null;
	}

	/**
	 * Changes current position to next char.
	 */
	public boolean advance() throws Exception {
		if (span.isNull()) {
			return seekToStart();
		}

		Span2 node;

		// If isAtEnd is false, then previousSibling is non-null, this is not end, and walking from
		// it finds content. So the walk below returns a node while the nodes stay unchanged.
		if (isAtEnd()) {
			return false;
		}
		if (span.isAtEnd()) {
			node = walk((Span2)getCurrentNode().previousPart, end, true, true);
			span.startAt(node);
		}
		else {
			span.set(span.getSource(), span.getIndex() + 1);
		}

		return true;
	}

	/**
	 * Changes current position to previous char.
	 */
	public boolean retreat() throws Exception {
		Span2 next;

		// With no span yet, retreating begins at the last position: end, or the layout's first
		// node when end is null, searched toward start.
		if (span.isNull()) {
			if (this.end == null) {
				if (start.getParentContainer() != null) {
					start.getParentContainer();
				}
			}

			next = this.end != null ? this.end : start.findLayout().getFirstSpan();
			next = walk(next, start, false, true);

			span.endAt(next);

			return true;
		}

		if (isAtStart()) {
			return false;
		}

		// At index 0 the cursor moves to the end of the neighbouring content node rather than to
		// index -1.
		if (span.getIndex() == 0) {
			next = walk((Span2)getCurrentNode().nextPart, start, false, true);

			span.endAt(next);

			getCurrentNode();
		}
		else {
			span.set(span.getSource(), span.getIndex() - 1);
		}

		return true;
	}

	/**
	 * Sets current position to specified node.
	 */
	public boolean setCurrent(Span2 node) throws Exception {
		node = walk(node, end, true, true);
		span.endAt(node);
		return true;
	}

	/**
	 * Adds to current position to specified node.
	 */
	public boolean addCurrent(Span2 node) throws Exception {
		node = walk(node, end, true, true);
		span.startAt(node);
		return true;
	}

	/**
	 * Moves current position to specified index of specified node.
	 */
	public boolean moveBy(Span2 node, int spanIndex) throws Exception {
		int i;

		boolean state;

		state = addCurrent(node);

		i = 0;

		// Stops at the first failed advance and returns false. A spanIndex of 3 takes three
		// successful advances to return true.
		while (state && i < spanIndex) {
			state = advance();
			++i;
		}

		return state;
	}

	/**
	 * Moves current position to specified location.
	 */
	public boolean moveToSpan(SeqCursor source) throws Exception {
		return moveBy(source.getSource(), source.getIndex());
	}

	public boolean isAtDocumentEnd() throws Exception {
		Span2 baseLine = this.end != null ? this.end : start.findLayout().getFirstSpan();
		return LayoutWalker.isBefore(baseLine, getCurrentNode());
	}

	public SeqCursor getSpan()
	{
		return span;
	}

	public void checkSpanSet() {
		if (span.isNull()) {
			throw new IllegalStateException("Current span is not set.");
		}
	}

	public boolean stepForward() throws Exception {
		if (span.isNull()) {
			return false;
		}

		boolean state;

		// Reaching end clears the span, so a later advance restarts from seekToStart.
		state = getCurrentNode() != end;

		if (state) {
			addCurrent((Span2)getCurrentNode().previousPart);
		}
		else {
			span.reset();
		}

		return state;
	}

	public boolean seekToStart() throws Exception {
		Span2 node;

		node = walk(start, end, true, true);
		span.startAt(node);

		return true;
	}

	/**
	 * Gets the current position index.
	 */
	public int getSpanIndex() throws Exception {
		checkSpanSet();
		return span.value();
	}

	/**
	 * Gets whether this value indicates span is forward.
	 */
	public boolean isSpanForward() {
		return span.isAtEnd();
	}

	/**
	 * Gets whether this value indicates span is void.
	 */
	public boolean hasNoSpan() {
		return span.isNull();
	}

	/**
	 * Gets the current node.
	 */
	public Span2 getCurrentNode() throws Exception {
		span.getSource().getType();
		span.getSource().isPictureWithFrame();
		return span.getSource();
	}

	public TextCursor(TextCursor src) throws Exception {
		this.span = new SeqCursor();
		start = src.start;
		end = src.end;

		// The copy shares start and end but has its own SeqCursor, so moving one cursor does not
		// move the other.
		this.span.set(src.getCurrentNode(), src.span.getIndex());
	}
}
