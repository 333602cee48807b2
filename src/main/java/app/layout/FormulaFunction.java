/*
 * Base for two-operand formula operators: convert pops both operands, stops at a none value or an
 * external name, and passes numeric pairs to combine, giving zero for any other mix.
 */
package app.layout;

import app.core.StringUtils;

public abstract class FormulaFunction extends LengthValue implements ValueConverter {
    /**
     * A name whose first character is a digit becomes a syntax error; any other becomes an
     * undefined-bookmark error carrying the name.
     */
    public static FormulaError parseValue(ExternalNameRef result) {
        if (StringUtils.hasText(result.getString()) && Character.isDigit(result.getString().charAt(0))) {
            return FormulaError.syntaxError();
        }
        return FormulaError.undefinedBookmark(result.getString());
    }

    public abstract AbstractValue combine(NumericValue2 left, NumericValue2 right);

    @Override
    public final AbstractValue convert(StateStack4 stack) {
        AbstractValue first = stack.pop();
        if (first.isNone()) {
            return first;
        }
        if (first instanceof ExternalNameRef) {
            return parseValue((ExternalNameRef) first);
        }
        AbstractValue second = stack.pop();
        if (second.isNone()) {
            return second;
        }
        if (second instanceof ExternalNameRef) {
            return parseValue((ExternalNameRef) second);
        }
        if (first instanceof NumericValue2 && second instanceof NumericValue2) {
            // first was popped first, so it was pushed last and is the right operand: with 5 then
            // 3 pushed, combine gets left 5 and right 3.
            return combine((NumericValue2) second, (NumericValue2) first);
        }
        return new NumericValue2(0.0);
    }
}
