/*
 * Declares one step that turns a byte array into new bytes, given a document and a point, and may
 * throw.
 */
package app.layout;

public interface StreamTransform
{
    byte[] transform(byte[] data, Document2 document, PlanarPoint point) throws Exception;
}
