package app.core;

public final class CodePoints {
    private CodePoints() {
    }
}
