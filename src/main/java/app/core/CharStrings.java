package app.core;

public final class CharStrings {
    private CharStrings() {
    }
}
