/*
 * Implements StringTransform by passing the input to NamespaceUris2's strict conversion when upper
 * is set, and to its transitional conversion otherwise.
 */
package app.layout;

import app.core.StringTransform;

public final class CaseTransform implements StringTransform {
    public boolean upper;

    @Override
    public final String apply(String original) {
        return this.upper ? NamespaceUris2.toStrictUri(original) : NamespaceUris2.toTransitionalUri(original);
    }

    public CaseTransform(boolean upper) {
        this.upper = upper;
    }
}
