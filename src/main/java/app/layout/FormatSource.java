package app.layout;

/**
 * The source a number format is built from, identified by its format id (StandardFormat looks the
 * id up in its default or scaled table).
 */
public final class FormatSource {
    public int id;

    public FormatSource(int id) {
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }
}
