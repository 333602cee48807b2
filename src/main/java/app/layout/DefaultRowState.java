package app.layout;

public final class DefaultRowState {
}
