/*
 * Base for math property sets. Every subclass shares one static ZeroInsetBox of defaults, filled
 * in the static block, and each subclass supplies a kind code. isInlineKind sorts node types into
 * inline or not; for math nodes (type 33) it defers to the node's style. isSelectable uses either
 * the kind check or isInlineKind, depending on usesKindCheck.
 */
package app.layout;

public abstract class PropertyDefaults extends LayeredAttributes {
    /**
     * One static table for all subclasses; putting a value here changes the defaults of every
     * instance.
     */
    public static LayeredAttributes defaults = new ZeroInsetBox();

    @Override
    public final LayeredAttributes getDefaults() {
        return defaults;
    }

    public abstract int getKind();

    /**
     * Types 9 to 16, 18 to 27, 31 and 32 are inline; 17, 28, 29 and every unlisted type are not.
     * Type 33 asks the math node's style, so a style of kind 1 gives false.
     */
    public static boolean isInlineKind(Node5 node) {
        boolean result = false;
        switch(node.getNodeType()) {
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 31:
            case 32:
                result = true;
                break;
            // These cases share the default branch and return false.
            case 17:
            case 28:
            case 29:
            default:
                return result;
            case 33:
                result = ((MathNode)node).getStyle().isInlineStyle();
                break;
        }

        return result;
    }

    /**
     * True for math that flows within a line: every kind except the math paragraph (kind 1,
     * m:oMathPara), which stands as a block of its own.
     */
    public boolean isInlineStyle() {
        return getKind() != 1;
    }

    public boolean usesKindCheck() {
        return true;
    }

    public boolean allowsChildren() {
        return true;
    }

    /**
     * With the kind check, which is on unless a subclass overrides it, only math nodes whose style
     * has kind 8 are selectable; otherwise the test falls back to isInlineKind.
     */
    public boolean isSelectable(Node5 node) {
        return this.usesKindCheck() ? node.getNodeType() == 33 && ((MathNode)node).getStyle().getKind() == 8 : isInlineKind(node);
    }

    static {
        // Ints, booleans and characters such as '(' and ')' share one table, so the value type
        // stored here for a key is the type a reader of the default gets back.
        defaults.put(15010, 1);
        defaults.put(15030, 1);
        defaults.put(15040, '\u0302');
        defaults.put(15050, false);
        defaults.put(15060, false);
        defaults.put(15070, false);
        defaults.put(15080, false);
        defaults.put(15090, false);
        defaults.put(15100, false);
        defaults.put(15110, false);
        defaults.put(15120, false);
        defaults.put(15130, false);
        defaults.put(15140, false);
        defaults.put(15170, false);
        defaults.put(15160, true);
        defaults.put(15180, '(');
        defaults.put(15190, ')');
        defaults.put(15200, '\u2502');
        defaults.put(15210, false);
        defaults.put(15220, 0);
        defaults.put(15270, 0);
        defaults.put(15260, 0);
        defaults.put(15230, 2);
        defaults.put(15240, false);
        defaults.put(15250, false);
        defaults.put(15290, 1);
        defaults.put(15300, 0);
        defaults.put(15280, '\u23df');
        defaults.put(15310, true);
        defaults.put(15320, false);
        defaults.put(15330, false);
        defaults.put(15450, false);
        defaults.put(15340, false);
        defaults.put(15460, 0);
        defaults.put(15470, false);
        defaults.put(15480, 0);
        defaults.put(15490, 0);
        defaults.put(15500, 0);
        defaults.put(15510, -1);
        defaults.put(15520, false);
        defaults.put(15530, false);
        defaults.put(15045, '\u222b');
        defaults.put(15540, false);
        defaults.put(15550, false);
    }
}
