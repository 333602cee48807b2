package app.layout;

public final class CellLinks {
    private CellLinks() {
    }
}
