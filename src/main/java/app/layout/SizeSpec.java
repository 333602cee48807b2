package app.layout;

/**
 * The languages theme fonts are chosen for (w:themeFontLang): initialSize holds the Latin
 * language, growSize the complex-script (bidi) language and maxSize the East Asian language, each
 * as a language id; 0 means none.
 */
public final class SizeSpec implements Cloneable {
    public int initialSize;
    public int growSize;
    public int maxSize;

    public final SizeSpec copy() {
        try {
            return (SizeSpec) this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
