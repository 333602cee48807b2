/*
 * Serializes a single MathNode. It appends the node into a new Document2, runs WordMlWriter into a
 * byte buffer, and returns the bytes, optionally re-encoded.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.StringEncoder;

public final class DocxBytesWriter
{
    public static byte[] toBytes(final MathNode s, final boolean b) throws Exception {
        final Document2 doc = new Document2();
        doc.getFirstSection().findChild().getLastChild2().appendChild(s);
        final ByteBuffer2 dataOutputFieldStream = new ByteBuffer2();
        final WordMlWriter wml = new WordMlWriter();
        // initialize is called before convert.
        wml.initialize();
        wml.convert(new ElementLayout(doc, dataOutputFieldStream, "", SaveFormat.create(31)));
        if (b) {
            // With b set, the bytes are converted from the node's anchor encoding to the default
            // encoding. Code page 1251 is used when the node has no anchor encoding.
            return StringEncoder.convert((s.getAnchor() != null) ? s.getAnchor() : StringEncoder.forCodePage(1251), StringEncoder.getDefault(), dataOutputFieldStream.toByteArray());
        }
        return dataOutputFieldStream.toByteArray();
    }
}
