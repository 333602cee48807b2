/*
 * Wraps a ReverseStack of AbstractValue with size, push and pop. pop returns a syntax-error value
 * instead of failing when the stack is empty, so callers always get a value back.
 */
package app.layout;

import app.core.ReverseStack;

public final class StateStack4 {

    public ReverseStack<AbstractValue> stack;
    public StateStack4() {
        this.stack = new ReverseStack<AbstractValue>();
    }

    public final int size() {
        return this.stack.size();
    }

    public final void push(AbstractValue value) {
        this.stack.push(value);
    }

    public final AbstractValue pop() {
        if (this.stack.size() == 0) {
            return FormulaError.syntaxError();
        }
        return this.stack.pop();
    }
}
