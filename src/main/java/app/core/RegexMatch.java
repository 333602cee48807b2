package app.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements a regex match
 *
 * @see Matcher
 */
public final class RegexMatch {
    public Matcher matcher;
    public boolean found;
    public RegexGroups groups;

    public RegexMatch(Pattern pattern, String input) {
        matcher = pattern.matcher(input);
        // Searches the whole input, and found records whether find succeeded.
        found = matcher.find();
    }

    public RegexMatch(Pattern pattern, String input, int startIndex) {
        matcher = pattern.matcher(input);
        // startIndex must lie between 0 and the input length, or region throws
        // IndexOutOfBoundsException.
        matcher.region(startIndex, input.length());
        found = matcher.find();
    }

    /**
     * Matches only at the start of the region; the byte parameter only selects this overload.
     */
    public RegexMatch(Pattern pattern, String input, int startIndex, byte anchoredMarker) {
        matcher = pattern.matcher(input);
        matcher.region(startIndex, input.length());
        found = matcher.lookingAt();
    }

    public RegexMatch(Pattern pattern, String text, int index, int length) {
        matcher = pattern.matcher(text);
        // The region ends at index + length, so both values must keep it within text.
        matcher.region(index, length + index);
        found = matcher.find();
    }

    /**
     * Gets the starting position in the input string where match occurred
     */
    public final int start() {
        // Valid only when found is true; otherwise Matcher throws IllegalStateException.
        return matcher.start();
    }

    /**
     * Gets the length of text that was matched
     */
    public final int length() {
        // Has the same precondition as start: a match must have been found.
        return matcher.end() - matcher.start();
    }

    /**
     * Returns the actual substring of input that matched the fragment
     */
    public final String getMatchedText() {
        // Returns an empty string when nothing matched, so toString never throws.
        return found ? matcher.group() : "";
    }

    /**
     * Gets the underlying regex matcher object for this match
     */
    public final Matcher getMatcher() {
        return matcher;
    }

    /**
     * Gets the specific matched regex groups
     */
    public final RegexGroups getGroups() {
        if (groups == null) {
            // Groups are created once, on first request, and then reused.
            groups = new RegexGroups(this);
        }
        return groups;
    }

    /**
     * Gets a value indicating if match was found
     */
    public final boolean isFound() {
        return found;
    }

    /** {@inheritDoc} */
    @Override
    final public String toString() {
        return getMatchedText();
    }
}
