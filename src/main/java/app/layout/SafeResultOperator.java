/*
 * Base for unary operators: convert pops one operand and passes a none value through unchanged. It
 * hands numeric operands to convertNode and turns any other operand into a syntax-error value.
 */
package app.layout;

public abstract class SafeResultOperator extends LengthValue implements ValueConverter {
  public abstract AbstractValue convertNode(NumericValue2 node);

  @Override
  public final AbstractValue convert(StateStack4 stack) {
    AbstractValue value = stack.pop();
    if (value.isNone()) return value;
    AbstractValue opValue;
    if (value instanceof NumericValue2) {
      NumericValue2 numeric = (NumericValue2) value;
      opValue = convertNode(numeric);
    } else {
      opValue = FormulaError.syntaxError();
    }
    return opValue;
  }

  @Override
  public final boolean isUnary() {
    return true;
  }
}
