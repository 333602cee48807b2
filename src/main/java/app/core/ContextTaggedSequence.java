/*
 * Stores the concatenated BER encodings of its elements as contents and writes them in
 * indefinite-length form, ended by a two-zero-byte end-of-contents marker.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Tagged object whose contents are the BER encodings of its elements, written with indefinite length.
 */
public final class ContextTaggedSequence extends PrimitiveTaggedObject {
  public static byte[] encodeContents(ItemList3 elements) {
    ByteArrayOutputStream bOut = new ByteArrayOutputStream();

    int index = 0;
    while (index != elements.items.size()) {
      try {
        // Each element must be an Asn1Object; an IOException while encoding one is rethrown as a
        // DerParseException that carries the cause.
        bOut.write(((Asn1Object) elements.get(index)).getEncodedFormat("BER"));
      } catch (IOException ex) {
        throw new DerParseException("malformed object: " + ex, ex);
      }
      index++;
    }
    
    return bOut.toByteArray();
  }

  public ContextTaggedSequence(int tagNo, ItemList3 elements) {
    super(true, tagNo, encodeContents(elements));
  }

  @Override
  public final void encode(DerWriter out) throws IOException {
    out.writeTag(constructed? 0x60: 0x40, tagNo);

    // 0x80 is the indefinite-length byte, so the length is never computed and the trailing 0x00
    // 0x00 pair ends the contents.
    out.writeByte(0x80);
    out.writeRaw(contents);
    out.writeByte(0x00);
    out.writeByte(0x00);
  }
}
