package app.core;

public abstract class GlyphRecord {
}
