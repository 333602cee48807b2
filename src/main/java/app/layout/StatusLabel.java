/*
 * Mutable prototype carrying a label and an enabled flag, plus a done flag that markDone sets and
 * nothing here clears; getType reports the fixed type code 14.
 */
package app.layout;

public final class StatusLabel extends Prototype {

    public String label;
    public boolean enabled;
    public boolean done;

    public final void setLabel(String l) {
        label = l;
    }

    public final void setEnabled(boolean e) {
        enabled = e;
    }

    public final void markDone() {
        done = true;
    }

    public final boolean isDone() {
        return done;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final String getLabel() {
        return label;
    }

    @Override
    public final int getType() {
        return 14;
    }
}
