/*
 * Holds five boolean flags that are exposed through getters; only flagE starts true. There are no
 * setters, so the public fields are assigned directly.
 */
package app.layout;

public class ToggleFlags {


    public boolean flagB;

    public boolean flagA;

    public boolean flagC;

    public boolean flagD;

    public boolean flagE;


    /**
     * Creates attributes instance with default settings.
     */
    public ToggleFlags() {
        // The other four flags keep Java's default of false.
        this.flagE = true;
    }


    public boolean isFlagE() {
        return (this.flagE);
    }


    public boolean isFlagD() {
        return (this.flagD);
    }


    public boolean isFlagB() {
        return (this.flagB);
    }


    public final boolean isFlagC() {
        return (this.flagC);
    }


    public final boolean isFlagA() {
        return (this.flagA);
    }


}
