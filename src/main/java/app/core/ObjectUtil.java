package app.core;

public final class ObjectUtil {
}
