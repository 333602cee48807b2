/*
 * Declares a cloneable byte source that has a size, a reset and a ColorSpace2 dictionary.
 */
package app.core;

// Interface: ByteSource2

public interface ByteSource2<T> extends Cloneable
{
	// Methods
	abstract byte[] getBytes();

	abstract int size();

	abstract void reset();

	abstract ColorSpace2 getDictionary();
}
