/*
 * The root cursor over the constructor's range is never popped. pushTransition nests a cursor over
 * a sub-range. update advances the top cursor and pops exhausted nested cursors, resuming their
 * parents, and reset discards every nested cursor.
 */
package app.layout;

import app.core.ReverseStack;

/**
 * A stack/queue like abstraction for generic traversal between elements of a
 * container
 */
public final class NavigationStack {
	public ReverseStack<ResultCursor> stack;

	public NavigationStack(NodeRange3 range) { 
		stack = new ReverseStack<ResultCursor>();
		stack.push(new ResultCursor(range));
	}

	public final void reset() {
		while (stack.size() > 1)
			stack.pop();

		top().reset();
	}

	/**
	 * Returns false only when the root cursor itself cannot advance.
	 */
	public final boolean update(boolean force) {
		boolean result = top().advance(force);

		while (!result && stack.size() > 1) {
			stack.pop();
			result = top().advance(force);
		}

		return result;
	}

	public final ResultCursor top() {
		return stack.peek();
	}

	public final NodeCursor3 currentDrawable() {
		return top().getCurrent();
	}

	public final void pushTransition(Node5 a, Node5 b) {
		NodeRange3 range = new NodeRange3(a, b);
		stack.push(new ResultCursor(range));
	}
}
