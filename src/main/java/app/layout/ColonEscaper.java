/*
 * Field-code filter in which canFilter stores the text of type-21 nodes (null for others), so that
 * appendChar can check the character before index k.
 */
package app.layout;

public final class ColonEscaper extends FieldCodeFilter {

    public String lastValue;

    public ColonEscaper(NodeRange3 tab) {
        super(tab, true);
    }

    @Override
    public final boolean canFilter(Node5 result, Node5 n) {
        lastValue = n.getNodeType() == 21 ? ((TextRun6)n).getText() : null;
        return super.canFilter(result, n);
    }

    // A colon that follows a backslash gets one more backslash.
    @Override
    public final StringBuilder appendChar(StringBuilder result, char ch, int k) {
        // k > 0 keeps charAt from reading before the text; e.g. text a\:b with the colon at k 2
        // gets a backslash added before the colon.
        if (ch == ':' && k > 0 && lastValue.charAt(k - 1) == '\\') {
            result = super.appendChar(result, '\\', k);
        }
        result = super.appendChar(result, ch, k);
        return result;
    }
}
