/*
 * Builds a map from one marker node of each matched field to that field. The mode fixed at
 * construction picks the key: the field's start node, its position node, or its end marker. Each
 * call to processMatches adds one entry for the field held by the current cursor.
 */
package app.layout;

import java.util.HashMap;
import java.util.Map;

public final class AnchorIndex extends AbstractNodeScanner {
	public HashMap<Node5, ContentNode2> anchors = new HashMap<Node5, ContentNode2>();
	public int mode;

	public AnchorIndex() {
		// The no-argument form uses mode 22, so fields are keyed by their start node.
		this(22);
	}

	// Indexes each field by its start, separator or end node, depending on the mode.
	@Override
	public final void processMatches() {
		switch (mode) {
		case 22:
			// If two fields share the same key node, the later call replaces the earlier field in
			// the map.
			anchors.put(getOrCreateCursor().getStart(), getOrCreateCursor());
			break;
		case 23:
			// In mode 23 a field with no position node adds no entry, so this branch never stores
			// a null key.
			if (getOrCreateCursor().getPosition() != null) {
				anchors.put(getOrCreateCursor().getPosition(), getOrCreateCursor());
			}
			break;
		case 24:
			anchors.put(getOrCreateCursor().getEndMarker(), getOrCreateCursor());
			break;
		default:
			// A mode outside 22 to 24 is accepted by the constructor and only throws here, on the
			// first match.
			throw new IllegalArgumentException();
		}
	}

	public final Map<Node5, ContentNode2> getAnchors() {
		return anchors;
	}

	public AnchorIndex(int i) {
		mode = i;
	}
}
