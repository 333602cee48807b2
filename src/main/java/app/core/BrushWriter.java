package app.core;

public final class BrushWriter {
    private BrushWriter() {
    }
}
