package app.layout;

public final class FillFormat {
}
