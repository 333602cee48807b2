/*
 * Models one markup element with a tag name, namespace, attribute map and list of child nodes, and
 * answers SourceNode lookups: keys from the class attribute, attribute values, language, and
 * neighbouring or child source nodes. setHidden walks the subtree, settling children before their
 * parent, and sets the layout flags that several accessors only read, so those answers reflect the
 * tree as of the last setHidden run. getKeys and getChildren cache their arrays and rebuild them
 * when the attribute map's or child list's modification count changes. appendTo writes the element
 * as markup, skipping it when the scope does not declare its tag's prefix.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;

public class HtmlElement2 extends LayoutNode10 implements SourceNode {
    public String tagName;
    /**
     * The namespace URI of this element.
     */
    public String namespace;

    /**
     * Set by setHidden: true when ElementDisplay treats the tag as a block tag and forceInline is
     * set, or when any child reports isFlow; isFlow returns it.
     */
    public boolean isInlineBlock;
    public InlineNodeList childNodes;
    /**
     * The attributes of this element.
     */
    public AttributeMap3 attributes;
    /**
     * {@code true} for elements created with the {@code (String, byte)} constructor.
     */
    public boolean isVoidTag;
    /**
     * Split class attribute, reused by getKeys while classStamp equals the attribute map's
     * modification count.
     */
    public String[] classNames;
    public long classStamp;

    /**
     * Child-list modification count at which elementChildren was last built.
     */
    public long childrenStamp;

    /**
     * Children that are SourceNode, in child order, as cached by getChildren.
     */
    public SourceNode[] elementChildren;

    /**
     * Set by setHidden for img, svg and br, and whenever any child reports isVisible6; returned by
     * isVisible6 and isEnabledFlag.
     */
    public boolean forceInline;

    /**
     * Set by setHidden when any child reports isFlow; returned by isReadOnly.
     */
    public boolean hasInlineChild;

    /**
     * Taken by setHidden from the first child that reports isVisible6: true when that child does
     * not report isFlow. Returned by isLocked.
     */
    public boolean hasLeadingBlock;

    /**
     * Same test as hasLeadingBlock, but kept from the last child that reports isVisible6; returned
     * by isSelected.
     */
    public boolean hasTrailingBlock;

    /**
     * Set by the parent's setHidden on its last child element reporting isFlow, and on a root with
     * no owner; returned by isHiddenFlag.
     */
    public boolean lastInBlock;

    /**
     * Uses the XHTML namespace and a new empty attribute map.
     */
    public HtmlElement2(String tagName) {
        this(tagName, "http://www.w3.org/1999/xhtml", new AttributeMap3());
    }

    /**
     * The byte value is never read; it only selects this overload.
     */
    public HtmlElement2(String tagName, byte ignored) {
        this(tagName, "http://www.w3.org/1999/xhtml", new AttributeMap3());
        this.isVoidTag = true;
    }

    public HtmlElement2(String tagName, String namespace, AttributeMap3 attributes) {
        StringUtils.hasText(tagName);

        this.tagName = tagName;
        this.namespace = namespace;
        this.childNodes = new InlineNodeList(this);
        this.attributes = attributes;
    }

    @Override
    public final boolean isVisible6() {
        return forceInline;
    }

    @Override
    public final boolean isFlow() {
        return isInlineBlock;
    }

    public final String getTagName() {
        return tagName;
    }

    public final String getNamespace() {
        return namespace;
    }

    /**
     * Depth-first and pre-order: this element is tested before its children, and the first match
     * in child order wins, so a deep match in an earlier child beats a shallow one in a later
     * child. Children the locator does not resolve to an element are skipped.
     */
    public final HtmlElement2 findByTagName(String tagName) {
        if (Text2.equalsNullSafe(this.tagName, tagName)) {
            return this;
        }

        for (int i = 0; i < childNodes.getCount(); i++) {
            var child = ComponentLocator.locate(childNodes.get2(i), HtmlElement2.class);
            if (child != null) {
                var elem = child.findByTagName(tagName);

                if (elem != null) {
                    return elem;
                }
            }
        }

        return null;
    }

    public final AttributeMap3 getAttributes() {
        return attributes;
    }

    public final InlineNodeList getChildNodes() {
        return childNodes;
    }

    @Override
    public final String[] getKeys() {
        // An empty or missing class attribute yields the shared EMPTY_CLASSES array instead of a
        // new one; any other value is split by StyleUtils2.splitTokens.
        if (classStamp != attributes.getModCount()) {
            var classAttr = attributes.getOrDefault("class", "");
            classNames = !Text2.equalsNullSafe(classAttr, "")
                    ? StyleUtils2.splitTokens(classAttr)
                    : EMPTY_CLASSES;

            this.classStamp = attributes.getModCount();
        }
        return classNames;
    }

    /**
     * Zero-length array shared by all elements whose class attribute is empty or missing.
     */
    public static String[] EMPTY_CLASSES = new String[0];

    @Override
    public final String lookup(String key, String defValue) {
        return this.attributes.getOrDefault(key, defValue);
    }

    @Override
    public final boolean isVisible() {
        // r stays true until a disqualifying child is seen; e records that one element child has
        // been found.
        boolean r = !false, e = false;

        // returns true if there is exactly one element as the single visible child
        for (var child : this.childNodes) {
            if (child instanceof HtmlElement2) {
                if (e) {
                    r = false;
                    break; // second element
                }

                e = true;
            } else if (child.isVisible6()) {
                r = false;
                break; // not an element and still visible
            }
        }

        // Example: children [a text node that does not report isVisible6, <b>] give true, [<b>,
        // <i>] give false at the second element, and no element child at all gives false.
        return e ? r : false;
    }

    @Override
    public final LocaleInfo[] getChildren() {
        // The cached array is returned while the child list's modification count is unchanged.
        if (childrenStamp == this.childNodes.getModCount()) {
            return this.elementChildren;
        }

        // Two passes, counting and then filling, so the array has exactly one slot per SourceNode
        // child.
        var size = 0;
        for (var node : this.childNodes) {
            if (node instanceof SourceNode) {
                size++;
            }
        }

        elementChildren = new SourceNode[size];

        var index = 0;
        for (var node : this.childNodes) {
            if (node instanceof SourceNode) {
                elementChildren[index++] = (SourceNode) node;
            }
        }

        childrenStamp = this.childNodes.getModCount();
        return this.elementChildren;
    }

    @Override
    public final String getName() {
        return tagName;
    }

    @Override
    public final boolean isDefault() {
        return this.isVoidTag;
    }

    @Override
    public final String getCode() {
        // returns the text of the first text child
        for (var i = 0; i < childNodes.getCount(); i++) {
            if (childNodes.get2(i) instanceof EscapedTextNode) {
                return ((EscapedTextNode) childNodes.get2(i)).getText();
            }
        }

        return "";
    }

    @Override
    public final String getLanguage() {
        // Walks up the owner chain, this element first, and returns the value of the nearest lang
        // attribute; if no element up to the root has one, the result is an empty string.
        var n = this;
        while (true) {
            var language = n.attributes.getEntry("lang");
            if (language != null) {
                return language.getSecond();
            }

            if (n.getOwner() == null) {
                break;
            }

            n = n.getOwner();
        }

        return "";
    }

    @Override
    public final LocaleInfo getParent() {
        return this.getOwner();
    }

    @Override
    public final LocaleInfo getFallback() {
        // Skips following siblings that are not SourceNode; null when none remains.
        for (var sibling = this.getNext(); sibling != null; sibling = sibling.getNext()) {
            if (sibling instanceof SourceNode) {
                return (SourceNode) sibling;
            }
        }
        return null;
    }

    @Override
    public final String getDisplayName() {
        return this.namespace;
    }

    @Override
    public final LocaleInfo getRoot() {
        // Mirror of getFallback going backwards: the nearest preceding SourceNode sibling, or
        // null.
        var sibling = this.getPrevious();
        while (sibling != null) {
            if (sibling instanceof SourceNode) {
                return (SourceNode) sibling;
            }

            sibling = sibling.getPrevious();
        }

        return null;
    }

    @Override
    public final boolean isLocked() {
        return this.hasLeadingBlock;
    }

    @Override
    public final void setHidden(boolean preformatted) {
        // All flags are reset first, so a repeated call reflects only the current children.
        this.hasLeadingBlock = false;
        this.hasTrailingBlock = false;
        this.hasInlineChild = false;
        this.forceInline = false;
        this.isInlineBlock = false;
        this.lastInBlock = false;

        // script and style end with every flag false and their children are not visited, so
        // descendants keep whatever flags an earlier run gave them.
        if ("script".equals(tagName) || "style".equals(tagName)) {
            return; // ignore content
        }

        if (("img".equals(this.tagName) || "svg".equals(this.tagName)) || "br".equals(this.tagName)) {
            this.forceInline = true;
        }

        // preformatted is only passed on to each child's setHidden, so once set by pre, xmp,
        // listing or plaintext it reaches the whole subtree below.
        if ("pre".equals(this.tagName) || "xmp".equals(this.tagName) || "listing".equals(this.tagName)
                || "plaintext".equals(this.tagName)) {
            preformatted = true;
        }

        // head stays true until the first child reporting isVisible6 has been seen.
        var head = true;
        HtmlElement2 lastElem = null;
        for (var child : this.childNodes) {
            // Each child is settled before its flags are read, so the subtree is processed
            // bottom-up.
            child.setHidden(preformatted);
            if (child.isVisible6()) {
                if (head) {
                    this.hasLeadingBlock = !child.isFlow();
                    head = false;
                }

                this.forceInline = true;
                this.hasTrailingBlock = !child.isFlow();
            }

            if (child.isFlow()) {
                this.hasInlineChild = true;
                var elem = ComponentLocator.locate(child, HtmlElement2.class);
                if (elem != null) {
                    lastElem = elem;
                }
            }
        }

        // Example: a block tag whose only child reports isVisible6 but not isFlow gets
        // forceInline, hasLeadingBlock and hasTrailingBlock true, hasInlineChild false, and
        // isInlineBlock true through the block-tag clause.
        this.isInlineBlock = (ElementDisplay.isBlockTag(this.tagName) && this.forceInline) || this.hasInlineChild;

        // Only the last flow child element is marked; earlier ones keep the false their own
        // setHidden reset gave them.
        if (lastElem != null) {
            lastElem.lastInBlock = true;
        }

        // A root element always ends with lastInBlock true.
        if (this.getOwner() == null) {
            this.lastInBlock = true;
        }
    }

    @Override
    public final boolean isHiddenFlag() {
        return this.lastInBlock;
    }

    @Override
    public final LocaleInfo getBase() {
        for (var i = 0; i < childNodes.getCount(); i++) {
            if (childNodes.get2(i) instanceof SourceNode) {
                return (SourceNode) childNodes.get2(i);
            }
        }

        return null;
    }

    @Override
    public final String translate(String key) {
        return attributes.getOrDefault(key, null);
    }

    @Override
    public final boolean isEnabledFlag() {
        return forceInline;
    }

    @Override
    public final boolean isReadOnly() {
        return hasInlineChild;
    }

    @Override
    public final boolean isSelected() {
        return hasTrailingBlock;
    }

    @Override
    public final void appendTo(StringBuilder sb, NamespaceResolver scope) {
        // The scope pushed here is popped at the end whether or not anything was written.
        scope.pushScope(this);

        // When the tag's prefix is not declared in this scope, neither the element nor its
        // children are written.
        if (scope.isPrefixDeclared(tagName)) {
            sb.append('<');
            Formatter.appendNonNull(sb, this.tagName);

            var attrs = this.attributes.toXmlString(scope);
            if (!Text2.equalsNullSafe(attrs, "")) {
                sb.append(' ');
                Formatter.appendNonNull(sb, attrs);
            }

            // An element with no children is written as a self-closing tag, such as <br />.
            if (this.childNodes.getCount() == 0) {
                Formatter.appendNonNull(sb, " />");
            } else {
                sb.append('>');

                // if the first child of an XHTML <pre>, <textarea> or <listing>
                // element is text starting with '\n', write an extra '\n'
                if ("http://www.w3.org/1999/xhtml".equals(
                        this.namespace) && ("pre".equals(tagName) || "textarea".equals(
                        tagName) || "listing".equals(tagName))
                        && this.childNodes.getCount() > 0 && this.childNodes.get2(0) instanceof EscapedTextNode) {
                    // HTML parsers drop one newline right after these start tags, so writing an
                    // extra one keeps the text's own leading newline when the output is parsed
                    // again.
                    var text = ((EscapedTextNode) this.childNodes.get2(0)).getText();
                    if (text.length() > 0 && text.charAt(0) == '\n') {
                        sb.append('\n');
                    }
                }

                for (var node : this.childNodes) {
                    node.appendTo(sb, scope);
                }

                // The closing tag repeats the same tagName as the start tag.
                Formatter.appendNonNull(Formatter.appendNonNull(sb, "</"), this.tagName).append('>');
            }
        }

        scope.popScope();
    }
}
