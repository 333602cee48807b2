/*
 * Holds a first and last index and a level as mutable fields with plain accessors; first and last
 * stay at Integer.MIN_VALUE until set, level starts at 0.
 */
package app.layout;

public class IndexRange extends NamedElement2 {
    public int first = Integer.MIN_VALUE;
    public int last = Integer.MIN_VALUE;
    public int level = 0;
    public final int getFirst() {
        return this.first;
    }
    public final void setFirst(int value) {
        this.first = value;
    }
    public final void setLevel(int value) {
        this.level = value;
    }
    public final void setLast(int value) {
        this.last = value;
    }
    public final int getLevel() {
        return this.level;
    }
    public final int getLast() {
        return this.last;
    }
}
