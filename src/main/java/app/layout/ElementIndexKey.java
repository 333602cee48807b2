/*
 * Pairs an HtmlElement with an int index as a value key, equal when the elements are equal and the
 * indices match, hashing as element hash times 397 XOR index.
 */
package app.layout;

import app.core.ObjectUtils;

public final class ElementIndexKey {
    /**
     * Both fields are public and mutable, so changing either after the key is stored in a hash
     * container changes its hash and breaks lookups.
     */
    public HtmlElement element;
    public int index;

    public ElementIndexKey(HtmlElement element, int index) {
        this.element = element;
        this.index = index;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (ObjectUtils.sameRef(null, other)) {
            return false;
        }
        if (ObjectUtils.sameRef(this, other)) {
            return true;
        }
        if (other.getClass() != ElementIndexKey.class) {
            return false;
        }
        ElementIndexKey typedOther = (ElementIndexKey) other;
        boolean result = this.element.equals(typedOther.element) && this.index == typedOther.index;
        return result;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int i = this.element.hashCode();
        return (i * 397) ^ this.index;
    }
}
