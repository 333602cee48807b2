/*
 * Holds a settings object and a fallback map; getSettings creates empty settings on first request,
 * while getFallback stays null until setFallback is called.
 */
package app.layout;

public final class SettingsHolder {
    public DrawingShape2 settings;
    public ElementMap2 fallback;

    public final void setSettings(DrawingShape2 settings) {
        this.settings = settings;
    }

    public final void setFallback(ElementMap2 fallback) {
        this.fallback = fallback;
    }

    public final ElementMap2 getFallback() {
        return this.fallback;
    }

    public final DrawingShape2 getSettings() {
        if (this.settings == null) {
            this.settings = new DrawingShape2();
        }
        return this.settings;
    }
}
