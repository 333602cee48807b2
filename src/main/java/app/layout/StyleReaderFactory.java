/*
 * createFkp hands back a new ElementArrayFactory on every call.
 */
package app.layout;

public final class StyleReaderFactory extends FkpWriter
{
	@Override
	public EncodingBuffer createFkp()
	{
		return new ElementArrayFactory();
	}
}
