package app.core;

public final class Collators {
    private Collators() {
    }
}
