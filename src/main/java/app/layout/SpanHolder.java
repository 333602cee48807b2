package app.layout;

/**
 * A layout part that ends on a text span: LayoutState3 reads the span that closes a cell's last
 * part to tell whether a row may be split after it.
 */
public interface SpanHolder {
    Span2 getSpan();
}
