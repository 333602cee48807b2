package app.layout;

public final class FormatRunList {
}
