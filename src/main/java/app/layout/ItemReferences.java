package app.layout;

/**
 * Holds a start/end node pair that can be removed from their parents together.
 */
public final class ItemReferences {
	public ElementNode start;
	public LevelStyle end;
	public int level;

	/**
	 * Detaches each node only if it is still attached, then nulls it, so a second call does
	 * nothing. The level field is left unchanged.
	 */
	public final void clear() {
		if (start!=null) {
			if (start.getParent()!=null) {
				start.removeFromParent();
			}
			start=null;
		}

		if (end!=null) {
			if (end.getParent()!=null) {
				end.removeFromParent();
			}
			end=null;
		}
	}

	public final boolean hasEnd() {
		return end!=null;
	}

	public final boolean hasStart() {
		return start!=null;
	}
}
