/*
 * Extends IntMapper with a method that builds a ParagraphSpacing over an output stream.
 */
package app.core;

import java.io.OutputStream;

public interface WriterFactory<T extends Resource> extends IntMapper<T> {

     ParagraphSpacing createWriter(OutputStream out);
}
