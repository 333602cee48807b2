/*
 * Wraps a list of Glyph values built from text through GlyphRunBuilder, with a trim that drops
 * leading and trailing whitespace glyphs.
 */
package app.layout;

import app.core.CharUtils;
import java.util.ArrayList;

public final class TextSegments {

    public static TextSegments s_empty = new TextSegments();

    public ArrayList<Glyph> segments;

    public TextSegments() {
        this(new ArrayList<Glyph>());
    }

    public TextSegments(ArrayList<Glyph> segments) {
        this.segments = segments;
    }

    public static TextSegments fromString(String text,
            TextProperties2 properties) {
        GlyphRunBuilder results = new GlyphRunBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Every character gets the same text properties.
            results.append(text.charAt(i), properties);
        }
        return results.build();
    }

    public final int count() {
        return segments.size();
    }

    public final Glyph get(int index) {
        return segments.get(index);
    }

    public final TextSegments trim() {
        // An empty list returns this instance and an all-whitespace list returns the shared
        // s_empty; otherwise a new run spans the first to the last non-whitespace glyph and keeps
        // inner whitespace, so " a b " keeps glyphs 1 to 3.
        if (segments.size() == 0) return this;
        boolean found = false;
        int first = -1;
        int last = -1;
        for (int i = 0; i < segments.size(); i++) {
            Glyph segment = segments.get(i);
            if(!CharUtils.isWhitespace(segment.getChar())) {
                if(!found) {
                    first = last = i;
                    found = true;
                } else {
                    last = i;
                }
            }
        }
        if(!found) return s_empty;
        GlyphRunBuilder builder = new GlyphRunBuilder();
        for(int i=first;i<=last;++i) {
            builder.add(get(i));
        }
        return builder.build();
    }
}
