package app.layout;

/**
 * A small state machine: modes 1 to 3 are set explicitly and take priority, while mode 0 derives
 * the reported mode from the on, pending, toggled and dirty flags.
 */
public final class ToggleState {
    public int mode;
    public boolean on;
    public boolean fresh;
    public boolean pending;
    public boolean dirty;
    public boolean toggled;

    public final boolean isOn() {
        return on;
    }

    public final int getMode() {
        // Mode 0 reports 4 when isActive holds and 0 otherwise; any stored mode outside 0 to 3
        // reports 0, since isActive requires mode 0.
        if (mode == 1)
            return 1;
        if (mode == 2)
            return 2;
        if (mode == 3)
            return 3;
        else {
            if (isActive())
                return 4;
            else
                return 0;
        }
    }

    public final void reset() {
        on = false;
        toggled = false;
        pending = false;
        dirty = false;
        fresh = true;
        mode = 0;
    }

    public final void flipPending(boolean newPending) {
        mode = 0;
        dirty = !dirty;
        pending = newPending;
    }

    public final void enable() {
        mode = 0;
        toggled = !toggled;
        on = true;
    }

    public final void disable() {
        mode = 0;
        toggled = !toggled;
        on = false;
    }

    public final void touch() {
        // Clears the mode only when fresh was already true, so the first touch after a useMode
        // call keeps that mode and the next one clears it.
        if (fresh)
            mode = 0;
        fresh = true;
    }

    public final boolean isActive() {
        // Requires on or pending, and when toggled and dirty are both set, on must equal pending;
        // on true, pending false, toggled and dirty true gives false.
        return mode == 0 && (on || pending) && (!toggled || !dirty || on == pending);
    }

    public final void useModeThree() {
        reset();
        mode = 3;
        fresh = false;
    }

    public final void useModeTwo() {
        reset();
        mode = 2;
        fresh = false;
    }

    public final void useModeOne() {
        reset();
        mode = 1;
        fresh = false;
    }
}
