package app.core;

public final class KeyParser {
}
