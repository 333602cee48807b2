package app.layout;

/**
 * One entry of the temporary file name table of a toolbar customization record: the index of the
 * upper-cased name in the name list and the index of the original name in the name index.
 */
public final class ExtendedRecord {
    public int firstValue;
    public int secondValue;
}
