package app.layout;

/**
 * A floating layout part that knows its height once measured; LayoutState3 compares it with the
 * space left in a region (parts of kind 32 give their extent instead).
 */
public interface SizedPart {
    int getMeasuredHeight();
}
