/*
 * Tracks foreground and background colors through nested elements as a stack of LinkedRange
 * entries: push builds an entry from an element's background-color and the current entry, current
 * reads the top, and pop discards it. Each push should be matched by a pop so that the top entry
 * belongs to the element being processed.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ReverseStack;

public final class BackgroundStack {

	public ReverseStack<LinkedRange> stack;

	public final void push(LinkInfo element) {
		if (element == null)
			return;

		DelegatingHandler foreground = null;

		// Only a background-color that is not a single transparent value sets foreground. A
		// missing or transparent value leaves it null, so the current entry's colors carry over
		// unchanged.
		DelegatingHandler color = ComponentLocator.tryCast(element.getFirst().findProperty("background-color"),
				DelegatingHandler.class);
		if (color == null || !color.getStyle().isSingle(DecorationKind.transparent))
			foreground = color;

		boolean root = ("html".equals(element.owner.getName()) || "body".equals(element.owner.getName()));

		StyledRunKey fore = current().getStart();
		StyledRunKey back = current().getEnd();

		// The element's own background either becomes the foreground or the new background.
		if (!root && foreground != null) {
			if (element.enabled) {
				fore = foreground;
				back = null;
			} else {
				back = foreground;
			}
		}

		LinkedRange previous = current();

		boolean disabled = ("body".equals(element.owner.getName()) || element.size == 5 || element.size == 13);

		LinkedRange pair = new LinkedRange(fore, back, root, previous, disabled);

		stack.push(pair);
	}

	public final LinkedRange current() {
		LinkedRange current;
		if (stack.size() == 0 || (stack.peek().terminal))
			current = new LinkedRange(null, null, true, null, true);
		else
			current = stack.peek();

		return current;
	}

	public final void pop() {
		if (stack.size() == 0)
			return;

		stack.pop();
	}

	public BackgroundStack() {
		stack = new ReverseStack<LinkedRange>();
	}
}
