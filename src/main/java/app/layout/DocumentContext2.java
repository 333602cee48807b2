/*
 * Groups a PropertyList and its StyleHolder4 with a BorderSet that the constructor derives once
 * from that list through BorderSet.fromStyle. The fields are public, so reassigning document later
 * does not recompute metrics.
 */
package app.layout;

public final class DocumentContext2 {

    public PropertyList document;
    public StyleHolder4 context;
    public BorderSet metrics;

    public DocumentContext2(PropertyList doc, StyleHolder4 ctx) {
        this.document = doc;
        this.context = ctx;
        this.metrics = BorderSet.fromStyle(doc);
    }

    public final StyleHolder4 getContext() {
        return context;
    }

    public final BorderSet getMetrics() {
        return metrics;
    }

    public final PropertyList getDocument() {
        return document;
    }
}
