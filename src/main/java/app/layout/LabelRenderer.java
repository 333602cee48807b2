package app.layout;

public final class LabelRenderer {
    private LabelRenderer() {
    }
}
