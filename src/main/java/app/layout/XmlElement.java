/*
 * Lightweight XHTML element node that answers the SourceNode queries. It stores attributes in an
 * IndexedMap, children in an ElementList3, and its own position among its parent's children.
 * Creating an element with a parent appends it there and records the index that add returns; a
 * root element gets -1. Sibling and child lookups use that index, and the language is inherited by
 * walking up through parents.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.IndexedMap;
import app.core.StringUtils;

public final class XmlElement implements SourceNode {
    public String localName;
    public IndexedMap<String> attributes;
    public ElementList3 children;
    public int index;
    public XmlElement parent;

    public XmlElement(String localName) {
        this(localName, null);
    }

    public XmlElement(String localName, XmlElement parent) {
        StringUtils.hasText(localName);
        this.localName = localName;
        this.attributes = new IndexedMap<>(false);
        this.children = new ElementList3();
        if (parent != null) {
            // The index is taken once, at creation, from the value add returns.
            this.index = parent.children.add(this);
            this.parent = parent;
        } else {
            this.index = -1;
        }
    }

    @Override
    public final boolean isDefault() {
        return false;
    }

    @Override
    public final String getCode() {
        return "";
    }

    @Override
    public final String getDisplayName() {
        // Always reports the fixed XHTML namespace URI, whatever the element.
        return "http://www.w3.org/1999/xhtml";
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final String[] getKeys() {
        // The class attribute is split into tokens; a missing class is looked up as "", which is
        // what gets split.
        return StyleUtils2.splitTokens(this.lookup("class", ""));
    }

    @Override
    public final boolean isHiddenFlag() {
        return false;
    }

    @Override
    public final boolean isEnabledFlag() {
        return false;
    }

    @Override
    public final String lookup(String str, String str2) {
        // The fallback value is returned only when the key is absent; a present key returns its
        // stored value as it is.
        if (this.attributes.containsKey(str)) {
            return this.attributes.get(str);
        }
        return str2;
    }

    @Override
    public final boolean isReadOnly() {
        return false;
    }

    @Override
    public final boolean isVisible() {
        // True only for an element with exactly one child.
        return this.children.getCount() == 1;
    }

    @Override
    public final boolean isSelected() {
        return false;
    }

    @Override
    public final LocaleInfo[] getChildren() {
        return this.children.toArray();
    }

    @Override
    public final String getName() {
        return this.localName;
    }

    @Override
    public final String getLanguage() {
        XmlElement current = this;
        do {
            // For example, if lang is set only on the grandparent, it is found on the third pass;
            // if no element up the chain has one, the result is "".
            String language = CacheUtil.getValue(current.attributes, "lang");
            if (language != null) {
                return language;
            }
            current = current.parent;
        } while (current != null);
        return "";
    }

    @Override
    public final LocaleInfo getParent() {
        return this.parent;
    }

    @Override
    public final LocaleInfo getFallback() {
        XmlElement parent = this.parent;
        if (parent == null) {
            return null;
        }
        // Returns the next sibling; the last child and a root element both give null.
        if (this.index < parent.children.getCount() - 1) {
            return this.parent.children.itemAt(this.index + 1);
        }
        return null;
    }

    @Override
    public final LocaleInfo getRoot() {
        XmlElement parent = this.parent;
        if (parent == null) {
            return null;
        }
        // Returns the previous sibling; the first child and a root element both give null.
        if (this.index > 0) {
            return parent.children.itemAt(this.index - 1);
        }
        return null;
    }

    @Override
    public final LocaleInfo getBase() {
        // Returns the first child, or null when there are no children.
        if (children.getCount() != 0) {
            return children.itemAt(0);
        }
        return null;
    }

    @Override
    public final String translate(String str) {
        // Unlike lookup, there is no default value; the raw attribute lookup through CacheUtil is
        // returned.
        return CacheUtil.getValue(this.attributes, str);
    }
}
