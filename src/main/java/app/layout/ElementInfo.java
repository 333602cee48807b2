package app.layout;

public final class ElementInfo {
    /** Whether the span's name labels are rendered (DocumentRenderer.prepareElement); off by default. */
    public boolean active;

    public boolean isActive() {
        return active;
    }
}
