/*
 * Base callback class whose handlers do nothing by default, so a subclass overrides only the
 * events it needs. Several handlers come in pairs over the same type, such as onOpen and onClose
 * for TimedSpan or onBegin and onMark for FrameLayout2. Nine handlers throw instead of ignoring
 * the call.
 */
package app.layout;

public class Listener {
	/**
	 * throw null raises a NullPointerException, so reaching this handler, or any other throwing
	 * one, without an override makes the caller fail.
	 */
	public void onError(TimedSegment segment) throws Exception {
		throw null;
	}

	public void onStart(RepeatVisitor visitor) throws Exception {
	}

	public void onEnd(Timing timing) throws Exception {
	}

	/**
	 * Reports false unless a subclass overrides it.
	 */
	public boolean isActive() {
		return false;
	}

	public void onReset() throws Exception {
	}

	public void onOpen(TimedSpan inline) throws Exception {
	}

	public void onText(TimedMediaNode node) throws Exception {
	}

	public void onBegin(FrameLayout2 input) throws Exception {
	}

	public void onFinish(TableCellLayout table) throws Exception {
	}

	public void onClose(TimedSpan span) throws Exception {
	}

	public void onValue(TimedMediaNode node) throws Exception {
	}

	public void onItem(InlineBlock style) throws Exception {
	}

	public void onMark(FrameLayout2 pixelmap) throws Exception {
	}

	public void onField(LayoutNode3 figure) throws Exception {
	}

	public void onList(GlyphMetrics bitmap) throws Exception {
	}

	public void onFlush(TableCellLayout boxed) throws Exception {
	}

	public void onNode(InlineBlock box) throws Exception {
	}

	public void onFrame(LayoutNode3 image) throws Exception {
	}

	/**
	 * Takes the same TimedSegment type as onError and, like it, throws unless overridden.
	 */
	public void onHeader(TimedSegment span) throws Exception {
		throw null;
	}

	public void onIndex(GlyphMetrics bmp) throws Exception {
	}

	public void onPage(Timing fmt) throws Exception {
	}

	public void onGroup(FormattedWord data) throws Exception {
		throw null;
	}

	public void onHook(HookNode context) throws Exception {
		throw null;
	}

	public void onSpan(VisitorNode value) throws Exception {
	}

	public void onTable(BlockInput tree) throws Exception {
		throw null;
	}

	public void onUnit(VisitNode command) throws Exception {
	}

	public void onVisit(ElementKind args) throws Exception {
		throw null;
	}

	public void onWindow(LayoutBox3 caret) throws Exception {
	}

	public void onXref(DispatchNode node) throws Exception {
		throw null;
	}

	public void onYield(AcceptingNode annotation) throws Exception {
		throw null;
	}

	public void onZone(SpanWrapper condition) throws Exception {
		throw null;
	}
}
