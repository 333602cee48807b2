package app.layout;

public final class EmptyGraphicsState {
}
