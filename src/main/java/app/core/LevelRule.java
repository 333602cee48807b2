package app.core;

import java.util.ArrayList;

/**
 * Chooses the embedding level of a paragraph as the bidi splitter meets it; the paragraphs met so
 * far are passed along.
 */
public interface LevelRule {
    int level(ArrayList<BidiParagraph> paragraphs, String text) throws Exception;
}
