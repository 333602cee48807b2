package app.core;

public final class GlyphTableWriter {
}
