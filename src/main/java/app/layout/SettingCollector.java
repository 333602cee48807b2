package app.layout;

/**
 * Collects the UseFormerTextWrapping items of one settings element. The document keeps the
 * current compatibility mode only while no item asks for the former text wrapping.
 */
public final class SettingCollector {
    public boolean enabled;

    /**
     * @param enabled the result of the settings read before, true when there was none
     */
    public SettingCollector(boolean enabled) {
        this.enabled = enabled;
    }

    public final void record(boolean useFormerTextWrapping) {
        if (useFormerTextWrapping) {
            this.enabled = false;
        }
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
