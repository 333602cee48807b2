package app.core;

public final class NumeralUtils {
}
