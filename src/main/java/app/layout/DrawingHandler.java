/*
 * Office art record whose body is a property table: the generated flag picks between two record
 * type values, readBody refills the table from the stream, and writeBody writes it back.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class DrawingHandler extends OfficeArtRecord {
    public ArtPropertyTable buffer;

    public DrawingHandler() {
        this(false);
    }

    public DrawingHandler(boolean generated) {
        super(generated ? 61730 : 61451, 3);
        this.buffer = new ArtPropertyTable();
    }

    @Override
    public final void readBody(BinaryReader reader) throws Exception {
        this.buffer.clear();
        // The header instance gives the number of properties to read; clearing first stops a
        // second read from adding to the old entries.
        this.buffer.read(reader, getHeader().getInstance(), getErrorListener());
    }

    @Override
    public final void writeBody(BinaryWriter writer) throws Exception {
        // Stores the current count in the header instance, the field readBody uses as the property
        // count, so a written record reads back with the same number of entries.
        getHeader().setInstance(this.buffer.count());
        this.buffer.write(writer);
    }

    public final ArtPropertyTable getBuffer() {
        return this.buffer;
    }
}
