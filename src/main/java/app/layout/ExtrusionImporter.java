package app.layout;

public final class ExtrusionImporter {
}
