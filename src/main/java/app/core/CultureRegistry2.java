package app.core;

public final class CultureRegistry2 {
    private CultureRegistry2() {
    }
}
