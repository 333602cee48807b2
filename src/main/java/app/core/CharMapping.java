package app.core;

public final class CharMapping {
    private CharMapping() {
    }
}
