/*
 * Base for graphics objects that hold one int value, with copies made through Object.clone.
 * createDefault returns a ValueHolder4 built from Color2.DEFAULT; subclasses implement encode.
 */
package app.core;

public abstract class GraphicsObject implements Cloneable {
    public int value;

    public GraphicsObject(int value) {
        this.value = value;
    }

    public static GraphicsObject createDefault() {
        return new ValueHolder4(Color2.DEFAULT);
    }

    public final int getValue() {
        return value;
    }

    /**
     * The checked CloneNotSupportedException is wrapped in an unchecked exception, so callers need
     * no throws clause.
     */
    public final Object copyObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public GraphicsObject copy() {
        return (GraphicsObject) copyObject();
    }

    public boolean isEmpty() {
        return false;
    }

    public abstract void encode(Decoder decoder) throws Exception;
}
