/*
 * Visitor step that rebuilds text runs over a node range. visit builds a MarkTrackingScanner from
 * the stored nodes and start element. It then hands TextRunBuilder2.process the range, the type-8
 * elements obtained from each range endpoint through NodeUtils2.getChildOrSelf, and the stored end
 * element.
 */
package app.layout;

public final class LayoutStep implements ElementVisitor {

    public Iterable<Node5> nodes;
    public DocumentElement start;
    public DocumentElement end;

    public LayoutStep(Iterable<Node5> nodes, DocumentElement start, DocumentElement end)
    {
        this.nodes = nodes;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void visit(NodeRange3 range) throws Exception
    {
        MarkTrackingScanner tracker = new MarkTrackingScanner(this.nodes, this.start);
        // The range itself is the node sequence the builder walks; this.nodes only feeds the
        // tracking scanner.
        TextRunBuilder2.process(range,
            (DocumentElement) NodeUtils2.getChildOrSelf(range.getStart().getNode(), 8),
            (DocumentElement) NodeUtils2.getChildOrSelf(range.getEnd().getNode(), 8),
            tracker,
            this.end);
    }
}
