package app.core;

public class GeneralGlyphFilter {
}
