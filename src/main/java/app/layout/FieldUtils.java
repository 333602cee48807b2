package app.layout;

public final class FieldUtils {
}
