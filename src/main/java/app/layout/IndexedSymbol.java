package app.layout;

/**
 * Series descriptor with only a size.
 *
 */
public final class IndexedSymbol extends SeriesDescriptor {
 public IndexedSymbol(int size) {super(size, 0, null);}
}
