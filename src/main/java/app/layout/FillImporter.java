package app.layout;

public final class FillImporter {
}
