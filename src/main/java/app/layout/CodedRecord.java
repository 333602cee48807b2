/*
 * An OfficeArt record built with 0xF00D and 0. Its body is a single int, read with readInt and
 * written with writeIntLE.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class CodedRecord extends OfficeArtRecord {

    public int code;

    public CodedRecord() {
        super(0xF00D, 0);
    }

    @Override
    public void readBody(BinaryReader context) throws Exception {
        code = context.readInt();
    }

    @Override
    public void writeBody(BinaryWriter context) throws Exception {
        context.writeIntLE(code);
    }

    public void setCode(int value) {
        this.code = value;
    }
}
