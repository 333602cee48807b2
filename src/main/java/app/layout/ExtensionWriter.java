package app.layout;

public final class ExtensionWriter {
}
