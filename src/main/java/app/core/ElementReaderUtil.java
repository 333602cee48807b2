package app.core;

public final class ElementReaderUtil {
}
