/*
 * Encodes an ASN.1 SET with tag byte 49. contentLength sums the DER lengths of the elements once
 * and caches the total, and encodedLength adds the header size to that total.
 */
package app.core;

import java.io.IOException;
import java.util.Enumeration;

/**
 * 表示一个 SET 编码器。
 */
public final class SetEncoder extends SequenceBase {
    /**
     * -1 means not yet computed. Once set, the value never changes, so elements added later are
     * not counted.
     */
    public int cachedLength = -1;

    public SetEncoder() {
        super(); // 使用标准构造函数
    }

    public SetEncoder(ItemList3 v, byte dummy) {
        super(v, false);
    }

    @Override
    public int encodedLength() throws IOException {
        int length = contentLength();
        // The header is one tag byte plus StreamUtils3.byteCount(length) bytes for the length
        // field.
        int extra = StreamUtils3.byteCount(length) + 1; // 加上类型字节和长度字段字节数
        return length + extra;
    }

    @Override
    public void encode(DerWriter dn) throws IOException {
        // The tag and length go to dn, while the elements are written through w, the stream
        // created from dn.
        DerWriter w = dn.createIndefiniteStream();

        int length = contentLength();
        dn.writeByte(49); // 写入 SET 的类型标识（0x31）
        dn.writeLength(length); // 写入内容长度

        Enumeration e = getObjects();
        while (e.hasMoreElements()) {
            Object obj = e.nextElement();
            w.writeElement((TypeProvider) obj);
        }
    }

    public int contentLength() throws IOException {
        if (cachedLength < 0) {
            int length = 0;
            Enumeration e = getObjects();
            while (e.hasMoreElements()) {
                Asn1Primitive prim = ((TypeProvider) e.nextElement()).getType();
                // Each element's length is measured on its DER form.
                length += prim.toDerObject().encodedLength();
            }
            cachedLength = length;
        }
        return cachedLength;
    }
}
