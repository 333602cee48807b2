package app.layout;

/** Represents a collection with size (count). */
public interface Countable {

    /**
     * Gets the number of items contained in this instance.
     * @return The number of items contained in this instance.
     */

    int getCount();

    /**
     * Gets a value indicating whether this instance is empty.
     * @return {@code true} if this instance is empty; otherwise, {@code false}.
     */

    boolean isEmpty2();
}
