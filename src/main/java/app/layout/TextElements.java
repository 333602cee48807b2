package app.layout;

import java.text.BreakIterator;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The text elements of a string, in order: one per user-perceived character, so a surrogate pair
 * or a base character with its combining marks stays one element.
 */
public final class TextElements implements Iterable<String> {
    public final String text;

    public TextElements(String text) {
        this.text = text;
    }

    @Override
    public final Iterator<String> iterator() {
        final BreakIterator boundaries = BreakIterator.getCharacterInstance();
        boundaries.setText(this.text);
        return new Iterator<String>() {
            public int start = boundaries.first();
            public int end = boundaries.next();

            @Override
            public final boolean hasNext() {
                return this.end != BreakIterator.DONE;
            }

            @Override
            public final String next() {
                if (this.end == BreakIterator.DONE) {
                    throw new NoSuchElementException();
                }
                String element = TextElements.this.text.substring(this.start, this.end);
                this.start = this.end;
                this.end = boundaries.next();
                return element;
            }
        };
    }
}
