package app.layout;

public final class EmptyItem {
}
