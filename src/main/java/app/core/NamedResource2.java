/*
 * Holds a name and resolves it to a FontInfo2 by passing it, with the caller's constant, to a
 * FontResolver2.
 */
package app.core;

public final class NamedResource2 {
    public final String name;

    public NamedResource2(String name) {
        this.name = name;
    }

    public final FontInfo2 resolve(int constant, FontResolver2 resolver) {
        return resolver.lookup(name, constant);
    }
}
