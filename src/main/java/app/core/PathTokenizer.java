/*
 * Splits text at each '.' into segments, one per nextSegment call; position holds the next start
 * index, or -1 once the last segment has been returned. For "a.b" the calls give "a", then "b",
 * then null; "a." gives "a" and then "".
 */
package app.core;

public final class PathTokenizer {

    public String text;
    public int position;

    public PathTokenizer(String text) {
        this.text = text;
        this.position = 0;
    }

    public boolean hasMore() {
        return position != -1;
    }

    public String nextSegment() {
        String result;
        int index;

        index = this.position;
        if (index == -1) return null;

        index = this.text.indexOf('.', this.position);

        if (index == -1) {
            result = this.text.substring(this.position);
            this.position = -1;
            return result;
        }

        result = this.text.substring(this.position, index);
        this.position = index + 1;
        return result;
    }
}
