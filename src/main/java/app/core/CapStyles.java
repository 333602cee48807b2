package app.core;

public final class CapStyles {
    private CapStyles() {
    }
}
