/*
 * Field node that reads its switches from getResultPart. indexOf sorts switch names into kinds,
 * and the getters return switch values or the first argument. findItem resolves a bookmark name,
 * taken from a field code or the "\\r" switch, against the main document's layout.
 * isStandaloneField checks the following siblings and the field's first text to decide whether the
 * field stands on its own.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;

public class TextFieldLookup extends ContentNode2 implements NameLookup {
    public static final StringIndexMap KEYWORDS = new StringIndexMap("\\b", "\\i", "\\f", "\\r", "\\t", "\\y");

    /**
     * Assumes a following sibling exists; if getNextSiblingOfType returns null, this throws
     * a NullPointerException.
     */
    public static int nodeTypeOfFirstChild(Node5 node) {
        return node.getNextSiblingOfType(0).getNodeType();
    }

    @Override
    @Deprecated
    public int indexOf(String name) {
        // "\\b" and "\\i" give 1; "\\f", "\\r", "\\t" and "\\y" give 2; any other name gives 0.
        switch (KEYWORDS.indexOf(name)) {
            case 0:
            case 1:
                return 1;
            case 2:
            case 3:
            case 4:
            case 5:
                return 2;
            default:
                return 0;
        }
    }

    public String getFormFeedValue() {
        return getResultPart().getSwitchValue("\\f", false);
    }

    public String getTabValue() {
        return getResultPart().getSwitchValue("\\t", false);
    }

    public String getReturnValue() {
        return getResultPart().getSwitchValue("\\r", false);
    }

    public String getFirstValue() {
        return getResultPart().getArgumentText(0, false);
    }

    public String getYValue() {
        return getResultPart().getSwitchValue("\\y", false);
    }

    public boolean hasReturnFlag() {
        return getResultPart().isKnown("\\r");
    }

    public boolean hasBoldFlag() {
        return getResultPart().isKnown("\\b");
    }

    public boolean hasItalicFlag() {
        return getResultPart().isKnown("\\i");
    }

    /**
     * Builds the main document's layout cache, where findItem looks up the bookmark a code (or
     * this field's \\r switch) names, so the lookup that follows finds the bookmarks laid out.
     */
    public final void prepare(FieldCode3 code) throws Exception {
        // A non-null code supplies the name; otherwise the "\\r" switch value is used, the same
        // rule findItem follows.
        String name = code != null ? code.getArg() : getReturnValue();
        if (StringUtils.hasText(name)) {
            getStart().requireMainDocument().getLayout();
        }
    }

    public final NamedItemNode findItem(FieldCode3 code) throws Exception {
        String name = code != null ? code.getArg() : getReturnValue();
        // A missing or blank name returns null before the layout is touched.
        if (!StringUtils.hasText(name)) {
            return null;
        }
        NamedItemNode candidate = getStart().requireMainDocument().getLayout().findStyle(name);
        // A found item is rejected when the node type after it differs from the node type after
        // this field's start; both calls need such a following node to exist.
        if (candidate != null && nodeTypeOfFirstChild(candidate.getNode()) != nodeTypeOfFirstChild(getStart())) {
            return null;
        }
        return candidate;
    }

    public final boolean isStandaloneField(FieldCode3 code) {
        Node5 current = getStart();
        boolean siblingFound = false;
        // Skip following siblings of type 17 and 18; the first other one must be of type 1.
        while (true) {
            current = current.getNextSiblingOfType(0);
            if (current == null) {
                break;
            }
            int type = current.getNodeType();
            if (type == 1) {
                siblingFound = true;
                break;
            }
            if (type != 17 && type != 18) {
                break;
            }
        }
        // Standalone only when a type-1 sibling was reached and the text, after leading
        // whitespace, starts with something other than ':'. For example "  abc" gives true and "
        // :x" gives false, as do null text and text for which indexOfNonWhitespace returns -1.
        if (siblingFound) {
            String text = code != null ? code.getName() : getFirstValue();
            int pos;
            if (text != null && (pos = StringUtils.indexOfNonWhitespace(text)) != -1 && text.charAt(pos) != ':') {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up by the "\\r" switch, because a null code makes findItem use getReturnValue.
     */
    public final NamedItemNode findDefaultItem() throws Exception {
        return findItem(null);
    }
}
