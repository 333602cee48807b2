package app.layout;

public final class FormatSource {
}
