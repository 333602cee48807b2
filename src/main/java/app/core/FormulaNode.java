package app.core;

/**
 * Base of the character sources the XML reader reads from: the document itself or an entity it
 * includes. It knows the source that included it, the entity it expands (null for the document),
 * its public and system ids, the buffer its characters are read into, and the position last
 * saved, which getLocation reports.
 */
public abstract class FormulaNode {
    public final ParentSource parent;
    public final String fromEntity;
    public final String publicId;
    public final SourceErrorHandler systemId;
    public char[] inputBuffer;
    /** How many characters of inputBuffer hold input. */
    public int inputEnd;
    /** The saved position: characters read before it, its line (from 1) and column (from 0). */
    public int offset;
    public int line = 1;
    public int column;

    public FormulaNode(ParentSource parent, String fromEntity, String publicId, SourceErrorHandler systemId) {
        this.parent = parent;
        this.fromEntity = fromEntity;
        this.publicId = publicId;
        this.systemId = systemId;
    }

    public final ParentSource getParent() {
        return parent;
    }

    public final String getFromEntity() {
        return fromEntity;
    }

    public final String getPublicId() {
        return publicId;
    }

    public final SourceErrorHandler getSystemId() {
        return systemId;
    }

    /** Where the source stands: its ids and the saved offset, line and column. */
    public NamedValue2 getLocation() {
        return new Location(publicId, systemId == null ? null : systemId.toString(), line, column, offset);
    }

    /**
     * A position in an input source: getName gives the public id, getDescription the system id,
     * getMinValue the line, getMaxValue the column and getCount the character offset.
     */
    public static final class Location implements NamedValue2 {
        public final String publicId;
        public final String systemId;
        public final int line;
        public final int column;
        public final int offset;

        public Location(String publicId, String systemId, int line, int column, int offset) {
            this.publicId = publicId;
            this.systemId = systemId;
            this.line = line;
            this.column = column;
            this.offset = offset;
        }

        @Override
        public String getName() {
            return publicId;
        }

        @Override
        public String getDescription() {
            return systemId;
        }

        @Override
        public int getMinValue() {
            return line;
        }

        @Override
        public int getMaxValue() {
            return column;
        }

        @Override
        public int getCount() {
            return offset;
        }

        @Override
        public String toString() {
            return "[row,col {" + (systemId == null ? "unknown-source" : systemId) + "}]: [" + line + "," + column + "]";
        }
    }
}
