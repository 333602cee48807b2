package app.core;

public final class CharTypes {
    private CharTypes() {
    }
}
