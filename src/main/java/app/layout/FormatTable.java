package app.layout;

public final class FormatTable {
}
