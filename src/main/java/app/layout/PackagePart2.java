/*
 * Names a package part, holds its bytes in a ByteBuffer2 and derives a MIME content type from the
 * name's extension. The name must be non-empty. The one-argument constructor starts with an empty
 * buffer.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.FilePaths;
import app.core.ArgChecks;
import app.core.StringIndexMap;

public final class PackagePart2 {
    /**
     * The entry order is what getContentType relies on: index 0 is xml, 1 is rdf and 2 is png.
     */
    public static final StringIndexMap contentTypes = new StringIndexMap(".xml", ".rdf", ".png");
    public String name;
    public ByteBuffer2 stream;

    public PackagePart2(String name) throws Exception {
        this(name, new ByteBuffer2());
    }

    public PackagePart2(String name, ByteBuffer2 byteBuffer2) {
        ArgChecks.checkNotEmpty(name, "PackagePart.Name");
        this.name = name;
        this.stream = byteBuffer2;
    }

    public final String getName() {
        return this.name;
    }

    public final void setStream(ByteBuffer2 byteBuffer2) {
        this.stream = byteBuffer2;
    }

    public final String getContentType() throws Exception {
        // An extension matching entry 0 gives text/xml, entry 1 gives application/rdf+xml and
        // entry 2 gives image/png. Any other index, including no match, gives an empty string.
        int typeIndex = contentTypes.indexOf(FilePaths.getExtension(this.name));
        if (typeIndex != 0) {
            if (typeIndex == 1) {
                return "application/rdf+xml";
            }
            if (typeIndex != 2) {
                return "";
            }
            return "image/png";
        }
        return "text/xml";
    }

    public final ByteBuffer2 getStream() {
        return this.stream;
    }

    public final String getBaseName() {
        return BorderMerger.trimSlashes(this.name);
    }

    public final boolean isRelationshipPart() {
        return BorderMerger.isMainPartName(this.name);
    }
}
