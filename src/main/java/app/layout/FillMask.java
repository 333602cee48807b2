package app.layout;

public final class FillMask {
}
