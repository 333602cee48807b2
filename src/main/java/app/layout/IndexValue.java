/*
 * Holds an index that may be -1; the constructor rejects any value below -1 with
 * IllegalArgumentException.
 */
package app.layout;

/**
 * Indexed value, including 'invalid' values.
 */
public final class IndexValue {

    public int value;

	public IndexValue(int value) {
        if (value < -1){
            throw new IllegalArgumentException("Unexpected value.");
        }

        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
