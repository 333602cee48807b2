/*
 * Renders each group member of the wrapped DocumentPart as a Timing between the paginator's
 * onStart and onReset calls.
 */
package app.layout;

public final class RepeatVisitor extends LayoutNode3 {
    /**
     * Integer.MIN_VALUE means not yet computed; the maximum child extent is then computed once and
     * reused by later renders.
     */
    public int cachedCount;

    public RepeatVisitor(Parent element) {
        super(element);
        this.cachedCount = Integer.MIN_VALUE;
    }

    @Override
    public final void render(Listener paginator) throws Exception {
        DocumentPart entry = (DocumentPart) this.element;
        paginator.onStart(this);
        for (DocumentPart body : entry.collectGroup()) {
            long index = this.element.getPreferredSize();
            if (this.cachedCount == Integer.MIN_VALUE) {
                this.cachedCount = DocumentPart.maxChildExtent((DocumentPart) this.element);
            }
            int total = this.cachedCount;
            new Timing(body, index, total).render(paginator);
        }
        paginator.onReset();
    }
}
