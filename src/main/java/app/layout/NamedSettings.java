/*
 * Pairs a name with a TextProperties2 instance created at construction.
 */
package app.layout;

public final class NamedSettings {
    public String name;
    public TextProperties2 settings;

    public NamedSettings() {
        settings = new TextProperties2();
    }
}
