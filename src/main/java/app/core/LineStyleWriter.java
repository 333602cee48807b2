package app.core;

public final class LineStyleWriter {
}
