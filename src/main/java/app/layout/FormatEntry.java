package app.layout;

public final class FormatEntry {
}
