/*
 * Tests a named entry in a NamedEntryTable against an optional version value and renders the test
 * as text. evaluate looks up the name and compares that entry's version with value using the
 * stored operator code, and toString prints the same operator code as a word.
 */
package app.layout;

public final class ComparisonCondition extends Operand {
    public String name;
    public AbstractNode value;
    public int operator;

    public ComparisonCondition(int operator, String name, AbstractNode value) {
        app.core.StringUtils.hasText(name);
        this.operator = operator;
        this.name = name;
        this.value = value;
    }

    @Override
    public final boolean evaluate(NamedEntryTable errorList) {
        // A missing name makes the whole condition false, whatever the operator.
        VersionedName entry = errorList.find(name);
        if (entry == null) {
            return false;
        }
        // With no value only existence matters; with a value, an entry that has no version cannot
        // match.
        if (value == null) {
            return true; // Just check existence
        } else if (entry.getVersion() == null) {
            return false; // No version to compare against
        }
        return entry.getVersion().compareWith(value, operator);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        String op = "";
        // Codes 1 to 4 map to words; any other code leaves op empty, so no leading space is
        // written. For operator 2, name x and a value v the text is "gte x v".
        switch (operator) {
            case 1:
                op = "gt";
                break;
            case 2:
                op = "gte";
                break;
            case 3:
                op = "lt";
                break;
            case 4:
                op = "lte";
                break;
        }
        app.core.Formatter.appendNonNull(sb, op);
        if (op.length() > 0) {
            sb.append(' ');
        }
        app.core.Formatter.appendNonNull(sb, name);
        if (value != null) {
            sb.append(' ');
            app.core.Formatter.appendObject(sb, value);
        }
        return sb.toString();
    }

    @Override
    public final boolean needsParens() {
        return false;
    }
}
