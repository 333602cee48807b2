package app.layout;

import app.core.StringIndexMap;

/**
 * Base of CSS selectors. Each selector reports its specificity and builds the rule that matches
 * it at a given index; the static helpers create the simple selectors the writers need.
 */
public abstract class HtmlElement {

    /**
     * HTML attributes whose values compare without regard to case in attribute selectors.
     */
    public static final StringIndexMap CASE_INSENSITIVE_ATTRIBUTES = new StringIndexMap(
        "accept", "accept-charset", "align", "alink", "axis", "bgcolor", "charset", "checked",
        "clear", "codetype", "color", "compact", "declare", "defer", "dir", "direction",
        "disabled", "enctype", "face", "frame", "hreflang", "http-equiv", "lang", "language",
        "link", "media", "method", "multiple", "nohref", "noresize", "noshade", "nowrap",
        "readonly", "rel", "rev", "rules", "scope", "scrolling", "selected", "shape", "target",
        "text", "type", "valign", "valuetype", "vlink");

    public abstract VersionTriple getSpecificity();

    public abstract ConditionalRule createRule(int index);

    public abstract String toText(boolean nested);

    public abstract String getSelectorKey();

    /**
     * The pseudo-element the selector targets: ElementSelector's kind, 0 for a selector without
     * one. A compound or a chain takes the kind of its last part.
     */
    public int getType() {
        return 0;
    }

    /**
     * Type selector for the given tag, in any namespace.
     */
    public static NamedReference2 forTag(String tagName) {
        return new NamedReference2(AnyNamespaceSelector.INSTANCE, tagName);
    }

    public static NamedReference2 byTag(String tagName) {
        return forTag(tagName);
    }

    public static ClassSelector forClass(String className) {
        return new ClassSelector(className);
    }

    public static ClassSelector byClass(String className) {
        return forClass(className);
    }

    public static ClassSelector createClassSelector(String className) {
        return forClass(className);
    }

    public static ClassSelector parse(String className) {
        return forClass(className);
    }

    /**
     * The ::before pseudo-element of the given tag, which carries generated content such as list
     * labels.
     */
    public static CompoundSelector createCompoundSelector(String tagName) {
        return new CompoundSelector(forTag(tagName), new ElementSelector(1, "before"));
    }

    public static boolean isCaseInsensitive(String attributeName) {
        return attributeName != null && CASE_INSENSITIVE_ATTRIBUTES.indexOf(attributeName.toLowerCase()) >= 0;
    }

    public static boolean isCaseInsensitiveAttribute(String attributeName) {
        return isCaseInsensitive(attributeName);
    }

    /**
     * The ignore-case flag for comparing values of the named attribute.
     */
    public static boolean forName(String attributeName) {
        return isCaseInsensitive(attributeName);
    }
}
