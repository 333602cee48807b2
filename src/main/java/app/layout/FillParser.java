package app.layout;

public final class FillParser {
}
