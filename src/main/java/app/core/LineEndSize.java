package app.core;

public final class LineEndSize {
}
