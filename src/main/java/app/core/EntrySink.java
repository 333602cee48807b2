package app.core;

/**
 * Receives the fonts a nested writer uses, keyed by the name it gives them, and hands out the
 * numbers of the ids it writes, so that nested output shares one font table and one id sequence.
 */
public interface EntrySink {
    void forward(String name, FontInfo2 info, boolean useGlyphNames);

    int nextIndex();
}
