package app.layout;

public final class FormatRef {
}
