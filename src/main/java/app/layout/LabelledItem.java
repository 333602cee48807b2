/*
 * Cloneable base holding a title, a label and an enabled flag, with plain getters and setters.
 * copy and cloneObject use Object.clone, so a copy carries these field values over without further
 * copying; title and label start as empty strings, not null.
 */
package app.layout;

public abstract class LabelledItem extends Prototype {

    public String title = "";
    public String label = "";

    public boolean enabled;

    @Override
    public final Prototype copy() {
        return (LabelledItem) cloneObject();
    }

    @Override
    public final Object cloneObject() {
        try {
            return clone();
        }
        catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public final String getLabel() {
        return this.label;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final String getTitle() {
        return this.title;
    }
}
