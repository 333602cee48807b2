package app.core;

import java.util.ArrayList;

/**
 * Cuts the text of a run into words: each space becomes a stretchable space, each line break
 * (CR, LF or CR LF) a break word, and every stretch of other characters a text word.
 */
public final class WordSplitter {
    public DocumentContext context;

    public WordSplitter(DocumentContext context) {
        this.context = context;
    }

    public final ArrayList<Word> split(TextUnit run) throws Exception {
        ArrayList<Word> words = new ArrayList<Word>();
        String text = run.getText();
        StringBuilder word = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char ch = text.charAt(i);
            if (ch == ' ' || ch == '\r' || ch == '\n') {
                flush(run, word, words);
                if (ch == ' ') {
                    words.add(new SpaceCharacter(context, run, 1));
                    i++;
                } else {
                    // CR LF is one break.
                    int length = ch == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n' ? 2 : 1;
                    words.add(new TextSegment2(run.getFontSize(), run, text.substring(i, i + length), 2));
                    i += length;
                }
            } else {
                word.append(ch);
                i++;
            }
        }
        flush(run, word, words);
        return words;
    }

    /** Adds the characters gathered so far as a text word, and starts a new one. */
    public final void flush(TextUnit run, StringBuilder word, ArrayList<Word> words) throws Exception {
        if (word.length() != 0) {
            words.add(new TextSegment2(run.getFontSize(), run, word.toString(), 0));
            word.setLength(0);
        }
    }
}
