/*
 * Gives FkpWriter a ByteWriterFactory as its buffer, so entries are written one byte each.
 */
package app.layout;

public final class DrawerFactory extends FkpWriter {

	@Override
	public final EncodingBuffer createFkp() {
		return new ByteWriterFactory();
	}

}
