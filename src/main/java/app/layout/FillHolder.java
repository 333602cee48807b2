package app.layout;

public final class FillHolder {
}
