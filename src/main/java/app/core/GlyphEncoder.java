package app.core;

public class GlyphEncoder {
}
