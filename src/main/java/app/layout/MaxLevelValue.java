package app.layout;

/**
 * A fixed length value with level 9.
 *
 */
public final class MaxLevelValue extends LengthValue {

    @Override
    public boolean isFixed() {
        return true;
    }

    @Override
    public int getLevelValue() {
        return 9;
    }
}
