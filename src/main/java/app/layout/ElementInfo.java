package app.layout;

public final class ElementInfo {
}
