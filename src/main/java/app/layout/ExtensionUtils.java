package app.layout;

public final class ExtensionUtils {
}
