/*
 * Mapper of resources that also creates a ParagraphSpacing writer over a given output stream.
 */
package app.core;

import java.io.OutputStream;

public interface StreamWriterFactory<T extends Resource> extends IntMapper<T> {
    ParagraphSpacing createWriter(OutputStream out);
}
