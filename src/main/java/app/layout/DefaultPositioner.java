package app.layout;

public final class DefaultPositioner {
}
