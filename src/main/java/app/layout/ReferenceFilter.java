/*
 * Accepts a node when its shape properties, its element's pending updates or property map, or a
 * worksheet's content or end runs report content or an empty child; isReady returns false.
 */
package app.layout;

public final class ReferenceFilter extends TextMatcher {

	@Override
	public final boolean accepts(Node5 node) {
		ElementNode4 props = ShapeUtils.getProperties(node);
		boolean isDirty = props != null && (props.hasAnyContent() || props.isEmptyChild());

		// Each later check runs only while no earlier check has matched.
		if (!isDirty && node instanceof DocumentElement) {
			DocumentElement element = (DocumentElement)node;

			// The | operator evaluates both sides even when the first is true.
			isDirty = element.hasPendingUpdates() | element.getPropertyMap().isEmptyChild();
		}

		if (!isDirty && node instanceof Worksheet) {
			Worksheet sdt = (Worksheet)node;
			isDirty = (sdt.getContentRuns().hasAnyContent() || sdt.getEndRuns().hasAnyContent()) | sdt.getEndRuns().isEmptyChild();
		}

		return isDirty;
	}

	@Override
	public final boolean isReady() {
		return false;
	}

}
