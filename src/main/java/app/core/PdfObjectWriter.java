/*
 * DerWriter whose writeElement rejects null with IOException and otherwise encodes the element's
 * DER form, taken from getType().toDerObject(), into this writer.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

public final class PdfObjectWriter extends DerWriter {

    @Override
    public final void writeElement(TypeProvider element) throws IOException {
        if (element == null) {
            throw new IOException("null object detected");
        }
        element.getType().toDerObject().encode(this);
    }

    public PdfObjectWriter(OutputStream out) {
        super(out);
    }
}
