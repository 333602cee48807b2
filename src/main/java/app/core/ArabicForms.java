package app.core;

public final class ArabicForms {
    private ArabicForms() {
    }
}
