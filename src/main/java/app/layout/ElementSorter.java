package app.layout;

public final class ElementSorter {
}
