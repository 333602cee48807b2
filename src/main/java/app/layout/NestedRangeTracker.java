/*
 * Handles start and end events for math nodes. A start of kind 19 pushes a new SequenceCounter,
 * and an end of kind 19 pops it and passes the node to advance. Other nodes reach the innermost
 * counter only when one is open and SequenceCounter.isEndTag accepts them: trackChildren on start,
 * advance on end. Both handlers return 0.
 */
package app.layout;

import app.core.ReverseStack;

/**
 * Keeps a stack of {@link SequenceCounter}s for nested elements of kind 19;
 * elements in between are passed to the innermost counter.
 */
public final class NestedRangeTracker {

    public ReverseStack<SequenceCounter> stack;
    public Document3 context;

    public NestedRangeTracker(Document3 canvas) {
        this.stack = new ReverseStack<SequenceCounter>();
        this.context = canvas;
    }

    public int handleEnd(MathNode defn) {
        if (defn.getStyle().getKind() == 19) {
            SequenceCounter analyzer;
            analyzer = stack.pop();

            analyzer.advance(defn);
        } else if (stack.size() != 0 && SequenceCounter.isEndTag(defn)) {
            SequenceCounter analyzer;
            analyzer = stack.peek();

            analyzer.advance(defn);

        }

        return 0;
    }

    public int handleStart(MathNode defn) {
        if (defn.getStyle().getKind() == 19) {
            SequenceCounter analyzer;
            analyzer = new SequenceCounter(context);
            stack.push(analyzer);
        } else if (stack.size() != 0 && SequenceCounter.isEndTag(defn)) {
            SequenceCounter analyzer;
            analyzer = stack.peek();

            analyzer.trackChildren(defn);

        }

        return 0;
    }

}
