package app.core;

/**
 * A value that carries one flag, given when it is made: for key parameters whether they are the
 * private half of a key pair.
 */
public class BooleanValue implements KeyPairMarker {
    public final boolean flag;

    public BooleanValue(boolean flag) {
        this.flag = flag;
    }

    public final boolean getFlag() {
        return this.flag;
    }
}
