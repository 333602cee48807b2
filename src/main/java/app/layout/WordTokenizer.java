/*
 * Splits text into alternating runs of word characters and spaces: next advances by one run, and
 * getToken and isSpaceToken report it. A single space between other characters belongs to the word
 * run, while two or more adjacent spaces form a space run.
 */
package app.layout;

import app.core.StringUtils;

public final class WordTokenizer {
    public String text;
    public String token;
    public int position;
    public boolean trailingSpace;
    public boolean tokenIsSpace;

    public WordTokenizer(String str, boolean z) {
        StringUtils.hasText(str);
        this.text = str;
        this.trailingSpace = z;
    }

    /**
     * Returns false and clears token once the end is reached; "a  b" yields "a", "  ", "b",
     * whereas "a b" yields a single token.
     */
    public final boolean next() {
        if (this.position >= this.text.length()) {
            this.token = null;
            this.tokenIsSpace = false;
            return false;
        }
        int i = this.position;
        this.tokenIsSpace = isSpaceRun(i);
        // advance while the characters stay of the same kind
        while (++this.position < this.text.length() && isSpaceRun(this.position) == this.tokenIsSpace) {
        }
        int i2 = this.position - i;
        this.token = this.text.substring(i, i2 + i);
        return true;
    }

    /**
     * A space counts when a neighbouring character is also a space; a lone space at index 0
     * follows trailingSpace, and a lone space elsewhere does not count.
     */
    public final boolean isSpaceRun(int i) {
        if (this.text.charAt(i) == ' ') {
            int i2 = i + 1;
            if (i2 < this.text.length() && this.text.charAt(i2) == ' ') {
                return true;
            }
            int i3 = i - 1;
            if (i3 >= 0) {
                return this.text.charAt(i3) == ' ';
            }
            return this.trailingSpace;
        }
        return false;
    }

    public final boolean isSpaceToken() {
        return this.tokenIsSpace;
    }

    public final String getToken() {
        return this.token;
    }
}
