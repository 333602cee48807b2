package app.layout;

import java.util.function.Supplier;

/**
 * A position in a chain of parts linked through nextPart. The chain is read afresh from its head
 * on every move, so parts added or removed since the last move are seen.
 */
public final class Part3Iterator1<T extends Parent> {
    public Supplier<T> head;
    public T current;
    public int index = -1;

    public Part3Iterator1(Supplier<T> head) {
        this.head = head;
    }

    /**
     * Moves onto the part and returns true; when the chain does not hold it, the position is
     * cleared (index -1) and false is returned.
     */
    public final boolean moveTo(T part) {
        int i = 0;
        for (Parent p = head.get(); p != null; p = p.nextPart, i++) {
            if (p == part) {
                current = part;
                index = i;
                return true;
            }
        }
        current = null;
        index = -1;
        return false;
    }

    /**
     * Zero-based position of the current part, or -1 when there is none.
     */
    public final int getIndex() {
        return index;
    }
}
