/*
 * Tracks which run properties are in effect where a token scan starts. A mark taken in flushChar
 * or at a block start waits in pendingMark until onStart moves it into markStart. processChar
 * fills markStart only while it is still null, and a token of node type 28 replaces it with that
 * worksheet's content runs. suppress makes advance clear the mark and return true without scanning
 * until resume is called.
 */
package app.layout;

public final class MarkTrackingScanner extends TokenScanner {
	public TextProperties2 markStart;
	public TextProperties2 pendingMark;
	public boolean suppressed;

	public MarkTrackingScanner(
    		Iterable<Node5> tree,
            DocumentElement context)
	{
    	super(tree, context);
	}

	@Override
	public final boolean advance() throws Exception {
		if (suppressed) {
			markStart = null;
			return true;
		}
		return super.advance();
	}

	@Override
	public final void flushChar(char ch) {
		// Records the current word's run properties and its container as the pending mark and
		// marked element for the next onStart.
		pendingMark = getCurrentWord().getRunProperties();
		markedElement = getContainer();
	}

	@Override
	public final void processChar(char ch) {
		markStart = (markStart == null) ?
			getCurrentWord().getRunProperties() : markStart;
	}

	@Override
	public final void onWordStart() {
		if (atBlockStart()) {
			pendingMark = getContainer().getPropertyMap();
			markedElement = getContainer();
		}
		if (getCurrentToken().getNodeType() == 28) {
			markStart = ((Worksheet)getCurrentToken()).getContentRuns();
		}
	}

	@Override
	public final void onStart() {
		// Moves the pending mark into markStart and clears it, so each pending mark is used by at
		// most one start.
		markStart = pendingMark;
		pendingMark = null;
	}

	public final void suppress() {
		suppressed = true;
	}

	public final void resume() {
		suppressed = false;
	}

	public final TextProperties2 getMark() {
		return markStart;
	}

	/** The paragraph the pending mark was taken in. */
	public DocumentElement markedElement;

	/** True while a mark from flushChar or a block start waits for the next start. */
	public final boolean hasPendingMark() {
		return pendingMark != null;
	}

	public final DocumentElement getMarkedElement() {
		return markedElement;
	}
}
