/*
 * A stack of graphic transforms in which each push derives a new transform from the current top
 * and a positioned box. An empty stack acts as a fresh default transform, and pop on an empty
 * stack does nothing.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.ReverseStack;

public final class GraphicsStateStack {
	public ReverseStack<GraphicTransform> stack = new ReverseStack<GraphicTransform>();

	public final void push(PositionedBox appState) {
		GraphicTransform transform = top().transform(appState);
		this.stack.push(transform);
	}

	/**
	 * Pairs the matrix built for the given point with the delta of the top transform.
	 */
	public final FieldPair computeBounds(float x, float y, boolean flipY) {
		GraphicTransform transform = top();
		AffineTransform matrix = transform.buildMatrix(x, y, flipY);
		AffineTransform state = transform.computeDelta();

		FieldPair result = new FieldPair(matrix, state);
		return result;
	}

	public final GraphicTransform top() {
		if (this.stack.size() == 0) {
			return new GraphicTransform();
		}
		return this.stack.peek();
	}

	public final void pop() {
		if (this.stack.size() > 0)
        {
            this.stack.pop();
        }
	}
}
