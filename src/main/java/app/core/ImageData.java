/*
 * Interface pairing an int depth with a byte array; implementations supply both.
 */
package app.core;

public interface ImageData
{
	int getDepth();

	byte[] getBytes();
}
