package app.layout;

public final class FlowSection {
}
