package app.layout;

public final class NodeWalker extends NodeCursor2 {
	public DocumentVisitor pVisitor;

	public Combiner cursor;

	public int step;

	/**
	 * Initializes a new instance of the NodeWalker class
	 * @param range the range to walk
	 * @param pVisitor the visitor informed of the nodes
	 * @param cursor the provider of node behaviors
	 */
	public NodeWalker(NodeRange3 range, DocumentVisitor pVisitor, Combiner cursor) {
		super(range);

		this.pVisitor = pVisitor;
		this.cursor = cursor;
		// The step stays 1 for the walker's lifetime; it is passed unchanged to every behavior
		// read.
		this.step = 1;
	}

	@Override
	public final void onStep(int pStep) {
		// Only step 4 enters a composite node. This override declares no checked exceptions, so
		// failures are rethrown unchecked.
		if (pStep == 4) {
			try {
				((ParentNode) current()).visitEnter(pVisitor);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Walks the range: composite nodes are visited directly, other nodes
	 * through the behavior read for them
	 */
	public final void drainChildren() throws Exception {
		while (advanceBoth()) {
			if (!current().isComposite()) {
				Node5 behavior = readBehavior(cursor, step);

				// Nodes without a behavior are skipped silently.
				if (behavior != null) {
					behavior.accept(pVisitor);
				}
				continue;
			}

			((ParentNode) current()).visitDecision(pVisitor);
		}
	}
}
