package app.layout;

public final class DefaultNode {
}
