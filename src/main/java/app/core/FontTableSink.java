package app.core;

/**
 * Receives the tables of a font being rebuilt (subset, WOFF or Type 42) and writes the result:
 * a table is added through addTable, the sfnt version is set through setSfntVersion, and the
 * font is written through writeTo.
 */
public interface FontTableSink {
    void addTable(String tag, byte[] data);

    void setSfntVersion(int version);

    void writeTo(OutputPosition output) throws Exception;
}
