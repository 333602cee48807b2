package app.core;

import java.util.ArrayList;

/**
 * The matches of a pattern in a text, left to right and without overlap.
 */
public final class MatchCollection {
    public final ArrayList<RegexMatch> matches = new ArrayList<RegexMatch>();

    public final void add(RegexMatch match) {
        matches.add(match);
    }

    public final int getCount() {
        return matches.size();
    }

    public final RegexMatch get(int index) {
        return matches.get(index);
    }
}
