/*
 * Reads a presentation record from a binary stream, giving either a MetafilePictureRecord or a
 * FlagRecord2; subclasses supply write.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.StreamUtils2;
import app.core.StringIndexMap;

public abstract class PresentationObject {
    public static final StringIndexMap METAFILE_TAG = new StringIndexMap(new String[]{"METAFILEPICT"});

    public abstract void write(BinaryWriter binaryStream) throws Exception;

    public static PresentationObject read(BinaryReader bin) throws Exception {
        // Fewer than 8 readable bytes, a format id of 0, or a tag other than METAFILEPICT each
        // yield FlagRecord2; only id 5 with that tag reads a MetafilePictureRecord from the rest
        // of the stream, and any other id throws.
        if (!StreamUtils2.canRead(bin, 8)) {
            return new FlagRecord2();
        } else {
            // The first int is read and discarded.
            bin.readInt();
            int formatId = bin.readInt();
            if (formatId == 0) {
                return new FlagRecord2();
            } else if (formatId != 5) {
                throw new IllegalStateException("Unexpected FormatID value, PresentationObject is corrupted.");
            } else {
                String dataTag = OleStorageHelper.readAllText(bin);
                int tagIndex = METAFILE_TAG.indexOf(dataTag);
                if (tagIndex != 0) {
                    return new FlagRecord2();
                } else {
                    return new MetafilePictureRecord(bin);
                }
            }
        }
    }
}
