package app.layout;

public final class FontSaverAdapter {
}
