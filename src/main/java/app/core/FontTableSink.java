package app.core;

/**
 * Receives the tables of a font being rebuilt (subset, WOFF or Type 42) and writes the result.
 * The implementations name the same three operations differently: a table is added through
 * addTable or put, the sfnt version is set through setSfntVersion, setVersion, setFlavor or
 * setBlockSize, and the font is written through writeTo or writeFont. Each implementation
 * overrides one name of each group; the others lead to it.
 */
public interface FontTableSink {
    default void addTable(String tag, byte[] data) {
        put(tag, data);
    }

    default void put(String tag, byte[] data) {
        addTable(tag, data);
    }

    default void setSfntVersion(int version) {
        setVersion(version);
    }

    default void setVersion(int version) {
        setFlavor(version);
    }

    default void setFlavor(int version) {
        setBlockSize(version);
    }

    default void setBlockSize(int version) {
        setSfntVersion(version);
    }

    default void writeTo(OutputPosition output) throws Exception {
        writeFont(output);
    }

    default void writeFont(OutputPosition output) throws Exception {
        writeTo(output);
    }
}
