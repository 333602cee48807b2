package app.core;

public class GlyphMapper2 {
}
