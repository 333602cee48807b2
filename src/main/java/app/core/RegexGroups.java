package app.core;

import java.util.regex.Matcher;

/**
 * Represents a collection of matched groups for regular expression pattern.
 *
 */
public final class RegexGroups {

    public RegexMatch matcher;

    /**
     * Initializes a new instance of the {@link app.core.RegexGroups} class.
     *
     * @param matcher A matcher instance containing regular expression pattern matching data.
     */
    public RegexGroups(RegexMatch matcher) {
        this.matcher = matcher;
    }

    /**
     * Returns the number of captured groups.
     *
     * @return The number of captured groups.
     */
    public int getGroupCount() {
        // groupCount excludes group 0, the whole match, so one is added. The pattern (a)(b) gives
        // 3.
        return matcher.getMatcher().groupCount() + 1;
    }

    /**
     * Returns ith group captured by the pattern.
     *
     * @param offset The offset of the group.
     * @return A text string containing group text.
     */
    public TextSegment getGroup(int offset) {
        String group = null;
        int position = 0;
        // No match, an offset out of range, or a group that did not take part all yield
        // TextSegment.EMPTY instead of an exception.
        if (matcher.isFound() && offset >= 0 && offset < getGroupCount()) {
            Matcher m = matcher.getMatcher();
            group = m.group(offset);
            position = m.start(offset);
        }

        return group == null ? TextSegment.EMPTY : new TextSegment(group, position, true);
    }
}
