package app.layout;

public final class FloatItem {
}
