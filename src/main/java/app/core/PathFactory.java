package app.core;

public final class PathFactory {
}
