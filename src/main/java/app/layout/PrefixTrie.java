package app.layout;

import java.util.HashMap;
import app.core.CacheUtil;
import app.core.StringUtils;

/**
 * Stores set of strings and associated replacement, allowing lookup of
 * complete and partial keys.
 *
 */
public final class PrefixTrie {

    public static TextHolder EMPTY = new TextHolder();

    // Keyed by input character, then by current state; the value is the next state.
    public HashMap<Character, HashMap<TextHolder, TextHolder>> children = new HashMap<>();

    public TextHolder root = new TextHolder();

    /**
     * Adds string translation to dictionary.
     *
     * @param source - Text string to translate to new text
     * @param replacement - Text for the match
     */
    public final void insert(String source, String replacement) {
        StringUtils.hasText(source);
        StringUtils.hasText(replacement);
        TextHolder node = this.root;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            HashMap<TextHolder, TextHolder> matches = CacheUtil.get(this.children, c);
            if (matches == null) {
                matches = new HashMap<>();
                this.children.put(c, matches);
            }
            TextHolder fNode = CacheUtil.get(matches, node);
            if (fNode == null) {
                fNode = new TextHolder();
                matches.put(node, fNode);
            }
            // Each state passed while inserting is disabled, and contains reports exactly that
            // disabled flag.
            node.disable();
            node = fNode;
        }
        // Inserting the same source again overwrites the earlier replacement.
        node.setText(replacement);
    }

    /**
     * Gets the state reached by the string, or an empty state if none.
     *
     * @param query
     * @return
     */
    public final TextHolder find(String query) {
        // A null or empty query returns root.
        TextHolder result = this.root;
        if (query != null) {
            for (int i = 0; i < query.length(); i++) {
                char c = query.charAt(i);
                HashMap<TextHolder, TextHolder> state = CacheUtil.get(this.children, c);
                if (state == null) {
                    // A missing transition returns the shared EMPTY state instead of null. Changes
                    // to EMPTY affect every failed lookup.
                    return EMPTY;
                }
                TextHolder next = CacheUtil.get(state, result);
                if (next == null) {
                    return EMPTY;
                }
                result = next;
            }
        }
        return result;
    }

    /**
     * Gets if string is defined entirely or partially in dictionary.
     *
     * @param query
     * @return
     */
    public final boolean contains(String query) {
        // True when the reached state was disabled by insert, as a prefix of a stored key.
        return !this.find(query).isEnabled();
    }

    /**
     * Gets match, if defined, of string to dictionary.
     *
     * @param query
     * @return
     */
    public final String lookup(String query) {
        return this.find(query).getText();
    }

}
