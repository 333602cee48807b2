/*
 * Holds bold, italic and hidden flags, a dirty flag and a SpacingConfig. copyState returns a plain
 * clone that shares the same SpacingConfig, while cloneState also copies it so the clone can
 * change spacing independently. consumeDirty reports the dirty flag and clears it only when flush
 * is true.
 */
package app.layout;

/**
 * Current text formatting state with visibility flags and spacing configuration.
 */
public class StyleState2 implements Cloneable {
    public boolean bold;
    public boolean italic;
    public boolean hidden;
    public boolean dirty;
    public SpacingConfig values;

    public StyleState2() {
        values = new SpacingConfig();
    }

    public SpacingConfig getValues() {
        return values;
    }

    public boolean isShown() {
        return !hidden;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public Object copyState() {

        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public final boolean consumeDirty(boolean flush) {
        boolean value = dirty;
        if (flush) {
            this.dirty = false;
        }
        return value;
    }

    public final StyleState2 cloneState() {
        StyleState2 clone = (StyleState2) copyState();
        clone.values = values.copy();
        return clone;
    }
}
