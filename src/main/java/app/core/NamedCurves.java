package app.core;

public final class NamedCurves {
}
