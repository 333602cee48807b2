/*
 * Abstract holder of one named value of a document, with its index, an ImageField format, a label
 * and a description; the constructor fills every public field, and only description, format and
 * value have getters.
 */
package app.layout;

public abstract class NamedValue4 {
    public Document2 document;
    public String name;
    public int index;
    public ImageField format;
    public String label;
    public String description;
    public Object value;

    /**
     * Each argument is stored as given, with no checks, so any of them may be null.
     */
    public NamedValue4(Document2 doc, String name, int index, ImageField format, String label, String description, Object value) {
        this.document = doc;
        this.name = name;
        this.index = index;
        this.format = format;
        this.label = label;
        this.description = description;
        this.value = value;
    }

    public String getDescription() {
        return this.description;
    }

    public ImageField getFormat() {
        return this.format;
    }

    public Object getValue() {
        return this.value;
    }
}
