/*
 * Turns a counters() function call with three or five arguments into a name and text pair, and
 * hands that pair to a message sink when visited.
 */
package app.layout;

public final class CounterField extends AbstractPropertyMatcher {
    public String value;

    public CounterField(String name, String value) {
        super(name);
        this.value = value;
    }

    public static CounterField parse(FunctionExpression function) {
        boolean accept = "counters".equals(function.getName()) && isSpacedPattern(function.getArgument());
        if (accept) {
            accept = function.getArgument().getCount() == 3 || function.getArgument().getCount() == 5;
        }
        if (!accept) {
            return null;
        }
        String identifier = getIdentifier(function.getArgument().getItem(0));
        if (identifier == null) {
            return null;
        }
        DecorationKind argument = function.getArgument().getItem(2);
        // Item 2 must be of type 1, the only case in which it is cast to TextLiteral; otherwise
        // the function is rejected with null.
        if (argument.getType() != 1) {
            return null;
        }
        String text = ((TextLiteral) argument).getText();
        // A fifth item must be an identifier, though only its presence is checked and it is not
        // stored.
        if (function.getArgument().getCount() == 5 && !isIdentifier(function.getArgument().getItem(4))) {
            return null;
        }
        return new CounterField(identifier, text);
    }

    @Override
    public final void visit(MessageSink sink) {
        sink.report(getName(), value);
    }
}
