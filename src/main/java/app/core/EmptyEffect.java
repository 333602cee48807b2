package app.core;

/**
 * Called by BidiParagraph once the character types and levels are resolved and before tokens
 * are built from them, so the caller can adjust them.
 */
public interface EmptyEffect {
    void apply(BidiParagraph paragraph, CharCursor[] chars);
}
