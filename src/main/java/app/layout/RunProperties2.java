package app.layout;

/**
 * Character properties of a binary document run that TextProperties2 does not hold: the special
 * character flags, the location of the run's picture, object or data, and its symbol. Reading
 * fills them from sprms; RecordEncoder writes each set one back as its sprm.
 */
public final class RunProperties2 {
    /** Special character (sprm 2133). */
    public boolean isSpecial;
    /** The run's data lives in the data stream (sprm 2054). */
    public boolean isData;
    /** Embedded object (sprm 2134). */
    public boolean isObject;
    /** OLE2 object (sprm 2058). */
    public boolean isOle2;
    /** Location of the run's picture, object or data; -1 when there is none (sprm 27139). */
    public int location = -1;
    /** Symbol character, '\0' when the run is no symbol (sprm 27145 with symbolFont). */
    public char symbolChar;
    public String symbolFont;

    /**
     * Properties of a special character run, such as a field mark or a note reference.
     */
    public static RunProperties2 create() {
        RunProperties2 result = new RunProperties2();
        result.isSpecial = true;
        return result;
    }
}
