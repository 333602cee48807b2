package app.core;

public final class IntArrayUtil {
}
