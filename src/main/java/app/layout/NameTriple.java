/*
 * Holds a prefix, a main part and a suffix string. Only the suffix can be changed through a
 * setter, and copy is a field-by-field clone.
 */
package app.layout;

public final class NameTriple implements Cloneable {

    public String prefix;
    public String main;
    public String suffix;

    /**
     * The class implements Cloneable, so clone does not throw here; the catch only satisfies the
     * checked exception.
     */
    public final Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public NameTriple(String prefix, String main, String suffix) {
        this.prefix = prefix;
        this.main = main;
        this.suffix = suffix;
    }

    public final String getPrefix() {
        return prefix;
    }

    public final String getMain() {
        return main;
    }

    public final String getSuffix() {
        return suffix;
    }
    
    public final void setSuffix(String suffix) {
        this.suffix = suffix;
    }
    
    public final NameTriple copy() {
        return (NameTriple)cloneObject();
    }
}
