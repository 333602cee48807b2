/*
 * Builds an XML element tree with a cursor: current is the open node, new nodes are appended as
 * its last child and become current, and popNode closes current and moves to getContent. The first
 * inserted node decides the root, and style and attribute objects are cached so equal values share
 * one instance. Calls must nest: each pushNode or addTag is matched by popNode or appendText, and
 * finish closes whatever is still open.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.CharUtil;
import app.core.DictionaryUtil;
import app.core.Formatter;
import app.core.Text2;
import java.util.HashMap;

public final class NodeBuilder {
    public XmlElement2 current;

    public XmlElement2 root;

    /**
     * Keyed by the property list itself, so reuse depends on PropertyList equality.
     */
    public HashMap<PropertyList, StyleAttribute> styleCache = new HashMap();

    /**
     * Keyed by name=value text: class=a is stored once, and every node given class=a gets the same
     * LabeledValue.
     */
    public HashMap<String, LabeledValue> propertyCache = new HashMap();

    public NodeBuilder() {
        this((XmlElement2) null);
    }

    public final void addChild(TreeNode2 n) {
        current.getChildren3().addItem(n);
    }

    public final void addStartTag(String tag) {
        addChild(new TextRun2(tag, true));
    }

    public final void addEndTag(String tag) {
        addChild(new TextRun2(tag, false));
    }

    public final void addComment(String comment) {
        addChild(new TextRun5(comment));
    }

    public final void appendText(String text) {
        // the tag name is compared, but a mismatch does not stop the node from being closed
        Text2.equalsNullSafe(current.getTagName(), text);
        popNode();
    }

    /**
     * addIfAbsent leaves an attribute already on the node in place.
     */
    public final void addAttribute(String attName, String attValue) {
        Text2.toUpperCaseChars(attName);
        String key = attName + "=" + attValue;
        LabeledValue value = CacheUtil.<String,LabeledValue>get(this.propertyCache, key);
        if (value == null) {
            value = new LabeledValue(attName, attValue);
            DictionaryUtil.<String,LabeledValue>addUnique(this.propertyCache, key, value);
        }
        current.getAttributes().addIfAbsent(value);
    }

    public final void addIntAttribute(String name, int intValue) {
        addAttribute(name, CharUtil.formatInt(intValue));
    }

    /**
     * Any existing style attribute is removed first, so a node carries only the last style given.
     */
    public final void addStyle(PropertyList sg) {
        current.getAttributes().removeByName("style");
        StyleAttribute attribute = CacheUtil.<PropertyList,StyleAttribute>get(this.styleCache, sg);
        if (attribute == null) {
            attribute = new StyleAttribute(sg);
            DictionaryUtil.<PropertyList,StyleAttribute>addUnique(this.styleCache, sg, attribute);
        }
        current.getAttributes().addIfAbsent(attribute);
    }

    public final void appendNode(XmlElement2 node) {
        // With no current node the index is 0, and insertNode then sets up the root.
        insertNode(current != null ? current.getChildren3().getCount() : 0, node);
    }

    public final void addTag(String tag) {
        pushNode(tag, 0);
    }

    public final void pushNode(String tag, int size) {
        appendNode(new XmlElement2(tag, size));
    }

    /**
     * Throws once any node has been inserted or a root was passed to the constructor.
     */
    public final void startRoot() {
        if (root != null) {
            throw new IllegalStateException();
        }
        appendNode(new HtmlElement3());
    }

    public final XmlElement2 getCurrent() {
        return current;
    }

    /**
     * A first node that is an HtmlElement3 or FragmentRootNode becomes the root itself; any other
     * first node gets a new FragmentRootNode root and becomes its first child.
     */
    public final void insertNode(int index, XmlElement2 q) {
        boolean isFroot = false;
        if (root == null) {
            if ((q instanceof HtmlElement3) || (q instanceof FragmentRootNode)) {
                root = q;
                isFroot = true;
            }
            else {
                root = new FragmentRootNode();
            }
            current = root;
        }
        if (!isFroot) {
            if (index >= 0) {
                int count = current.getChildren3().getCount();
            }
            current.getChildren3().insertAt(index, q);
            current = q;
        }
    }

    /**
     * Closing the root throws IllegalStateException, so an extra pop is caught; finish stops one
     * step short of the root for this reason.
     */
    public final void popNode() {
        if (current == root) {
            throw new IllegalStateException();
        }
        current.close();
        current = current.getContent();
    }

    /**
     * Writes one line per element, indented two spaces per level, with the current node marked by
     * an asterisk; children that are not elements, such as text runs, are not listed.
     */
    public final void dumpNode(XmlElement2 q, int indentLevel, StringBuilder sb) {
        Formatter.appendLine(sb, Text2.repeatChar(' ', indentLevel * 2) + q.getTagName() + (q == current ? "*" : ""));
        for (TreeNode2 n : q.getChildren3()) {
            if (n instanceof XmlElement2) {
                XmlElement2 qq = (XmlElement2)n;
                dumpNode(qq, indentLevel + 1, sb);
            }
        }
    }

    /**
     * Closes every node still open, back to the root.
     */
    public final void finish() {
        while (current != null && current != root) {
            popNode();
        }
    }

    public final XmlElement2 getRoot() {
        return this.root;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        dumpNode(root, 0, sb);
        return sb.toString();
    }

    /**
     * A given root becomes the cursor, so new nodes go under it; null defers the root to the first
     * insert.
     */
    public NodeBuilder(XmlElement2 root) {
        this.root = root;
        this.current = root;
    }
}
