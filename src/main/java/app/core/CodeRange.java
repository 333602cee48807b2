package app.core;

/**
 * One entry of a PDF cross-reference table: type 0 a free object (next free number,
 * generation), type 1 an object in use (byte offset, generation), type 2 an object inside an
 * object stream (stream number, index in it).
 */
public final class CodeRange {
    public final int type;

    public final int offset;

    public final int generation;

    public CodeRange(int type, int offset, int generation) {
        this.type = type;
        this.offset = offset;
        this.generation = generation;
    }

    public final int getType() {
        return this.type;
    }

    /** The second field: the byte offset, next free object or object stream number. */
    public final int getOffset() {
        return this.offset;
    }

    /** The third field: the generation number, or the index within the object stream. */
    public final int getGeneration() {
        return this.generation;
    }
}
